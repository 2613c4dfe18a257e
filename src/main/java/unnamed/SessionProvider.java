/*
 * Supplies sessions by asking SessionManager for the session of its stored manager.
 */
package unnamed;

public class SessionProvider implements SessionSource {
  public final SessionManager mgr;


  public SessionProvider(SessionManager mgr) {
    this.mgr = mgr;
  }

  @Override
  public Session getSession() {
    return SessionManager.sessionOf(mgr);
  }
}
