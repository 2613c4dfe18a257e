/*
 * Lookup table from each Fetch2 Status ordinal to a case number from 1 to 10, letting code branch
 * on a status by int. The array is sized from Status.values(), and any status not assigned below
 * keeps 0.
 */
package unnamed;

import com.tonyodev.fetch2.Status;

import kotlin.Metadata;

@Metadata(
   bv = {1, 0, 2},
   k = 3,
   mv = {1, 1, 11}
)
public final class DownloadStateSwitchMap {
   public static final int[] $SwitchMap$unnamed$DownloadState = new int[Status.values().length];

   static {
      $SwitchMap$unnamed$DownloadState[Status.COMPLETED.ordinal()] = 1;
      $SwitchMap$unnamed$DownloadState[Status.FAILED.ordinal()] = 2;
      $SwitchMap$unnamed$DownloadState[Status.CANCELLED.ordinal()] = 3;
      $SwitchMap$unnamed$DownloadState[Status.DELETED.ordinal()] = 4;
      $SwitchMap$unnamed$DownloadState[Status.PAUSED.ordinal()] = 5;
      $SwitchMap$unnamed$DownloadState[Status.QUEUED.ordinal()] = 6;
      $SwitchMap$unnamed$DownloadState[Status.REMOVED.ordinal()] = 7;
      $SwitchMap$unnamed$DownloadState[Status.DOWNLOADING.ordinal()] = 8;
      $SwitchMap$unnamed$DownloadState[Status.ADDED.ordinal()] = 9;
      $SwitchMap$unnamed$DownloadState[Status.NONE.ordinal()] = 10;
   }
}
