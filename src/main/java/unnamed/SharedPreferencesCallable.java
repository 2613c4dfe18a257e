/*
 * Callable that opens the google_sdk_flags shared preferences of the given context in private mode
 * (0) and returns them as an Object.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Callable;

public final class SharedPreferencesCallable implements Callable {

	public final Context context;
	
	public SharedPreferencesCallable(Context context) {
      this.context = context;
       
    }

    
    @Override
    public final Object call() throws Exception {
      return this.context.getSharedPreferences("google_sdk_flags", 0);
    }
}
