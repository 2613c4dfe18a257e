/*
 * Runnable that holds a PlayerDevice reference; its run method does no work.
 */
package unnamed;

public class IdleTask implements Runnable
{
    public final PlayerDevice owner;

    public IdleTask(final PlayerDevice owner)
    {
        this.owner = owner;
    }

    @Override
    public void  run()
    {
    }
}
