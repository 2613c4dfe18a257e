/*
 * Callback that receives the new state of a boolean flag.
 */
package unnamed;

public interface FlagListener {

	void onFlagChanged(boolean isSet);
}
