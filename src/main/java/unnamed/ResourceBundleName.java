package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Qualifies the name of a resource bundle in which a specific {@link String} is contained. This
 * annotation should be used on fields, parameters, and local variables that are intended to
 * contain the name of a resource bundle file.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.FIELD})
public @interface ResourceBundleName {
  // There is no default, so each use must name the bundle. CLASS retention keeps the annotation in
  // class files but not for runtime reflection.
  String resourceBundle();
}
