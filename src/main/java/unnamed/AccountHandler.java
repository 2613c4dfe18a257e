/*
 * Keeps the local device's account hint and friendly name in step with account fields supplied
 * from outside, and hands out the registration and account stores it builds from an Android
 * context. setAccountFields stores the new values under a lock on the device object and copies
 * them into that device through the two sync methods. Only after the lock is released does it
 * clear authorizations, when the hint changed, and ask the registrar to re-announce records, when
 * either value changed. The account store is built with a hint provider that receives this
 * handler.
 */
package unnamed;

import android.content.Context;

import com.amazon.whisperlink.exception.WPTException;

public class AccountHandler implements AccountPlugin, StoreProvider {
  public final static String TAG = "AccountHandler";

  /**
   * Stays null until setAccountFields runs; getFriendlyName falls back to defaultFriendlyName
   * while it is null.
   */
  public String friendlyName = null;

  public String accountName;

  public String accountHint = null;

  public final Device deviceInfo;

  public final RegistrationStore registrationStore;

  public final AccountStore accountStore;
  /**
   * Derived once from the device type in the local device's extended info, and used whenever no
   * friendly name is supplied.
   */
  public final String defaultFriendlyName;

  public AccountHandler(Context context, Device local) {
    deviceInfo = local;
    registrationStore = new RegistrationStoreImpl(context);
    accountStore = new AccountStoreImpl(context, new AccountHintProvider(this));
    defaultFriendlyName = DeviceIdentifiers.getDeviceDescription(local.getExtendedInfo().deviceType);
  }

  /**
   * Gives outside code the private hint of the given handler; a null handler throws
   * NullPointerException.
   */
  public static String hintOf(AccountHandler handler) {
    return handler.getAccountHint();
  }

  @Override
  public RegistrationStore getRegistrationStore() {
    return registrationStore;
  }

  @Override
  public AccountStore getAccountStore() {
    return accountStore;
  }

  @Override
  public void setAccountFields(AccountFields accountFields) {
    // Both flags are set inside the lock and acted on after it, so token removal and the registrar
    // announcement run without holding the device lock.
    boolean shouldClearAuthorizations = false;
    boolean shouldPropagateDeviceChange = false;
    synchronized (deviceInfo) {
      // Stored before syncAccountHint because that method reads the field through getAccountHint
      // to choose between clearing and copying.
      this.accountHint = accountFields.accountHint;
      if(syncAccountHint()) {
        String val = accountFields.accountHint == null?"null":"not-null";
        WhisperLinkLog.logDebug(TAG, "setAccountFields(): updated AccountHint, value=" + val);
        shouldClearAuthorizations = true;
        shouldPropagateDeviceChange = true;
      }
      // A null friendly name is replaced by the default, so syncFriendlyName only sees null when
      // the default is also null.
      this.friendlyName = accountFields.friendlyName == null?defaultFriendlyName:accountFields.friendlyName;
      if(syncFriendlyName()) {
        String val = accountFields.friendlyName == null?"null":"not-null";
        WhisperLinkLog.logDebug(TAG, "setAccountFields(): updated Friendly Name, value=" + val);
        shouldPropagateDeviceChange = true;
      }
    }
    if(shouldClearAuthorizations) {
      clearAuthorizations();
    }

    // A hint change forces an announcement even if the friendly name is unchanged; nothing is
    // announced when the runtime has no registrar.
    if (shouldClearAuthorizations || shouldPropagateDeviceChange) {
      WhisperLinkLog.logWarning(TAG, "After refresh local device info, trigger registrar to propagate new device info");
      RegistrarServiceImpl registrarService = AppRuntime.getInstance().getRegistrar();
      if(registrarService != null) {
        registrarService.announceRecords(false);
      }
    }
  }

  private String getAccountHint() {
    return accountHint;
  }

  public String getFriendlyName() {
    return this.friendlyName != null?this.friendlyName:this.defaultFriendlyName;
  }

  /**
   * Copies the current friendly name to the local device info.
   *
   * @return Whether the device info changed as a result.
   */
  private boolean syncFriendlyName() {
    String val = this.getFriendlyName();
    // Null is handled apart from equals so that equals is never called on a null value.
    if(val == null) {
      if(this.deviceInfo.getFriendlyName() == null) {
        return false;
      } else {
        this.deviceInfo.setFriendlyName((String)null);
        return true;
      }
    } else if(val.equals(this.deviceInfo.getFriendlyName())) {
      return false;
    } else {
      this.deviceInfo.setFriendlyName(val);
      return true;
    }
  }

  /**
   * Returns true only when the device info was changed. When a hint is set, the value copied comes
   * from accountStore.getAccountHint(), not from the field, which only decides between clearing
   * and copying.
   */
  public boolean syncAccountHint() {
    if(getAccountHint() == null) {
      if(this.deviceInfo.getAccountHint() == null) {
        return false;
      } else {
        this.deviceInfo.setAccountHint(null);
        return true;
      }
    } else {
      String oldAccountName = accountStore.getAccountHint();
      if (oldAccountName.equals(this.deviceInfo.getAccountHint())) {
        return false;
      } else {
        this.deviceInfo.setAccountHint(oldAccountName);
        return true;
      }
    }
  }

  /**
   * When the account hint changes, removes all authorizations with other devices.
   */
  public void clearAuthorizations(){
    // Runs only when the platform reports the authorization feature; a WPTException is logged and
    // swallowed, so setAccountFields still goes on to announce.
    if(PlatformManager.peekInstance().hasFeature(AuthorizationManager.class)) {
      try {
        AuthorizationManager managerService = AppRuntime.getInstance().getService(AuthorizationManager.class);
        int numOfDeletes = managerService.removeAllTokens(1000);
        WhisperLinkLog.logDebug(TAG, "Removed " + numOfDeletes + " authorizations with other devices.");
      } catch (WPTException e) {
        WhisperLinkLog.logError(TAG, "Error clearing tokens:" + e.getMessage());
      }
    }
  }

}
