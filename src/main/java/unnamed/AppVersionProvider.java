/*
 * Supplies the app's versionCode as a macro value under the APP_VERSION operator name. isConstant
 * reports true, and if the package is not found the converter's default value is returned after
 * logging.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Map;

public final class AppVersionProvider extends MacroFunction {
    public static final String APP_VERSION_KEY = Operator.APP_VERSION.toString();
    public final Context context;

    public AppVersionProvider(Context context) {
        super(APP_VERSION_KEY);
        this.context = context;
    }

    @Override
    public final boolean isConstant() {
        return true;
    }

    @Override
    public final FunctionArgument getValue(Map<String, FunctionArgument> map) {
        try {
            return ValueConverter.toValue(Integer.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            String packageName = context.getPackageName();
            String message = e.getMessage();
            // Capacity is both lengths plus 25, the characters in the two fixed pieces; for
            // package a.b and a null message (rendered as null) that is 3 + 25 + 4 = 32.
            TagLogger.log(new StringBuilder((String.valueOf(packageName).length() + 25) + String.valueOf(message).length()).append("Package name ").append(packageName).append(" not found. ").append(message).toString());
            return ValueConverter.getDefaultValue();
        }
    }
}
