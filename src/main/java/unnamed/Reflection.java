/*
 * Static helpers for Kotlin-style reflection. A Class is wrapped in a ClassReference, a lambda is
 * rendered from the first generic interface its class implements, and functions and properties are
 * returned as they are. The static block tries to create a ReflectionFactoryImpl by name, ignores
 * any failure, and creates a plain ReflectionFactory when that attempt gives null.
 */
package unnamed;

public final class Reflection {

    public static KClass getOrCreateKotlinClass(Class<?> cls) {
        return new ClassReference(cls);
    }

    public static String renderLambdaToString(Lambda lambda) {
        // Throws ArrayIndexOutOfBoundsException if the lambda's class implements no interface.
        String obj = lambda.getClass().getGenericInterfaces()[0].toString();
        if (obj.startsWith("pelrotor.kotlin.jvm.functions.")) {
            obj = obj.substring(29);
        }
        return obj;
    }

    public static KFunction asKotlinFunction(Function function) {
        return function;
    }

    public static Mapper asKotlinProperty(Property property) {
        return property;
    }


    static {
        ReflectionFactory reflectionFactory = null;
        try {
            reflectionFactory = (ReflectionFactory) Class.forName("pelrotor.kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException e) {
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
        if (reflectionFactory == null) {
            new ReflectionFactory();
        }
    }

}
