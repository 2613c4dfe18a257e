package unnamed;

import android.support.annotation.NonNull;

/**
 * Listener that receives a result on success.
 **/
public interface SuccessListener<T> extends uWa {

    /** Called with the result on success. */
	void onSuccess(@NonNull T result);
    
}
