/*
 * Component wrapper that forwards lifecycle calls and accessor requests to the wrapped controller,
 * and hands readiness and idle checks to the controller's worker.
 */
package unnamed;

public class DelegatingController extends BaseDelegate implements AppComponent {
    /**
     * The controller goes to the base delegate first, then is passed to bS.a.
     */
    public DelegatingController(BaseController controller) {
        super(controller);
        bS.a(controller);
    }

    @Override
    public void checkReady() {
        controller.getWorker().assertReady();
    }

    @Override
    public void checkIdle() {
        controller.getWorker().assertIdle();
    }

    @Override
    public void onStart() {
        controller.start();
    }

    @Override
    public void onStop() {
        controller.stop();
    }

    /**
     * Each getter below asks the controller on every call and keeps no copy of the result.
     */
    public TaskScheduler getOverlay() {
        return controller.getOverlay();
    }

    public DataSource getDataSource() {
        return controller.getDataSource();
    }

    public AnalyticsManager2 getSubtitles() {
        return controller.getSubtitles();
    }

    public ActionHelper getTracks() {
        return controller.getTracks();
    }

    public MetadataSource getMetadata() {
        return controller.getMetadata();
    }

    public EventTracker2 getCastSession() {
        return controller.getCastSession();
    }

    public StatusProvider getStatus() {
        return controller.getStatus();
    }
}
