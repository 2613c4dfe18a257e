/*
 * Names numeric error codes as int constants and wraps one code value in an object with a getter.
 * The constants are not contiguous: values such as 17001, 17003, 17013 and 17018 have no constant,
 * and the set jumps from 17028 to 17495. Code that walks a numeric range therefore cannot assume
 * each value has a name.
 */
package unnamed;

@KeepAnnotation
public class ErrorCode {

    @KeepAnnotation
    public static final int ERROR_17000 = 17000;
    @KeepAnnotation
    public static final int ERROR_17002 = 17002;
    @KeepAnnotation
    public static final int ERROR_17004 = 17004;
    @KeepAnnotation
    public static final int ERROR_17005 = 17005;
    @KeepAnnotation
    public static final int ERROR_17006 = 17006;
    @KeepAnnotation
    public static final int ERROR_17007 = 17007;
    @KeepAnnotation
    public static final int ERROR_17008 = 17008;
    @KeepAnnotation
    public static final int ERROR_17009 = 17009;
    @KeepAnnotation
    public static final int ERROR_17010 = 17010;
    @KeepAnnotation
    public static final int ERROR_17011 =  17011;
    @KeepAnnotation
    public static final int ERROR_17012 = 17012;
    @KeepAnnotation
    public static final int ERROR_17014 = 17014;
    @KeepAnnotation
    public static final int ERROR_17015 = 17015;
    @KeepAnnotation
    public static final int ERROR_17016 = 17016;
    @KeepAnnotation
    public static final int ERROR_17017 = 17017;
    @KeepAnnotation
    public static final int ERROR_17020 = 17020;
    @KeepAnnotation
    public static final int ERROR_17021 = 17021;
    @KeepAnnotation
    public static final int ERROR_17023 =  17023;
    @KeepAnnotation
    public static final int ERROR_17024 = 17024;
    @KeepAnnotation
    public static final int ERROR_17025 = 17025;
    @KeepAnnotation
    public static final int ERROR_17026 = 17026;
    @KeepAnnotation
    public static final int ERROR_17028 = 17028;
    @KeepAnnotation
    public static final int ERROR_17495 = 17495;
    @KeepAnnotation
    public static final int ERROR_17499 = 17499;

    /**
     * The field is public and mutable, so getValue returns whatever was last assigned, which need
     * not be the constructor argument.
     */
    public  int value;

    /**
     * Any int is accepted; nothing checks that the value matches one of the constants above.
     */
    public ErrorCode(int value) {
        this.value = value;
    }

    public int getValue(){
            return this.value;
    }

}
