/*
 * Native ad unit built on BaseAd: it supplies native-specific adapter building to the base
 * mediation flow, can fetch a dynamic layout template alongside mediation, and forwards lifecycle
 * events to an optional NativeAdCallback. loadMediation starts the base mediation and, when
 * templateRequired is set and the stored template is missing or invalid, also starts a template
 * load. The template callback and notifyOnAdLoaded share a gate, so the app hears onAdLoaded only
 * once an ad is ready and the stored template has a layout. Each mediation command gets its own
 * NativeVideoListener and NativeAdapterFactory, which builds a client, server or show adapter.
 * Rendering goes through inflateAndRender, which fills dynamic views from the stored template,
 * puts fullscreen views in a dialog, and then hands the view to the current adapter.
 */
package com.belbelix.sdk.nativead;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Printer;
import android.view.View;
import android.view.ViewGroup;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.device.DeviceUtils;
import com.belbelix.sdk.json2view.DynamicLayoutTemplate;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.Dumpable;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativead.adapter.NativeAdAdapter;
import com.belbelix.sdk.nativead.adapter.ServerNativeAdapter;
import com.belbelix.sdk.nativead.json2view.DynamicNativeAdView;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapter;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapterRegistry;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;
import com.belbelix.sdk.nativead.mediation.NativeVideo.VideoCheckCallback;
import com.belbelix.sdk.network.DynamicLayoutTemplateLoadable;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.HandshakeCall;
import com.belbelix.sdk.network.Loader;
import com.belbelix.sdk.network.ServerException;
import com.belbelix.sdk.network.VideoReportApiRequest;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.network.parsers.MediationResponse;
import com.belbelix.sdk.user.UserDataStorage;

import java.io.IOException;

public class NativeAdImpl extends BaseAd implements NativeAd {

    /**
     * Used only by the no-argument renderAdView to create a view; when null, that method logs and
     * returns null.
     */
    @Nullable
    public NativeAdView.Builder adViewBuilder;

    /**
     * Applied to every view passed to renderAdView(NativeAdView) before it is rendered.
     */
    @Nullable
    public NativeAdView.Attributes adViewAttributes;

    /**
     * Handed to the adapter by renderAdView through inflateAndRender.
     */
    @NonNull
    public final VisibilityChecker visibilityChecker;

    /**
     * When true, loadMediation also loads a dynamic template, and notifyOnAdLoaded holds back
     * onAdLoaded until that template has a layout.
     */
    public boolean templateRequired;

    /**
     * Copied from the mediation response in loadMediationSuccess; the adapter factory passes it to
     * every adapter it builds.
     */
    @VisibleForTesting
    public boolean videoAllowed;

    /**
     * Chooses in destroy between clear() and the base destroy().
     */
    public boolean clearOnDestroy;

    /**
     * Taken from the current adapter each time notifyOnAdLoaded gets past its template gate.
     */
    public int uniqueId;

    @Nullable
    public NativeAdCallback callback;

    /**
     * Passed to show and server adapters only; client adapters get the per-command listener and
     * config instead.
     */
    @Nullable
    public final VideoCheckCallback nativeListener;

    /**
     * Forwarded only to client adapters built through NativeMediationAdapterRegistry.
     */
    @Nullable
    public NativeAdConfig config;

    /**
     * Created lazily by getTemplateLoader, then released and set to null in destroy, so a later
     * template load creates a new one.
     */
    @Nullable
    public Loader templateLoader;

    /**
     * Built once by getTemplateLoadable and reused for every later template load.
     */
    @Nullable
    public Loader.Loadable templateLoadable;

