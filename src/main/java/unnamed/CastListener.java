package unnamed;

/**
 * A listener of both the state and the progress of what CastManager casts, registered at once with
 * CastManager.addListener.
 */
public interface CastListener extends CastStateListener, CastProgressListener {
}
