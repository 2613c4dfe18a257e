package unnamed;

/**
 * Posted on the event bus when the ad config has loaded: banners whose config check failed retry.
 */
public class BusEvent {
}
