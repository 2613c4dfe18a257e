/*
 * Bridges page script events: messages start the scrape navigator with the first message and an
 * "external" flag taken from the second, and completion evaluates "play" with the host's player
 * id.
 */
package unnamed;

public class JsBridge2 implements EventCallback {

  public final JsHost host;

  public JsBridge2(JsHost host) {
    this.host = host;
  }

  @Override
  public void onMessages(String... messages) {
    // At least two messages are required; any second value other than "external" means false.
    ScrapeNavigator.instance.startNavigatorFromScrape(
        this.host.activity,
        messages[0],
        messages[1].equals("external")
    );
  }

  @Override
  public void onComplete() {
    this.host.activity.evaluate("play", this.host.playerId);
  }

}
