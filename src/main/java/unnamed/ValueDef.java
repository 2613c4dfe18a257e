/*
 * Source-only annotation, dropped by the compiler, carrying one constant, DEFAULT, equal to 0.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ValueDef {
    int DEFAULT = 0;
}
