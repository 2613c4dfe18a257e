/*
 * An immutable holder for a listener key, a request code and a listener wrapper.
 */
package unnamed;

public final class RegistrationInfo {
  public final ListenerKey2 holder;
  public final int requestCode;
  public final ListenerWrapper<?> listenerHolder;

  public RegistrationInfo(
      ListenerKey2 holder,
      int requestCode, ListenerWrapper<?> listenerHolder) {
    this.holder = holder;
    this.requestCode = requestCode;
    this.listenerHolder = listenerHolder;
  }
}
