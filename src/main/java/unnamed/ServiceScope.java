/*
 * Source-retention annotation that groups string constants naming service scopes. It is discarded
 * after compilation, and because the constants are compile-time values, they are inlined at their
 * use sites.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ServiceScope {
    public static final String COMMON = "COMMON";
    public static final String FITNESS = "FITNESS";
    public static final String DRIVE = "DRIVE";
    public static final String GCM = "GCM";
    public static final String LOCATION_SHARING = "LOCATION_SHARING";
    public static final String LOCATION = "LOCATION";
    public static final String OTA = "OTA";
    public static final String SECURITY = "SECURITY";
    public static final String REMINDERS = "REMINDERS";
    public static final String ICING = "ICING";
}