    public NativeAdImpl(@NonNull final Context context,
                        @NonNull final String adUnitId,
                        @Nullable final NativeAdView.Builder adViewBuilder,
                        @Nullable final NativeAdView.Attributes adViewAttributes,
                        @NonNull VisibilityChecker visibilityChecker,
                        @Nullable VideoCheckCallback nativeListener,
                        @Nullable NativeAdConfig config,
                        boolean templateRequired) {

        // The native ad always uses the interstitial banner size, the adapters registered for
        // native ads, and the storage shared by this ad unit ID and type.
        super(context, adUnitId, AdType.NATIVE,
                BannerSize.BANNER_SIZE_INTERSTITIAL,
                NativeMediationAdapterRegistry.getAvailableAdapters(),
                AdUnitStorage.getInstance(adUnitId, AdType.NATIVE));

        this.adViewBuilder = adViewBuilder;
        this.adViewAttributes = adViewAttributes;
        this.visibilityChecker = visibilityChecker;
        this.nativeListener = nativeListener;
        this.templateRequired = templateRequired;
        this.config = config;
    }

    @Override
    @NonNull
    @UiThread
    public MediationAdapter buildMediationAdapter(@NonNull MediationCommand mediationCommand)
            throws InvalidConfigurationException {
        return buildAdapter(mediationCommand);
    }

    @UiThread
    public void inflateAndRender(@NonNull NativeAdView adView, @NonNull VisibilityChecker visibilityChecker) {
        // Rendering is skipped, with only a log line, until the base state reports ready and an
        // adapter exists.
        if (!isReady() || adapter == null) {
            Logger.info("Can't show ad ID: " + adUnitId + ". Cause it's not ready. State is " + adState);
            return;
        }
        if (adView instanceof DynamicNativeAdView) {
            // A reused dynamic view is emptied first so the new template is not inflated on top of
            // an earlier layout.
            if (adView.getChildCount() > 0) {
                adView.removeAllViews();
            }
            DynamicLayoutTemplate dynamicLayoutTemplate = adUnitStorage.getDynamicLayoutTemplate();
            // Without a stored template the adapter is never asked to render, so the view stays
            // empty.
            if (dynamicLayoutTemplate == null) {
                Logger.error("Can't show ad ID: " + adUnitId + ". Dynamic template it's not ready. State is " + adState);
                return;
            }
            ((DynamicNativeAdView) adView).inflate(adView.getContext(), dynamicLayoutTemplate);
        }
        // The fullscreen view is added to and shown in a dialog before the adapter renders into
        // it.
        if (adView instanceof FullscreenNativeAdView) {
            showFullscreenDialog((FullscreenNativeAdView) adView);
        }

        ((NativeMediationAdapter) adapter).renderAdView(adView, visibilityChecker, adUnitStorage.getImpressionOptions());
    }

    @Override
    @UiThread
    public void renderAdView(@NonNull NativeAdView adView) {
        if (adViewAttributes != null) {
            adView.setAttributes(adViewAttributes);
        }
        inflateAndRender(adView, visibilityChecker);
    }

    @Nullable
    @Override
    @UiThread
    public NativeAdView renderAdView() {
        // The builder gets a null second argument; the new view then takes the same path as a view
        // supplied by the caller.
        if (adViewBuilder != null) {
            NativeAdView nativeAdView = adViewBuilder.createAdView(getContext(), null);
            renderAdView(nativeAdView);
            return nativeAdView;
        }
        Logger.info("Can't show ad ID: " + adUnitId + ". No NativeAdView.Builder defined");
        return null;
    }

