/*
 * Lookup tables that turn MediaPlayerStatus enum constants into fixed case numbers. Each array is
 * indexed by a constant's ordinal and holds 1 to 8 for MediaState and 1 to 5 for MediaCondition,
 * so a switch can branch on these stable numbers instead of on ordinals. Both arrays are sized
 * from values() when the class loads, and every constant not listed reads as 0.
 */
package unnamed;

public class MediaStateSwitchMap {
    public static final int[] $SwitchMap$unnamed$MediaPlayerStatus$MediaState = new int[MediaPlayerStatus.MediaState.values().length];
    public static final int[] $SwitchMap$unnamed$MediaPlayerStatus$MediaCondition;

    static {
        // Each assignment sits in its own try, so a constant missing from the enum at run time
        // raises NoSuchFieldError for that entry only; that entry stays 0 and the remaining
        // assignments still run.
        try {
            $SwitchMap$unnamed$MediaPlayerStatus$MediaState[MediaPlayerStatus.MediaState.NoSource.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MediaPlayerStatus$MediaState[MediaPlayerStatus.MediaState.PreparingMedia.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MediaPlayerStatus$MediaState[MediaPlayerStatus.MediaState.ReadyToPlay.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MediaPlayerStatus$MediaState[MediaPlayerStatus.MediaState.Playing.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MediaPlayerStatus$MediaState[MediaPlayerStatus.MediaState.Paused.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MediaPlayerStatus$MediaState[MediaPlayerStatus.MediaState.Seeking.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MediaPlayerStatus$MediaState[MediaPlayerStatus.MediaState.Finished.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MediaPlayerStatus$MediaState[MediaPlayerStatus.MediaState.Error.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        // The second table is created inside the static block, after the first is filled, with one
        // slot per MediaCondition constant.
        $SwitchMap$unnamed$MediaPlayerStatus$MediaCondition = new int[MediaPlayerStatus.MediaCondition.values().length];
        try {
            $SwitchMap$unnamed$MediaPlayerStatus$MediaCondition[MediaPlayerStatus.MediaCondition.ErrorContent.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MediaPlayerStatus$MediaCondition[MediaPlayerStatus.MediaCondition.WarningContent.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MediaPlayerStatus$MediaCondition[MediaPlayerStatus.MediaCondition.WarningBandwidth.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MediaPlayerStatus$MediaCondition[MediaPlayerStatus.MediaCondition.ErrorChannel.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$MediaPlayerStatus$MediaCondition[MediaPlayerStatus.MediaCondition.ErrorUnknown.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
