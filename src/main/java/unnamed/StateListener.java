/*
 * Callback that receives a boolean state along with the ScreenStateHandler reporting it.
 */
package unnamed;

public interface StateListener {
   void onResult(ScreenStateHandler handler, boolean state);
}
