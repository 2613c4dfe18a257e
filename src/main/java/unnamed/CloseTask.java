/*
 * When executed, hands its owner to the static TaskHost.close.
 */
package unnamed;

public final class CloseTask extends AdTask {
    public final TaskHost owner;

    public CloseTask(TaskHost owner, Environment3 environment) {
        super(environment);
        this.owner = owner;
    }

    @Override
    public final void execute() {
        TaskHost.close(this.owner);
    }
}
