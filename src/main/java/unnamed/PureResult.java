/*
 * Method annotation that is kept in class files but not at run time. It carries an optional value
 * string and a pure flag.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface PureResult {
    String value() default "";

    boolean pure() default false;

}
