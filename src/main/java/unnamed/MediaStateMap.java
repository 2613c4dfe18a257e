/*
 * Builds a table from each PlayerStatus.MediaState ordinal to a fixed case number from 1 to 8, so
 * a switch can branch on these numbers rather than on the enum itself.
 */
package unnamed;

public class MediaStateMap
{
    // Case index for each MediaState, used when switching over the state
    public static final int[] $SwitchMap$unnamed$Qp$MediaState = new int[PlayerStatus.MediaState.values().length];

    static {
        // Each entry has its own try block. If a constant is absent from the MediaState enum at
        // run time, the resulting NoSuchFieldError skips only that entry. Its slot keeps the
        // default 0, which matches no case number.
        try {
            $SwitchMap$unnamed$Qp$MediaState[PlayerStatus.MediaState.NoSource.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$Qp$MediaState[PlayerStatus.MediaState.ReadyToPlay.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$Qp$MediaState[PlayerStatus.MediaState.Finished.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$Qp$MediaState[PlayerStatus.MediaState.Error.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$Qp$MediaState[PlayerStatus.MediaState.PreparingMedia.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$Qp$MediaState[PlayerStatus.MediaState.Seeking.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$Qp$MediaState[PlayerStatus.MediaState.Playing.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$Qp$MediaState[PlayerStatus.MediaState.Paused.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
