/*
 * Factory that takes the Context out of the container and returns what rUa.a builds from it.
 */
package unnamed;

import android.content.Context;

public final class ContextComponentFactory implements YXa {

	public static final YXa INSTANCE = new ContextComponentFactory();

	
    @Override
    public final Object a(XXa container) {
        return rUa.a(container.a(Context.class));
    }
}
