/*
 * Builds two ordinal-to-case tables. One covers the fetch2 download Status: COMPLETED 1, PAUSED 2,
 * FAILED 3. The other covers the material dialogs DialogAction: POSITIVE 1, NEUTRAL 2, NEGATIVE 3.
 * Every other ordinal reads 0.
 */
package unnamed;

import com.afollestad.materialdialogs.DialogAction;
import com.tonyodev.fetch2.Status;

/**
 * Ordinal lookup tables used when switching over download states and dialog actions.
 */
public class ButtonStateMapping {

  public static final int[] $SwitchMap$unnamed$DownloadStatus = new int[Status.values().length];

  /**
   * Assigned in the static block, before any of its entries are filled.
   */
  public static final int[] $SwitchMap$unnamed$DialogAction;

  static {
    // Each entry is caught separately, so a constant missing at runtime leaves just that slot at 0
    // and the rest still fill.
    try {
      $SwitchMap$unnamed$DownloadStatus[Status.COMPLETED.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$unnamed$DownloadStatus[Status.PAUSED.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$unnamed$DownloadStatus[Status.FAILED.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    $SwitchMap$unnamed$DialogAction = new int[DialogAction.values().length];
    try {
      $SwitchMap$unnamed$DialogAction[DialogAction.POSITIVE.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$unnamed$DialogAction[DialogAction.NEUTRAL.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$unnamed$DialogAction[DialogAction.NEGATIVE.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
  }
}
