/*
 * Fills two int tables with fixed case numbers, each indexed by the runtime ordinal of a Connect
 * SDK enum. PlayStateStatus gets 1 to 6 for Playing, Finished, Buffering, Idle, Paused and
 * Unknown, and PairingType gets 1 to 4 for FIRST_SCREEN, PIN_CODE, MIXED and NONE. The static
 * initializer runs once, when the class is first used. After that, a lookup such as
 * table[status.ordinal()] gives the same number whatever order the enum declares its constants in.
 */
package unnamed;

import com.connectsdk.service.DeviceService;
import com.connectsdk.service.capability.MediaControl;

public class PlayerEnumMaps {
    public static final int[] $SwitchMap$com$connectsdk$service$capability$MediaControl$PlayStateStatus = new int[MediaControl.PlayStateStatus.values().length];
    public static final int[] $SwitchMap$com$connectsdk$service$DeviceService$PairingType;

    static {
        // Each store has its own try, so a constant missing from the enum loaded at runtime leaves
        // only its own slot at 0 instead of failing the whole class; a 0 matches none of the
        // numbers above.
        try {
            $SwitchMap$com$connectsdk$service$capability$MediaControl$PlayStateStatus[MediaControl.PlayStateStatus.Playing.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$connectsdk$service$capability$MediaControl$PlayStateStatus[MediaControl.PlayStateStatus.Finished.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$connectsdk$service$capability$MediaControl$PlayStateStatus[MediaControl.PlayStateStatus.Buffering.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$connectsdk$service$capability$MediaControl$PlayStateStatus[MediaControl.PlayStateStatus.Idle.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$connectsdk$service$capability$MediaControl$PlayStateStatus[MediaControl.PlayStateStatus.Paused.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$connectsdk$service$capability$MediaControl$PlayStateStatus[MediaControl.PlayStateStatus.Unknown.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Sized from values() at runtime, so any constant not listed here keeps 0.
        $SwitchMap$com$connectsdk$service$DeviceService$PairingType = new int[DeviceService.PairingType.values().length];
        try {
            $SwitchMap$com$connectsdk$service$DeviceService$PairingType[DeviceService.PairingType.FIRST_SCREEN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$connectsdk$service$DeviceService$PairingType[DeviceService.PairingType.PIN_CODE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$connectsdk$service$DeviceService$PairingType[DeviceService.PairingType.MIXED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$connectsdk$service$DeviceService$PairingType[DeviceService.PairingType.NONE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
