package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ThriftField {

    /**
     * The thrift field id
     * @return the id
     */
    short id();

    /**
     * The index of the isSet field, if it exists
     * @return the index or -1
     */
    int isSetIndex() default -1;

}
