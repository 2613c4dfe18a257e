// Stand-in for fetch2 (not served): the states a download goes through.
package com.tonyodev.fetch2;

public enum Status {
    NONE, ADDED, QUEUED, DOWNLOADING, PAUSED, COMPLETED, CANCELLED, FAILED, REMOVED, DELETED
}
