// Stand-in for fetch2 (not served): what enqueue does when another download already writes to the same file.
package com.tonyodev.fetch2;

public enum EnqueueAction {
    REPLACE_EXISTING
}
