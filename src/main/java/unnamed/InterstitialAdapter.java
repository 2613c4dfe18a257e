/*
 * Runs one mediated interstitial through a single-use state machine: request starts a load, the
 * mediation reports back through the c, d, a, e and f callbacks, and show opens a loaded ad. Each
 * callback first checks that the current state allows the event, logs it at debug priority, moves
 * to the next state and then tells the Listener. Any failure or close destroys the requester and
 * parks the adapter in DESTROYED, where every later callback is ignored. Load and show each
 * schedule a timeout task on the main thread, using limits read from stored preferences.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.appbrain.mediation.AppBrainInterstitialAdapter;

import java.util.EnumSet;
import java.util.Set;

/**
 * Manages an interstitial request to one of the configured mediations.
 */
public class InterstitialAdapter implements AppBrainInterstitialAdapter.a_2 {

    public static final String TAG = "Pz";

    public final Context context;

    public final Mediation.AdapterWrapper requester;

    public final MediationModels.Network mediation;

    public final Listener listener;

    /**
     * Limits in milliseconds for loading and showing, read from stored preferences with defaults
     * of 5000 and 3000.
     */
    public final long loadTimeoutMs;

    public final long showTimeoutMs;

    /**
     * Null until request is called, then moves from LOADING to LOADED to OPENING to OPENED, and
     * ends in DESTROYED. LOADING_TIMEOUT is set only through setState.
     */
    public State state;
    interface Listener {
        void onLoaded();
        void onLoadFailed( MediationError error );
        void onOpened();
        void onOpenFailed( MediationError error );
        void onShown();
        void onClosed();
        void onClicked();
    }

    public InterstitialAdapter( Context context, Mediation.AdapterWrapper requester, MediationModels.Network mediation, Listener listener ) {
        this.context = context;
        this.requester = requester;
        this.mediation = mediation;
        this.listener = listener;
        PreferenceStore.getInstance();
        this.loadTimeoutMs = PreferenceStore.getLong( "medinloti", 5000L );
        PreferenceStore.getInstance();
        this.showTimeoutMs = PreferenceStore.getLong( "medinshoti", 3000L );
    }

    public static State stateOf( InterstitialAdapter adapter ) {
        return adapter.state;
    }

    public static State setState( InterstitialAdapter adapter, State state ) {
        adapter.state = state;
        return state;
    }

    public static MediationModels.Network networkOf( InterstitialAdapter adapter ) {
        return adapter.mediation;
    }

    public static Listener listenerOf( InterstitialAdapter adapter ) {
        return adapter.listener;
    }

    /**
     * Works only on a fresh adapter: any non-null state, DESTROYED included, turns a second call
     * into a no-op, so one instance loads at most once.
     */
    public final void request( boolean flag ) {
        if( this.state != null ) {
            return;
        }

        this.state = State.LOADING;
        Log.println( 3, "AppBrain", "Requesting mediated interstitial from " + this.mediation.getName() );
        String requestData = Mediation.buildRequest( this.mediation, flag );
        // If the requester refuses at once, the failure path runs while the state is LOADING, so
        // the adapter is destroyed and onLoadFailed fires without a timeout being scheduled.
        if( !this.requester.requestInterstitial( this.context, requestData, this ) ) {
            this.a( MediationError.ERROR );
        } else {
            MainThread.postDelayed( new LoadTimeoutTask( this ), this.loadTimeoutMs );
        }
    }

    public final boolean show() {
        if( this.state != State.LOADED ) {
            return false;
        } else {
            this.state = State.OPENING;
            Log.println( 3, "AppBrain", "Showing mediated interstitial from " + this.mediation.getName() );
            // A refused show goes through onOpenFailed while the state is OPENING, so the adapter
            // is destroyed and false is returned.
            if( !this.requester.showInterstitial() ) {
                this.onOpenFailed( MediationError.ERROR );
                return false;
            } else {
                MainThread.postDelayed( new ShowTimeoutTask( this ), this.showTimeoutMs );
                return true;
            }
        }
    }

    /**
     * Gate shared by the callbacks: it returns whether the current state is in the expected set
     * and logs the event, noting when it is ignored.
     */
    private boolean isExpectedState( Set<State> expected, String event )
    {
        MainThread.verify();
        String message = "Mediated interstitial from " + this.mediation.getName() + " " + event;
        if( expected.contains( this.state ) ) {
            Log.println( 3, "AppBrain", message );
            return true;
        } else {
            Log.println( 3, "AppBrain", message + ", but ignoring because of unexpected state: " + this.state );
            return  false;
        }
    }

    // The mediated ad has loaded.
    @Override
    public final void c()
    {
        // LOADING_TIMEOUT is accepted as well, so a load that arrives after the load timeout still
        // moves the adapter to LOADED and notifies the listener.
        if( this.isExpectedState( EnumSet.of( State.LOADING, State.LOADING_TIMEOUT ), "loaded" ) ) {
            this.state = State.LOADED;
            this.listener.onLoaded();
        }
    }

    // The mediated ad has opened.
    @Override
    public final void d() {
        if( this.isExpectedState( EnumSet.of( State.OPENING ), "opened" ) ) {
            this.state = State.OPENED;
            this.listener.onOpened();
        }
    }

    // The mediated ad failed to load or to open.
    @Override
    public final void a( MediationError error ) {
        // The same callback reports both kinds of failure, and the OPENING state decides which
        // path and which listener method apply.
        if( this.state == State.OPENING ) {
            this.onOpenFailed( error );
        } else if( this.isExpectedState( EnumSet.of( State.LOADING, State.LOADING_TIMEOUT ), "failed to load: " + error ) ) {
            // destroy runs before the listener, so the state already reads DESTROYED if the
            // listener reacts, and any later callback is ignored.
            this.destroy();
            this.listener.onLoadFailed( error );
        }

    }

    private void onOpenFailed( MediationError error ) {
        if( this.isExpectedState( EnumSet.of( State.OPENING ), "failed to open: " + error ) ) {
            this.destroy();
            this.listener.onOpenFailed( error );
        }

    }

    // The mediated ad was closed.
    @Override
    public final void e() {
        if( this.isExpectedState( EnumSet.of( State.OPENING, State.OPENED ), "closed" ) ) {
            this.destroy();
            this.listener.onClosed();
        }

    }

    // The mediated ad was clicked.
    @Override
    public final void f() {
        // A click during OPENING is taken as proof that the ad opened, so the state moves to
        // OPENED first and the click is not dropped; onOpened is not called in that case.
        if( this.state == State.OPENING ) {
            this.state = State.OPENED;
        }

        if( this.isExpectedState( EnumSet.of( State.OPENED ), "clicked" ) ) {
            this.listener.onClicked();
        }

    }

    public final State getState() {
        return this.state;
    }

    public final void destroy() {
        // Repeat calls do nothing, so the requester is destroyed only once.
        if( this.state != State.DESTROYED ) {
            Log.println( 3, "AppBrain", "Destroying mediated interstitial from " + this.mediation.getName() );
            this.state = State.DESTROYED;
            this.requester.destroy();
        }

    }

    enum State {
        LOADING,
        LOADING_TIMEOUT,
        LOADED,
        OPENING,
        OPENED,
        DESTROYED;
        State() {
        }
    }
}
