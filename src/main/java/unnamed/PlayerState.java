/*
 * Thrift enum of playback states from NO_MEDIA (0) to ERROR (7). fromValue maps a wire code and
 * fromName an exact, case-sensitive name back to the shared constant, each returning null when
 * nothing matches.
 */
package unnamed;

import java.io.Serializable;

import org.apache.thrift.TEnum;

public class PlayerState implements TEnum, Serializable {
    public static final PlayerState DONE = new PlayerState(6);
    public static final PlayerState ERROR = new PlayerState(7);
    public static final PlayerState NO_MEDIA = new PlayerState(0);
    public static final PlayerState PAUSED = new PlayerState(4);
    public static final PlayerState PLAYING = new PlayerState(3);
    public static final PlayerState PREPARING_MEDIA = new PlayerState(1);
    public static final PlayerState READY_TO_PLAY = new PlayerState(2);
    public static final PlayerState SEEKING = new PlayerState(5);
    /**
     * Equality is identity only, since equals is not overridden and the constructor is public; new
     * PlayerState(3) differs from PLAYING, so compare getValue() or go through fromValue.
     */
    public final int value;

    public PlayerState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Codes outside 0 to 7, for example 8, yield null.
     */
    public static PlayerState fromValue(int value) {
        switch(value) {
            case 0:
                return NO_MEDIA;
            case 1:
                return PREPARING_MEDIA;
            case 2:
                return READY_TO_PLAY;
            case 3:
                return PLAYING;
            case 4:
                return PAUSED;
            case 5:
                return SEEKING;
            case 6:
                return DONE;
            case 7:
                return ERROR;
            default:
                return null;
        }
    }

    /**
     * "PAUSED" gives PAUSED; "Paused", an unknown name or null give null.
     */
    public static PlayerState fromName(String name) {
        if ("NO_MEDIA".equals(name)) {
            return NO_MEDIA;
        }
        if ("PREPARING_MEDIA".equals(name)) {
            return PREPARING_MEDIA;
        }
        if ("READY_TO_PLAY".equals(name)) {
            return READY_TO_PLAY;
        }
        if ("PLAYING".equals(name)) {
            return PLAYING;
        }
        if ("PAUSED".equals(name)) {
            return PAUSED;
        }
        if ("SEEKING".equals(name)) {
            return SEEKING;
        }
        if ("DONE".equals(name)) {
            return DONE;
        }
        if ("ERROR".equals(name)) {
            return ERROR;
        }
        return null;
    }
}
