// Stand-in for fetch2 (not served): a part of a download; this stand-in downloads each file in one block.
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
