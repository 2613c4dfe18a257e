// Stand-in for fetch2 (not served): one download, its request and how far it got.
package com.tonyodev.fetch2;

import java.util.HashMap;
import java.util.Map;

public class Download {
    final int id;
    String url;
    String file;
    Map<String, String> headers;
    Priority priority;
    long identifier;
    String tag;
    volatile Status status;
    Error error;
    volatile long downloaded;
    volatile long total = -1;

    Download(int id, Request request) {
        this.id = id;
        update(request);
    }

    void update(Request request) {
        url = request.url;
        file = request.file;
        headers = new HashMap<>(request.headers);
        priority = request.priority;
        identifier = request.identifier;
        tag = request.tag;
        status = request.downloadOnEnqueue ? Status.QUEUED : Status.ADDED;
        error = null;
        downloaded = 0;
        total = -1;
    }

    public int getId() {
        return id;
    }

    public String getFile() {
        return file;
    }

    public long getIdentifier() {
        return identifier;
    }

    public String getTag() {
        return tag;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Priority getPriority() {
        return priority;
    }

    public Status getStatus() {
        return status;
    }

    /** Percent done, -1 while the length is unknown. */
    public int getProgress() {
        return status == Status.COMPLETED ? 100 : total <= 0 ? -1 : (int) (downloaded * 100 / total);
    }
}
