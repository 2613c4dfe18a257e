/*
 * Maps the ordinal of each DisplayType to a case number from 1 to 5 (INTERSTITIAL_DEPRECATED 1
 * through WEB_VIEW 5). Any ordinal not assigned here reads 0.
 */
package unnamed;

/**
 * Ordinal lookup table used when switching over interstitial display types.
 */
public final class AdTypeSwitchMap {

  /**
   * The array is sized to the enum's constant count, so every ordinal is a valid index.
   */
  public static final int[] $SwitchMap$unnamed$AdSettings$Interstitial$DisplayType =
      new int[AdSettings.Interstitial.DisplayType.values().length];

  static {
    // Each entry is guarded on its own, so a constant missing at runtime (NoSuchFieldError) leaves
    // only that slot at 0.
    try {
      $SwitchMap$unnamed$AdSettings$Interstitial$DisplayType[AdSettings.Interstitial.DisplayType.INTERSTITIAL_DEPRECATED.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$unnamed$AdSettings$Interstitial$DisplayType[AdSettings.Interstitial.DisplayType.DIALOG.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$unnamed$AdSettings$Interstitial$DisplayType[AdSettings.Interstitial.DisplayType.SLIDER.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$unnamed$AdSettings$Interstitial$DisplayType[AdSettings.Interstitial.DisplayType.NOTIFICATION.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      $SwitchMap$unnamed$AdSettings$Interstitial$DisplayType[AdSettings.Interstitial.DisplayType.WEB_VIEW.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
  }
}
