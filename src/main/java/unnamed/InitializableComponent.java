/*
 * Base for components that register themselves with their BaseController while being constructed
 * and keep a one-time initialized flag. Registration happens in this constructor, before any
 * subclass constructor body runs. Both initialize methods throw on a repeat call and notify
 * controller.onComponentInitialized before setting the flag. forceInitialize also runs the
 * beforeInitialize hook first. checkInitialized throws IllegalStateException for work that
 * requires initialization.
 */
package unnamed;

public abstract class InitializableComponent extends BaseDelegate {
    public InitializableComponent(BaseController controller) {
        super(controller);
        controller.registerComponent(this);
    }

    public boolean initialized;

    public final boolean isInitialized() {
        return initialized;
    }

    public final void checkInitialized() {
        if(!isInitialized()) throw new IllegalStateException("Not initialized");
    }

    public abstract boolean canInitialize();

    public void beforeInitialize() {}

    public final void initialize() {
        if(initialized) throw new IllegalStateException("Can't initialize twice");
        if(!canInitialize()) {
            controller.onComponentInitialized();
            initialized = true;
        }
    }

    public final void forceInitialize() {
        if(initialized) throw new IllegalStateException("Can't initialize twice");
        beforeInitialize();
        controller.onComponentInitialized();
        initialized = true;
    }
}
