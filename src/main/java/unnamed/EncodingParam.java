package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the encoding of a parameter's content; "binary" by default.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface EncodingParam {
    /**
     * Runtime retention lets the encoding be read by reflection on the annotated parameter.
     */
    String encoding() default "binary";
}
