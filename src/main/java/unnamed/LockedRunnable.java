/*
 * Runs one ContainerHolderOwner update while holding the lock that owner exposes, releasing it in
 * finally even when the update throws.
 */
package unnamed;

public final class LockedRunnable implements Runnable {
    public final ContainerHolderOwner owner;

    public LockedRunnable(ContainerHolderOwner owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ContainerHolderOwner.getLock(this.owner).lock();
        try {
            ContainerHolderOwner.update(this.owner);
        } finally {
            ContainerHolderOwner.getLock(this.owner).unlock();
        }
    }
}
