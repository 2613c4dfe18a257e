package unnamed;

import java.util.concurrent.Callable;

/**
 * Task that retrieves the value of the {@link ConfigKey2} on demand.
 */
public final class FlagValueTask implements Callable {
    public final FlagsHolder owner;
    public final ConfigKey2 flag;
    public FlagValueTask(FlagsHolder owner, ConfigKey2 flag) {
        this.owner = owner;
        this.flag = flag;

    }

    /**
     * Gets the current value of the key inside of flags read right now.
     */
    @Override
    public final Object call() {
        // Flags are fetched from the owner on each call, so repeated calls can return different
        // values.
        return flag.get(FlagsHolder.getFlags(owner));
    }
}
