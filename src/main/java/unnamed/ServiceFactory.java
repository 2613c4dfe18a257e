/*
 * Supplies transports and service providers: each createTransport call returns a new
 * DefaultTransport for the given config. createServiceProvider defers to the platform's
 * ServiceProviderFeature when one is registered and otherwise returns null.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Factory for transports and service providers.
 */
public class ServiceFactory implements ProviderFactory {
	
	public ServiceFactory() {
	}

    @Override
	public PropertyHolder createTransport(ProfileConfig config) {
		return new DefaultTransport(config);
	}

	@Override
	public ServiceSpec createServiceProvider(Context context,
			Map<String, String> properties) {
		// The platform instance is looked up twice, once for the check and once for the call;
		// callers must handle the null returned when the feature is absent.
		if(PlatformManager.peekInstance().hasFeature(ServiceProviderFeature.class)) {
			return PlatformManager.peekInstance().getFeature(ServiceProviderFeature.class).createServiceProvider(context, properties);
		}
		return null;
	}

}
