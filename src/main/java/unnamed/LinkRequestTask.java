/*
 * Thread that sends one report_link request with the given parameter string and the fixed "es"
 * argument, and ignores whatever comes back.
 */
package unnamed;

/**
 * Reports a link that failed to play (param link_id); the answer is not read.
 */
public class LinkRequestTask extends Thread {
    public final String params;

    public LinkRequestTask(String params) {
        this.params = params;
    }

    @Override
    public void run() {
        MovieApi.sendRequest("api", "content", "report_link", params, "es");
    }
}
