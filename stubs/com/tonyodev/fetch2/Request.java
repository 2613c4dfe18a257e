// Stand-in for fetch2 (not served): what to download (url) to which file, with its headers and settings.
package com.tonyodev.fetch2;

import java.util.HashMap;
import java.util.Map;

public class Request {
    final String url;
    final String file;
    final Map<String, String> headers = new HashMap<>();
    Priority priority = Priority.NORMAL;
    long identifier;
    String tag;
    boolean downloadOnEnqueue = true;
    /**
     * Left null unless set, and Fetch.enqueue then refuses a second download to the same file.
     * fetch2 defaults this to UPDATE_ACCORDINGLY.
     */
    EnqueueAction enqueueAction;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** The id that the download of this request gets: the same url and file give the same id. */
    public int getId() {
        return url.hashCode() * 31 + file.hashCode();
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /** false: enqueue only adds the download, which starts on resume. */
    public void setDownloadOnEnqueue(boolean downloadOnEnqueue) {
        this.downloadOnEnqueue = downloadOnEnqueue;
    }

    public void setEnqueueAction(EnqueueAction enqueueAction) {
        this.enqueueAction = enqueueAction;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
