/*
 * Gives each thread its own EventBus.PostingThreadState, created fresh on that thread's first get,
 * and keeps the owning bus.
 */
package unnamed;

/**
 * {@link ThreadLocal} holding each thread's posting state.
 */
@SuppressWarnings("rawtypes")
public class PostingThreadLocal extends ThreadLocal<EventBus.PostingThreadState>{
	public final EventBus eventBus;
	public PostingThreadLocal(EventBus e) {
		eventBus = e;
	}
	@Override
	public EventBus.PostingThreadState initialValue() {
		return new EventBus.PostingThreadState();
	}
}
