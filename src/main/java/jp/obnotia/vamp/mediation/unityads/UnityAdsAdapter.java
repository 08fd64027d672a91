/*
 * Bridges the mediation framework's Adapter contract to the Unity Ads SDK for full-screen ads. The
 * framework calls prepare with one configuration to store the game ID, the placement (from the
 * "zone" parameter) and the event listener, then load, then show. Either initialize or load starts
 * the SDK, and initialize also checks that a usable game ID exists. The two listener fields turn
 * SDK load and show callbacks into numbered Event objects sent to the stored AdapterEventListener.
 * Privacy and debug flags are written into SDK MetaData before the SDK starts.
 */
package jp.obnotia.vamp.mediation.unityads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.core.properties.ClientProperties;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import jp.obnotia.vamp.VAMPError;
import jp.obnotia.vamp.VAMPLogger;
import jp.obnotia.vamp.VAMPPrivacySettings;
import jp.obnotia.vamp.mediation.AdNetworkErrorInfo;
import jp.obnotia.vamp.mediation.Adapter;
import jp.obnotia.vamp.mediation.AdapterConfiguration;
import jp.obnotia.vamp.mediation.AdapterEventListener;
import jp.obnotia.vamp.mediation.Event;
import jp.obnotia.vamp.mediation.InitializationListener;

/**
 * mediation adapter for UnityAds SDK.
 */
public class UnityAdsAdapter implements Adapter {

    public final String tag = UnityAdsAdapter.class.getSimpleName();
    public final VAMPLogger logger = new VAMPLogger(tag);
    /**
     * Set by prepare; every callback checks it for null, so events are simply dropped if prepare
     * was never called.
     */
    public AdapterEventListener eventListener;
    /**
     * Set by prepare; load refuses to run while it is null, and it supplies the test-mode flag
     * used when load has to start the SDK.
     */
    public AdapterConfiguration configuration;
    /**
     * Trimmed ad ID from the prepared configuration; isGameIdCompatible compares it against the ID
     * the SDK is already running with.
     */
    public String gameId;
    /**
     * Trimmed "zone" mediation parameter, used by load, show, isReady and the show callbacks to
     * ignore events for other placements.
     */
    public String placementId;

