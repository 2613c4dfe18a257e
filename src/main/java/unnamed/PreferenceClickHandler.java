/*
 * Serves as a dynamic proxy handler that forwards onPreferenceTreeClick, with its first two
 * arguments cast to PreferenceScreen and Preference, to the wrapped listener and returns its
 * result. Any other method called on the proxy returns null.
 */
package unnamed;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * The underlying preference click handler.
 */
public final class PreferenceClickHandler implements InvocationHandler {

    public final PreferenceHelper.TreeClickListener listener;


    public PreferenceClickHandler(final PreferenceHelper.TreeClickListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * @see InvocationHandler#invoke(Object, Method, Object[])
     */
    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args) {
        // Matches by method name only, so any method with that name takes this path.
        if (method.getName().equals("onPreferenceTreeClick")) {
            return this.listener.onPreferenceTreeClick((PreferenceScreen) args[0], (Preference) args[1]);
        }
        return null;
    }

}
