/*
 * Supplier whose get builds a new result through Repository.createInstance on every call.
 */
package unnamed;

public final class ResultSupplier implements Supplier {

    public final Repository source;

    public ResultSupplier(Repository source) {
        this.source = source;
    }

    @Override
    public final Object get() {
        return Repository.createInstance();
    }
}
