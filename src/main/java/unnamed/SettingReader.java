/*
 * Timed task that reflectively calls a static method with the target's Context and records the
 * boolean result in the callback's settingState. The state is 2 while the call runs, then 1 for
 * true or 0 for false.
 */
package unnamed;

import android.provider.Settings;

import java.lang.reflect.InvocationTargetException;

public final class SettingReader extends TimedMethodTask {
    public SettingReader(ReportOwner owner, String str, String str2, SignalsMessage signals, int i, int i2) {
        super(owner, str, str2, signals, i, 49);
    }

    @Override
    public final void invoke() throws IllegalAccessException, InvocationTargetException {
        this.callback.settingState = 2;
        try {
            boolean z = ((Boolean) this.method.invoke(null, this.target.getContext()));
            ListenAtOpenmax listenAtOpenmax = this.callback;
            listenAtOpenmax.settingState = !z ? 0 : 1;
        } catch (InvocationTargetException e) {
            // A missing setting leaves the state unknown
            if (!(e.getTargetException() instanceof Settings.SettingNotFoundException)) {
                // Any other failure inside the invoked method is rethrown to the caller.
                throw e;
            }
        }
    }
}
