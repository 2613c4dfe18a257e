/*
 * Filters cached container resources. In fresh mode a resource passes while its last refresh time
 * plus the refresh interval has not fallen behind the loader's clock; otherwise any non-default
 * resource passes.
 */
package unnamed;

public final class ExpiryFilter implements ResourceFilter {

    public final ContainerLoader local;

    public final boolean fresh;

    /**
     * Read lazily on the first fresh-mode check and reused afterwards.
     */
    public Long seconds;

    public ExpiryFilter(ContainerLoader local, boolean fresh) {
        this.local = local;
        this.fresh = fresh;
    }


    @Override
    public final boolean accept(ContainerResource resource) {
        if (this.fresh) {
            long i = resource.getLastRefreshTime();
            if (this.seconds == null) {
                this.seconds = ContainerLoader.getRefreshSettings(this.local).getRefreshInterval();
            }
            // Example: last refresh 1000 and interval 500 give 1500; at clock 1400 the resource is
            // accepted, at clock 1600 it is rejected.
            if (i + this.seconds >= ContainerLoader.getClock(this.local).currentTimeMillis()) {
                return true;
            }
        } else {
            if (!resource.isDefault()) {
                return true;
            }
        }

        return false;

    }

}
