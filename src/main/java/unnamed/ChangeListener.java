/*
 * Callback given a pointer, added and removed tracked-element sets, and the phase.
 */
package unnamed;

import java.util.Set;

public interface ChangeListener {
	void onChanged(PointerState pPointer, Set<TrackedElement> pAdded, Set<TrackedElement> pRemoved, EventPhase pPhase);
}
