package unnamed;

/**
 * The mode of input
 */
public enum InputMode {

    /**
     * Auto Mode
     */
    AUTO,

    /**
     * Text Mode
     */
    TEXT,

    /**
     * Byte Mode
     */
    BYTE,

    /**
     * Numeric Mode
     */
    NUMERIC
}
