package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class ClearcutStub extends BinderBase implements ClearcutInterface {

  /**
   * Return the interface object associated with a Binder.  If the
   * Binder is null, returns null.  If
   * the Binder doesn't
   * implement the named interface, creates and returns a
   * {@link ClearcutProxy}.
   */
  public static ClearcutInterface asInterface(IBinder binder){
    // With a local binder the object is returned directly. Otherwise a ClearcutProxy wraps the
    // binder, and calls go through transactions.
    if (binder == null) {
      return null;
    }
    // The descriptor must match the remote side exactly, or the local lookup fails.
    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.clearcut.IClearcut");
    if (localInterface instanceof ClearcutInterface) {
      return (ClearcutInterface) localInterface;
    }else {
      ClearcutProxy proxy = new ClearcutProxy(binder);
      return proxy;
    }
  }

  protected ClearcutStub() {
    super(null);
  }
}
