/*
 * DelayedTask whose execution calls NavigationTarget.navigate on the stored target; the
 * environment goes only to the superclass.
 */
package unnamed;

public final class CompletionTask extends DelayedTask {

  public final NavigationTarget owner;

  public CompletionTask(NavigationTarget owner, Environment3 env) {
    super(env);
    this.owner = owner;
  }

  @Override
  public final void execute() {
    NavigationTarget.navigate(this.owner);
  }

}
