package unnamed;

@KotlinMetadata(
   bv = {1, 0, 2},
   k = 3,
   mv = {1, 1, 11}
)
public final class DownloadStateSwitchMap {
   public static final int[] $SwitchMap$unnamed$DownloadState = new int[DownloadState.values().length];

   static {
      $SwitchMap$unnamed$DownloadState[DownloadState.COMPLETED.ordinal()] = 1;
      $SwitchMap$unnamed$DownloadState[DownloadState.FAILED.ordinal()] = 2;
      $SwitchMap$unnamed$DownloadState[DownloadState.CANCELLED.ordinal()] = 3;
      $SwitchMap$unnamed$DownloadState[DownloadState.DELETED.ordinal()] = 4;
      $SwitchMap$unnamed$DownloadState[DownloadState.PAUSED.ordinal()] = 5;
      $SwitchMap$unnamed$DownloadState[DownloadState.QUEUED.ordinal()] = 6;
      $SwitchMap$unnamed$DownloadState[DownloadState.REMOVED.ordinal()] = 7;
      $SwitchMap$unnamed$DownloadState[DownloadState.DOWNLOADING.ordinal()] = 8;
      $SwitchMap$unnamed$DownloadState[DownloadState.ADDED.ordinal()] = 9;
      $SwitchMap$unnamed$DownloadState[DownloadState.NONE.ordinal()] = 10;
   }
}
