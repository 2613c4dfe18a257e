/*
 * Maps MessageBase.Operation int constants to case numbers 1 through 7 for int switching; each
 * constant minus 1 is its index, and the table is sized by the enum's value count.
 */
package unnamed;

public final class OperationSwitchMap {

    public static final int[] switchMap = new int[MessageBase.Operation.values().length];

    static {
        try {
            // Each assignment is guarded: if a constant is missing at runtime, the
            // NoSuchFieldError is ignored, that slot stays 0 and the rest of the table is still
            // filled.
            switchMap[MessageBase.Operation.NEW_MUTABLE_INSTANCE - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[MessageBase.Operation.NEW_BUILDER - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[MessageBase.Operation.BUILD_MESSAGE_INFO - 1] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[MessageBase.Operation.GET_DEFAULT_INSTANCE - 1] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[MessageBase.Operation.GET_PARSER - 1] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[MessageBase.Operation.GET_MEMOIZED_IS_INITIALIZED - 1] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            switchMap[MessageBase.Operation.SET_MEMOIZED_IS_INITIALIZED - 1] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
