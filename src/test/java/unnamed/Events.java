/*
 * Records each ad callback as a short "verb network" string, so a test can compare the whole
 * sequence as one string through toString. Both failure callbacks log "failed" and drop any
 * message, so the record does not tell the two failure paths apart.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** For the ad tests: records what an ad listener was told, e.g. "[failed Admob, loaded StartApp]". */
public class Events extends AdListener2 implements AdListener {
    public final List<String> events = new ArrayList<>();

    @Override
    public void onAdLoaded(String network) {
        events.add("loaded " + network);
    }

    @Override
    public void onAdFailedToLoad(String network) {
        events.add("failed " + network);
    }

    @Override
    public void onAdFailed(String network, String message) {
        events.add("failed " + network);
    }

    @Override
    public void onAdClosed(String network) {
        events.add("closed " + network);
    }

    @Override
    public void onRewarded(String network) {
        events.add("rewarded " + network);
    }

    @Override
    public String toString() {
        return events.toString();
    }
}
