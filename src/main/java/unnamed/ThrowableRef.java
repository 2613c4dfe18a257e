/*
 * A weak reference to a Throwable that compares by identity. It stores the referent's identity
 * hash when created, so hashCode stays the same after the Throwable is collected.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ThrowableRef extends WeakReference<Throwable> {
  public final int identityHash;

  public ThrowableRef(Throwable referent, ReferenceQueue<Throwable> q) {
    super(referent, q);
    // WeakReference itself accepts null, so this explicit check is what rejects it.
    if (referent == null) {
      throw new NullPointerException("The referent cannot be null");
    }

    identityHash = System.identityHashCode(referent);
  }

  @Override
  public boolean equals(Object that) {
    if (that == null || that.getClass() != this.getClass()) {
      return false;
    } else if (this == that) {
      return true;
    } else {
      ThrowableRef otherThrowable = (ThrowableRef) that;
      // Two references to the same object are equal. Two cleared references are also equal if
      // their stored hashes match, since both get() calls return null.
      return identityHash == otherThrowable.identityHash && get() == otherThrowable.get();
    }
  }

  @Override
  public int hashCode() {
    return identityHash;
  }
}