    /**
     * Shared by every UnityAds.load call from load(), including the one deferred until SDK
     * initialization completes.
     */
    public final IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            logger.d(String.format("onUnityAdsLoaded called. placementId=%s", placementId));
            if (eventListener != null) {
                eventListener.onEvent(new Event(1, getAdNetworkName()));
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            logger.d(String.format("onUnityAdsFailedToLoad called. placementId=%s, error=%s, message=%s",
                placementId, error, message));
            if (eventListener != null) {
                VAMPError errorCode;
                // NO_FILL is the only load error reported as VAMPError.NO_ADSTOCK; every other
                // value, such as an invalid-argument or internal error, becomes ADNETWORK_ERROR.
                if(error == UnityAds.UnityAdsLoadError.NO_FILL){
                    errorCode = VAMPError.NO_ADSTOCK;
                }else{
                    errorCode = VAMPError.ADNETWORK_ERROR;
                }
                // The SDK enum's name becomes the network error code, so the framework sees e.g.
                // "NO_FILL" alongside the SDK's message.
                AdNetworkErrorInfo errorInfo = new AdNetworkErrorInfo.Builder(
                    "load",errorCode)
                    .setAdNetworkErrorCode(error.name())
                    .setAdNetworkErrorMessage(message)
                    .build();
                eventListener.onEvent(new Event(2, getAdNetworkName(), errorInfo));
            }
        }
    };

    /**
     * The start, click and completion callbacks only emit events when the callback's placement
     * equals this adapter's placementId, because the SDK may report on placements shown by other
     * code; show failures are forwarded without that check.
     */
    public final IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            logger.d(String.format("onUnityAdsShowFailure called. errorCode=%s message=%s", error, message));
            if (eventListener != null) {
                AdNetworkErrorInfo errorInfo = new AdNetworkErrorInfo.Builder(
                    "onUnityAdsError",VAMPError.ADNETWORK_ERROR)
                    .setAdNetworkErrorCode(error.name())
                    .setAdNetworkErrorMessage(message)
                    .build();
                eventListener.onEvent(new Event(2, getAdNetworkName(), errorInfo));
            }
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            logger.d("onUnityAdsStart called. (" + placementId+")");
            if (placementId.equals(UnityAdsAdapter.this.placementId)) {
                if (eventListener != null) {
                    eventListener.onEvent(new Event(4, getAdNetworkName()));
                }
            }
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            logger.d("onUnityAdsClick called. (" + placementId+")");
            if (placementId.equals(UnityAdsAdapter.this.placementId)) {
                if (eventListener != null) {
                    eventListener.onEvent(new Event(64, getAdNetworkName()));
                }
            }
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            logger.d("onUnityAdsFinish called. (" + placementId + ", " + state + ")");
            if (placementId.equals(UnityAdsAdapter.this.placementId)) {
                // Three outcomes: COMPLETED sends event 56 with no error, SKIPPED sends event 18
                // with USER_CANCEL, and any other state sends event 18 with ADNETWORK_ERROR, with
                // the state in the error code such as "CompletionState:SKIPPED".
                if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                    if (eventListener != null) {
                        eventListener.onEvent(new Event(56, getAdNetworkName()));
                    }
                } else if (state == UnityAds.UnityAdsShowCompletionState.SKIPPED) {
                    if (eventListener != null) {
                        AdNetworkErrorInfo errorInfo = new AdNetworkErrorInfo.Builder(
                            "onUnityAdsFinish",VAMPError.USER_CANCEL)
                            .setAdNetworkErrorCode("CompletionState:"+state)
                            .build();
                        eventListener.onEvent(new Event(18, getAdNetworkName(), errorInfo));
                    }
                } else {
                    if (eventListener != null) {
                        AdNetworkErrorInfo errorInfo = new AdNetworkErrorInfo.Builder(
                            "onUnityAdsFinish",VAMPError.ADNETWORK_ERROR)
                            .setAdNetworkErrorCode("CompletionState:"+state)
                            .build();
                        eventListener.onEvent(new Event(18, getAdNetworkName(), errorInfo));
                    }
                }
            }
        }
    };

    @Override
    public String getAdapterVersion() {
        return "3.7.5.1";
    }

    @Override
    public String getAdNetworkName() {
        return "UnityAds";
    }

    @Override
    public String getAdNetworkVersion() {
        // Reported by the linked SDK at runtime, unlike the fixed adapter version above.
        return UnityAds.getVersion();
    }

    @Override
    public AdapterConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void initialize(final Context context, final List<AdapterConfiguration> configurations, final InitializationListener listener) {

        // A set, so configurations repeating the same game ID count once; IDs that are null or
        // blank after trimming are skipped.
        HashSet<String> ids = new HashSet<>();
        boolean testMode = false;
        boolean debugMode = false;

        for (AdapterConfiguration configuration : configurations) {

            // multiple gameIDs may be registered for each configuration.
            String id = configuration.getAdID();
            if (id != null) id = id.trim();
            if (!TextUtils.isEmpty(id)) {
                ids.add(id);
            }
            // Overwritten on every pass, so the last configuration in the list decides the test
            // and debug flags.
            testMode = configuration.isTestMode();
            debugMode = configuration.isDebugMode();
        }

        // try to get a single game ID
        final String gameID;
        int idsCount = ids.size();
        if (idsCount > 0) {
            // HashSet iteration order is unspecified, so with IDs {"A","B"} either may be chosen;
            // only the warning reveals which one was used.
            gameID = ids.iterator().next();
            if (idsCount > 1) {
                logger.w("Multiple gameID found. Using " + gameID + " to initialize the UnityAds SDK. :" + ids.toString());
            }
        } else {
            gameID = "";
        }

        // Reached with an empty gameID when the list is empty or every ID was blank; the listener
        // fails and the SDK is never started.
        if (TextUtils.isEmpty(gameID)) {
            if (listener != null) {
                listener.onFail("Invalid game ID.");
            }
            return;
        }

        logger.d("isTestMode=" + testMode + ", isDebugMode=" + debugMode);

        // Pass the settings related to the personal data protection.
        // XXX Apply the settings related to the personal data protection to the first configuration. Others will be ignored.
        if (configurations.size() > 0) {
            // Only the first configuration's consent, age and debug settings reach the SDK here.
            applyPrivacySettings(context, configurations.get(0));
        }

        // The "testMode" value will be ignored in case of already initialized.
        if (!UnityAds.isInitialized()) {
            // The SDK's result is passed to the listener asynchronously; initialize returns before
            // onSuccess or onFail is called.
            UnityAds.initialize(context, gameID, testMode, true, new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    logger.d("onInitializationComplete called.");
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                    logger.w("Initialization Failed. error=" + error + ", " + message);
                    if (listener != null) {
                        listener.onFail(message);
                    }
                }
            });
        } else if (listener != null) {
            // When the SDK is already running, success is reported at once even if it was started
            // with a different game ID or test flag.
            listener.onSuccess();
        }
    }

    @Override
    public boolean isReady() {
        if (!isGameIdCompatible()) {
            return false;
        }
        // Requires a compatible game ID, a started SDK and the placement in the READY state; if
        // load's initialization has not finished, this stays false.
        return (UnityAds.isInitialized() && UnityAds.getPlacementState(this.placementId) == UnityAds.PlacementState.READY);
    }

    @Override
    public boolean isSupported() {
        // Android 5.0 (API 21) or newer is required.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    @Override
    public boolean isValid() {
        // Probes for SDK classes by name so a missing or incompatible SDK library yields false
        // instead of a later NoClassDefFoundError.
        try {
            Class.forName("com.unity3d.ads.UnityAds");
            Class.forName("com.unity3d.ads.mediation.IUnityAdsExtendedListener");
            Class.forName("com.unity3d.ads.metadata.MetaData");
            Class.forName("com.unity3d.services.core.properties.ClientProperties");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public void load(Context context) {
        if(configuration == null) {
            if (eventListener != null) {
                logger.w("Failed to load ad: AdapterConfiguration is null.");
                eventListener.onEvent(new Event(2, getAdNetworkName(),
                    new AdNetworkErrorInfo.Builder(
                        "load",VAMPError.INVALID_PARAMETER)
                        .setAdNetworkErrorMessage("Failed to load ad: AdapterConfiguration is null.")
                        .build()));
            }
            return;
        }
        // When the SDK is not yet running, the load is chained to initialization success so
        // UnityAds.load never runs before the SDK is ready; an initialization failure is reported
        // as a load failure (event 2).
        if (!UnityAds.isInitialized()) {
            logger.d("initialize UnityAds SDK.");

            // Uses the game ID from prepare, so prepare must run before load.
            UnityAds.initialize(context, this.gameId, configuration.isTestMode(), true, new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    logger.d("UnityAds SDK initialization completed.");
                    UnityAds.load(placementId, loadListener);
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                    if (eventListener != null) {
                        logger.w("Failed to initialize UnityAds SDK. error=" + error + ", message=" + message);
                        eventListener.onEvent(new Event(2, getAdNetworkName(),
                            new AdNetworkErrorInfo.Builder(
                                "load",VAMPError.ADNETWORK_ERROR)
                                .setAdNetworkErrorCode(error.name())
                                .setAdNetworkErrorMessage(message)
                                .build()));
                    }
                }
            });
        } else {
            UnityAds.load(this.placementId, loadListener);
        }
    }

    /**
     * Returns false without starting anything when the game ID conflicts with the running SDK, or
     * when the game ID or placement is missing after trimming; callers should then not call load
     * or show.
     */
    @Override
    public boolean prepare(final Context context, final AdapterConfiguration configuration, AdapterEventListener eventListener) {

        this.eventListener = eventListener;
        this.configuration = configuration;

        // placementId is only replaced when mediation params exist, so without params it keeps any
        // value from an earlier prepare.
        Map<String, String> params = configuration.getMediationParams();
        if (params != null) {
            placementId = params.get("zone");
        }

        gameId = this.configuration.getAdID();
        if (gameId != null) gameId = gameId.trim();

        if (placementId != null) placementId = placementId.trim();

        // Checked before the emptiness tests because the SDK keeps one game ID per app session; a
        // different ID could never load ads.
        if (!isGameIdCompatible()) {
            return false;
        }

        if (TextUtils.isEmpty(gameId)) {
            logger.w("gameId is null or empty.");
            return false;
        }

        if (TextUtils.isEmpty(placementId)) {
            logger.w("placementId is null or empty.");
            return false;
        }

        // 個人情報保護関連の対応を行う
        applyPrivacySettings(context, configuration);
        logger.d(String.format("%s is prepared. gameId:%s placementId:%s", tag, gameId, placementId));

        // UnityAds SDK initialize will be processed at load()
        return true;
    }

    /*
        'gameId' can be initialized only once per the app session
     */
    public final boolean isGameIdCompatible() {
        // An empty value means the SDK has not been started yet, so any game ID is acceptable.
        // Example: SDK started with "111" and adapter gameId "222" returns false, while "111" or
        // an unstarted SDK returns true.
        String resGameId = ClientProperties.getGameId();
        if (TextUtils.isEmpty(resGameId)) {
            return true;
        } else if (resGameId.equals(gameId)) {
            return true;
        } else {
            logger.d("gameId has already been initialized with different identifier. resGameId:" + resGameId + " gameId:" + gameId);
            return false;
        }
    }

    /**
     * Outcomes arrive only through showListener; failures found here are sent as event 2 with
     * INVALID_PARAMETER before the SDK is called.
     */
    @Override
    public void show(Context context) {

        // The SDK needs an Activity to present the ad; an application or service context stops
        // here.
        if (!(context instanceof Activity)) {
            logger.w("Failed to show an ad from UnityAds: UnityAds requires Activity context to show an ad.");
            if (eventListener != null) {
                AdNetworkErrorInfo errorInfo = new AdNetworkErrorInfo.Builder(
                    "show",VAMPError.INVALID_PARAMETER)
                    .setAdNetworkErrorMessage("Failed to show an ad from UnityAds: UnityAds requires Activity context to show an ad.")
                    .build();
                eventListener.onEvent(new Event(2, getAdNetworkName(),errorInfo));
            }
            return;
        }

        if (TextUtils.isEmpty(placementId)) {
            logger.w("Failed to an ad from UnityAds: UnityAds requires placementId to show an ad.");
            if (eventListener != null) {
                AdNetworkErrorInfo errorInfo = new AdNetworkErrorInfo.Builder(
                    "show",VAMPError.INVALID_PARAMETER)
                    .setAdNetworkErrorMessage("Failed to an ad from UnityAds: UnityAds requires placementId to show an ad.")
                    .build();
                eventListener.onEvent(new Event(2, getAdNetworkName(),errorInfo));
            }
            return;
        }

        // The showListener callbacks for this placementId are what turn into framework events.
        UnityAds.show((Activity) context, this.placementId, showListener);
    }

    @Override
    public void destroy() {
        // nop
    }

    /**
     * 個人情報保護関連の対応を行う
     */
    public final void applyPrivacySettings(Context context, AdapterConfiguration configuration) {
        // consent
        if(configuration.getConsentStatus() != VAMPPrivacySettings.ConsentStatus.UNKNOWN){
            // Consent is written only when its status is known: ACCEPTED writes true, any other
            // known status writes false, and UNKNOWN leaves the SDK's existing value untouched.
            MetaData gdpr = new MetaData(context);
            boolean gdprConsent;
            if (configuration.getConsentStatus() == VAMPPrivacySettings.ConsentStatus.ACCEPTED) {
                gdprConsent = true;
            } else {
                gdprConsent = false;
            }
            gdpr.set("privacy.consent", gdprConsent);
            logger.d("MetaData.set(privacy.consent, " + gdprConsent + ")");
            gdpr.commit();
        }

        // child directed
        VAMPPrivacySettings.UnderAgeOfConsent underAgeOfConsent = configuration.getUnderAgeOfConsent();
        VAMPPrivacySettings.ChildDirected childDirected = configuration.getChildDirected();
        // The age flag is written only if at least one of the two settings is known; with both
        // UNKNOWN nothing is sent.
        if (underAgeOfConsent != VAMPPrivacySettings.UnderAgeOfConsent.UNKNOWN || childDirected != VAMPPrivacySettings.ChildDirected.UNKNOWN) {

            MetaData coppa = new MetaData(context);

            boolean coppaValue;
            // Either flag set to TRUE makes the user count as under the age limit, so
            // "privacy.useroveragelimit" becomes false. Example: underAgeOfConsent FALSE with
            // childDirected UNKNOWN writes true.
            if (underAgeOfConsent == VAMPPrivacySettings.UnderAgeOfConsent.TRUE || childDirected == VAMPPrivacySettings.ChildDirected.TRUE) {
                coppaValue = false;
            } else {
                coppaValue = true;
            }

            coppa.set("privacy.useroveragelimit", coppaValue);
            coppa.commit();

            logger.d("MetaData.set(privacy.useroveragelimit, " + coppaValue +")");
        }

        // debug info
        UnityAds.setDebugMode(configuration.isDebugMode());
    }
}
