/*
 * Thread that sends one report_view GET through ApiClient2 with the given query params and
 * language, without waiting on any result.
 */
package unnamed;

/**
 * Counts a view of a movie (param id) on the server; the answer is not read.
 */
public class ReportViewThread extends Thread {
    public final String params;
    public final String lang;

    public ReportViewThread(String params, String lang) {
        this.params = params;
        this.lang = lang;
    }

    @Override
    public void run() {
        ApiClient2.sendGet("api", "content", "report_view", params, lang);
    }
}
