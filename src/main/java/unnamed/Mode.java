/*
 * Offers two shared instances, built from PrimaryMode and SecondaryMode and returned by the
 * getters. The token constructor ignores its argument.
 */
package unnamed;

public class Mode {
    public static final Mode PRIMARY = new PrimaryMode(null);
    public static final Mode SECONDARY = new SecondaryMode(null);

    public Mode() {}

    public Mode(ModeToken token) {
        this();
    }

    public static Mode getPrimary() {
        return PRIMARY;
    }

    public static Mode getSecondary() {
        return SECONDARY;
    }
}
