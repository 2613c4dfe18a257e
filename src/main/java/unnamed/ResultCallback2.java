/*
 * Receives an ad size selector result for an AdSizeClient and stores it on that client through
 * AdSizeClient.setSelector.
 */
package unnamed;

public final class ResultCallback2 implements ResultCallback {

  public final AdSizeClient client;

  public ResultCallback2(AdSizeClient client) {
    this.client = client;
  }

  // Falls back to a default selector when none was delivered.
  @Override
  public final void onResult(Object obj) {
    AdSizeSelector selector = (AdSizeSelector) obj;
    // When the options carry their own size, a null result is stored as null.
    if (selector == null && !AdSizeClient.getOptions(this.client).hasSize()) {
      selector = AdSizeSelectors.createDefault(AdSizeClient.getHost(this.client).getContext(), AdSizeClient.getOptions(this.client));
    }
    AdSizeClient.setSelector(this.client, selector);
  }

}
