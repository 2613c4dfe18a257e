/*
 * Listener that receives any number of message strings and a completion signal.
 */
package unnamed;

public interface EventCallback
{
  void onMessages(String... paramVarArgs);

  void onComplete();
}