    @Nullable
    @Override
    public NativeAdCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(@Nullable NativeAdCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public NativeAdView.Attributes getAdViewAttributes() {
        return adViewAttributes;
    }

    @Override
    @Nullable
    public NativeAdView.Builder getAdViewBuilder() {
        return adViewBuilder;
    }

    @Override
    @RequiresPermission("android.permission.INTERNET")
    public void reloadAd() {
        loadAd();
    }

    @Override
    @UiThread
    public void loadMediation() {
        // The base mediation load starts first, and the template load runs beside it, so either
        // one can finish first.
        super.loadMediation();
        if (templateRequired) {
            DynamicLayoutTemplate dynamicLayoutTemplate = adUnitStorage.getDynamicLayoutTemplate();
            // A stored template that is present and valid is reused, and no network load starts.
            if (dynamicLayoutTemplate == null || !dynamicLayoutTemplate.isValid()) {
                getTemplateLoader().startLoading(getTemplateLoadable(), templateCallback);
            }
        }
    }

    @Override
    public void destroy() {
        if (clearOnDestroy) {
            clear();
        } else {
            super.destroy();
        }
        // The template loader is released whichever destroy path ran.
        if (templateLoader != null) {
            templateLoader.release();
            templateLoader = null;
        }
    }

    @Override
    public void loadMediationSuccess(@NonNull MediationResponse mediationResponse) {
        // Set before the base handler runs, so adapters the factory builds after this point read
        // the new flag.
        videoAllowed = mediationResponse.isNativeVideoAllowed();
        super.loadMediationSuccess(mediationResponse);
    }

    @NonNull
    @UiThread
    public NativeMediationAdapter buildAdapter(@NonNull final MediationCommand mediationCommand)
            throws InvalidConfigurationException {
        // A new listener per command keeps each command's video-completion flag separate.
        final NativeVideoListener videoListener = new NativeVideoListener(mediationCommand);
        return mediationCommand.buildMediationAdapter(new NativeAdapterFactory(videoListener));
    }

    @Override
    public void notifyOnAdLoaded() {
        // Called both when the ad loads and when the template arrives; it notifies only on the
        // call where both are done. Example: the ad loads first with no template, so this returns;
        // the template then arrives, the callback calls this again, isReady() is true, and
        // onAdLoaded fires.
        if (templateRequired) {
            DynamicLayoutTemplate dynamicLayoutTemplate = adUnitStorage.getDynamicLayoutTemplate();
            if (dynamicLayoutTemplate == null || !dynamicLayoutTemplate.hasLayout() || !isReady()) {
                return;
            }

        }
        if (callback != null) {
            callback.onAdLoaded(this);
        }
        // uniqueId is refreshed only after the callback, so code inside onAdLoaded still sees the
        // previous value.
        if (adapter != null) {
            uniqueId = ((NativeMediationAdapter) adapter).getUniqueId();
        }
    }

    @Override
    public void notifyOnAdFailed(@NonNull ResponseStatus responseStatus) {
        if (callback != null) {
            callback.onAdFailed(this, responseStatus);
        }
    }

    @Override
    public void notifyOnAdOpened() {
        if (callback != null) {
            callback.onAdOpened(this);
        }
    }

    @Override
    public void notifyOnAdClicked() {
        if (callback != null) {
            callback.onAdClicked(this);
        }
    }

    @Override
    public void notifyOnAdClosed() {
        if (callback != null) {
            callback.onAdClosed(this);
        }
    }

    @NonNull
    private Loader getTemplateLoader() {
        // The loader is created on first use, under a fixed thread name.
        if (templateLoader == null) {
            templateLoader = new Loader("Belbelix_Loader_DynamicTemplate");
        }
        return templateLoader;
    }

    private void notifyAdCompleted() {
        if (callback != null) {
            callback.onAdCompleted(this);
        }
    }

    private void notifyLoadFailure(@NonNull ResponseStatus responseStatus) {
        // The failure goes through the base failure path, and then any adapter still loading in
        // newAdapter is told to stop loading.
        loadMediationFailure(responseStatus);
        if (newAdapter != null) {
            ((NativeMediationAdapter) newAdapter).interruptLoadAd();
        }
    }

    private void showFullscreenDialog(@NonNull final FullscreenNativeAdView adView) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Dismissing the dialog by any route, including the close button below, closes the current
        // adapter.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(@NonNull final DialogInterface dialog) {
                if (adapter != null) {
                    // close the adapter when dialog is dismissed
                    ((NativeMediationAdapter) adapter).onClose();
                }
            }
        });
        dialog.addContentView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        adView.setCloseBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull final View v) {
                // close the dialog when close button is pressed
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @NonNull
    private Loader.Loadable getTemplateLoadable() {
        if (templateLoadable == null) {
            // The template loadable gets a handshake call built with HttpClient(true) and a
            // separate HttpClient(false) for the template request.
            final HandshakeCall handshakeCall = new HandshakeCall(adUnitId,
                    availableAdapters,
                    AdType.NATIVE,
                    adUnitStorage,
                    new HttpClient(true));
            this.templateLoadable = new DynamicLayoutTemplateLoadable(context, adUnitId, adUnitStorage, handshakeCall, new HttpClient(false));
        }
        return templateLoadable;
    }

    /**
     * Handles results of the template load started in loadMediation; every outcome other than a
     * non-null template goes through notifyLoadFailure.
     */
    @NonNull
    public final Loader.Callback templateCallback =
            new Loader.Callback() {

                @Override
                @UiThread
                public void onLoadCompleted(@NonNull Loader.Loadable loadable) {
                    final DynamicLayoutTemplate dynamicLayoutTemplate =
                            ((DynamicLayoutTemplateLoadable) loadable).getResult();
                    if (dynamicLayoutTemplate != null) {
                        final DynamicLayoutTemplate previousTemplate = adUnitStorage.getDynamicLayoutTemplate();
                        // alreadyNotified is worked out from the previous template before the new
                        // one is stored; it repeats notifyOnAdLoaded's gate, so replacing a
                        // template that already passed that gate does not raise onAdLoaded a
                        // second time.
                        final boolean alreadyNotified = previousTemplate != null && previousTemplate.hasLayout() && isReady();
                        adUnitStorage.setDynamicLayoutTemplate(dynamicLayoutTemplate);
                        if (!alreadyNotified) {
                            notifyOnAdLoaded();
                        }
                    } else {
                        // A load that finished with a null template counts as an ERROR failure.
                        notifyLoadFailure(ResponseStatus.ERROR);
                    }
                }

                @Override
                @UiThread
                public void onLoadCanceled(@NonNull Loader.Loadable loadable) {
                    // A cancelled template load is reported as EMPTY, not ERROR.
                    notifyLoadFailure(ResponseStatus.EMPTY);
                }

                @Override
                @UiThread
                public void onLoadError(@NonNull Loader.Loadable loadable, @NonNull IOException exception) {
                    // Server errors are logged with their message only; other IO errors are logged
                    // with the stack trace.
                    if (exception instanceof ServerException) {
                        Logger.error(exception.getMessage());
                    } else {
                        Logger.error(exception.getMessage(), exception);
                    }
                    notifyLoadFailure(ResponseStatus.ERROR);
                }
            };

    public void dumpState(@NonNull Printer pw, @NonNull String prefix) {
        // The hex identity hash tells apart instances that share an id and state; the adapter's
        // dump is nested two spaces deeper.
        pw.println(prefix + "NativeAd (" + toString() + ") {" + Integer.toHexString(System.identityHashCode(this)) + "}");
        if (adapter instanceof Dumpable) {
            ((Dumpable) adapter).dump(pw, prefix + "  ");
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "id:" + id + ", state:" + adState;
    }

    /**
     * Listens to one mediation command; videoReported limits completion handling to once per
     * loaded banner, and onBannerLoaded resets it.
     */
    private final class NativeVideoListener extends BaseMediationAdapterListener<NativeMediationAdapter, NativeAdImpl>
            implements NativeMediationListener {

        public boolean videoReported;

        private NativeVideoListener(@NonNull MediationCommand mediationCommand) {
            super(NativeAdImpl.this, mediationCommand);
        }

        @Override
        public void onBannerLoaded(@NonNull MediationCommand mediationCommand) {
            super.onBannerLoaded(mediationCommand);
            videoReported = false;
        }

        @Override
        public final void onVideoComplete() {
            // No completion is reported when isUnknownMediationCommand flags the command.
            if (isUnknownMediationCommand(mediationCommand)) {
                return;
            }
            reportVideoComplete(mediationCommand);
        }

        @CallSuper
        public final void reportVideoComplete(@NonNull MediationCommand mediationCommand) {
            // Repeat completion events for the same loaded banner are dropped, so the app callback
            // and the report request each go out at most once.
            if (videoReported) {
                return;
            }
            videoReported = true;
            Logger.info(String.format("Ad video from [%s] network is completed: ",
                    mediationCommand.getAdNetworkId()));
            Logger.debug("With token: " + mediationCommand.getMediationToken());
            // onAdCompleted is posted to UI_HANDLER rather than called on the thread that reported
            // the completion.
            UI_HANDLER.post(new Runnable() {
                @UiThread
                @Override
                public void run() {
                    notifyAdCompleted();
                }
            });
            // The report names the network and token of the command that played the video, and is
            // posted with the application context rather than the ad's context.
            new VideoReportApiRequest()
                    .withAdUnitId(adUnitId)
                    .withAvailableAdapters(availableAdapters)
                    .withBannerType(AdType.NATIVE)
                    .withAdNetworkId(mediationCommand.getAdNetworkId())
                    .withMediationToken(mediationCommand.getMediationToken())
                    .post(context.getApplicationContext());
        }
    }

    /**
     * Maps the three command kinds to adapters: client commands to registry-built network
     * adapters, server commands to ServerNativeAdapter, and show commands to NativeAdAdapter; the
     * build overloads only delegate.
     */
    @VisibleForTesting
    class NativeAdapterFactory extends MediationAdapterFactory {

        @NonNull
        public final NativeMediationListener listener;

        private NativeAdapterFactory(@NonNull final NativeMediationListener listener) {
            this.listener = listener;
        }

        @SuppressWarnings("ConstantConditions")
        @NonNull
        public NativeMediationAdapter buildClientAdapter(@NonNull GetClientAdCommand command)
                throws InvalidConfigurationException {
            // Request data combines the stored user profile, the device location and the command's
            // network settings, with the interstitial size.
            final AdRequestData adRequestData = new AdRequestData.Builder()
                    .setUserProfile(UserDataStorage.getInstance().getUserData())
                    .setBannerSize(BannerSize.BANNER_SIZE_INTERSTITIAL)
                    .setLocation(DeviceUtils.getLocation(context.getApplicationContext()))
                    .setServerParameters(command.getAdNetworkSettings())
                    .build();
            return NativeMediationAdapterRegistry.build(
                    command.getAdNetworkId(),
                    context,
                    adRequestData,
                    videoAllowed,
                    listener,
                    MediationLogger.LOGGER,
                    config
            );
        }

        @NonNull
        public NativeMediationAdapter buildShowAdapter(@NonNull ShowAdCommand command)
                throws InvalidConfigurationException {
            return new NativeAdAdapter(
                    context,
                    command.getNativeData(),
                    command.getCallbacks(),
                    videoAllowed,
                    nativeListener,
                    listener,
                    MediationLogger.LOGGER
            );
        }

        @NonNull
        public NativeMediationAdapter buildServerAdapter(@NonNull GetServerAdCommand command)
                throws InvalidConfigurationException {
            final String tag = command.getRequestData();
            final String token = command.getMediationToken();
            // A null or empty request tag or token throws InvalidConfigurationException before any
            // network call is made.
            if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(token)) {
                throw new InvalidConfigurationException("Not all mandatory parameters are present");
            }
            // The server ad fetch uses a default HttpClient, unlike the template path, which
            // passes explicit flags.
            final GetAdCall getAdCall = new GetAdCall(adUnitId,
                    NativeMediationAdapterRegistry.getAvailableAdapters(),
                    AdType.NATIVE,
                    BannerSize.BANNER_SIZE_INTERSTITIAL,
                    token,
                    tag,
                    adUnitStorage,
                    new HttpClient());

            final GetAdLoadable getAdLoadable = new GetAdLoadable(context, getAdCall);
            return new ServerNativeAdapter(
                    context,
                    command,
                    videoAllowed,
                    getAdLoadable,
                    nativeListener,
                    listener,
                    MediationLogger.LOGGER
            );
        }

        @Override
        @NonNull
        public MediationAdapter build(@NonNull GetClientAdCommand command) throws InvalidConfigurationException {
            return buildClientAdapter(command);
        }

        @Override
        @NonNull
        public MediationAdapter build(@NonNull GetServerAdCommand command)
                throws InvalidConfigurationException {
            return buildServerAdapter(command);
        }

        @Override
        @NonNull
        public MediationAdapter build(@NonNull ShowAdCommand command)
                throws InvalidConfigurationException {
            return buildShowAdapter(command);
        }
    }
}
