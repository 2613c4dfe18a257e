/*
 * Base for environment components that must be initialized before use. initialize runs the
 * subclass's onInitialize and sets initialized only afterwards, and checkInitialized throws
 * IllegalStateException until then.
 */
package unnamed;

public abstract class InitializableBase extends EnvironmentComponent {
    public boolean initialized;

    public InitializableBase(Environment3 environment) {
        super(environment);
    }

    public abstract void onInitialize();

    public final boolean isInitialized() {
        boolean result;
        if(this.initialized) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public final void checkInitialized() {
        if(!this.isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initialize() {
        // If onInitialize throws, the flag stays false and checkInitialized keeps failing.
        this.onInitialize();
        this.initialized = true;
    }
}
