/*
 * Task that, when executed, passes its stored ActionHelper to ActionHelper.handleTask.
 */
package unnamed;

public final class OwnerTask extends BaseTask
{
  public final ActionHelper owner;

  public OwnerTask(ActionHelper actionHelper, AppComponent appComponent)
  {
    super(appComponent);
    this.owner = actionHelper;
  }

  @Override
  public final void execute()
  {
    ActionHelper.handleTask(this.owner);
  }
}
