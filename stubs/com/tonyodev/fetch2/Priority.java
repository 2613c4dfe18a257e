// Stand-in for fetch2 (not served): queued downloads of a higher priority start first.
package com.tonyodev.fetch2;

public enum Priority {
    NORMAL, HIGH
}
