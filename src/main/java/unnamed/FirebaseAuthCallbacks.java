/*
 * Binder interface with no methods of its own; it only extends IInterface.
 */
package unnamed;

import android.os.IInterface;

public interface FirebaseAuthCallbacks extends IInterface {}
