/*
 * Checks UnityAdsAdapter against the stub Unity Ads SDK under Robolectric, grouped by host call:
 * identification, initialize, prepare, load, isReady, show and privacy settings. Events passed to
 * the prepare listener collect in one list, and initialize outcomes collect in another. The stub
 * answers synchronously, so each test can assert right after a call. Several tests bypass the host
 * order by setting or invoking the adapter's package-private fields (gameId, placementId,
 * eventListener, loadListener, showListener) directly. The stub SDK keeps its state in static
 * fields that persist from test to test, which is why a reset runs before each test.
 */
package jp.obnotia.vamp.mediation.unityads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.core.properties.ClientProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.obnotia.vamp.VAMPError;
import jp.obnotia.vamp.VAMPPrivacySettings.ChildDirected;
import jp.obnotia.vamp.VAMPPrivacySettings.ConsentStatus;
import jp.obnotia.vamp.VAMPPrivacySettings.UnderAgeOfConsent;
import jp.obnotia.vamp.mediation.AdapterConfiguration;
import jp.obnotia.vamp.mediation.Event;
import jp.obnotia.vamp.mediation.InitializationListener;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final UnityAdsAdapter adapter = new UnityAdsAdapter();
    /**
     * Every event the adapter reports, in arrival order, so index positions in assertions follow
     * the order of calls.
     */
    private final List<Event> events = new ArrayList<>();
    /**
     * Initialize outcomes: "success" for onSuccess, otherwise the failure message, so one list
     * checks both how many answers came and which.
     */
    private final List<String> results = new ArrayList<>();
    private final InitializationListener initListener = new InitializationListener() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onFail(String message) {
            results.add(message);
        }
    };

    /**
     * Robolectric gives each test a fresh application and empty SharedPreferences but leaves plain
     * static fields alone. Clearing the static game ID makes UnityAds.isInitialized false, so each
     * test starts uninitialized. The static placements map is cleared only by the next successful
     * UnityAds.initialize.
     */
    @Before
    public void startWithCleanSdk() {
        ClientProperties.setGameId(null);
    }

    /**
     * Test mode is always off. A null zone gives null mediation params rather than a map holding a
     * null value.
     */
    private static AdapterConfiguration config(String gameId, String zone, ConsentStatus consent,
                                               UnderAgeOfConsent underAge, ChildDirected childDirected, boolean debug) {
        return new AdapterConfiguration(gameId, zone == null ? null : Collections.singletonMap("zone", zone),
            false, debug, consent, underAge, childDirected);
    }

    private static AdapterConfiguration config(String gameId, String zone) {
        // With every privacy setting UNKNOWN and debug off, applying this configuration writes no
        // privacy keys.
        return config(gameId, zone, ConsentStatus.UNKNOWN, UnderAgeOfConsent.UNKNOWN, ChildDirected.UNKNOWN, false);
    }

    private boolean prepare(String gameId, String zone) {
        return adapter.prepare(context, config(gameId, zone), events::add);
    }

    /**
     * Reads what MetaData.commit stored; the stub writes String.valueOf of each value, so a
     * Boolean true reads back as "true" and an unwritten key as null.
     */
    private String metaData(String key) {
        SharedPreferences prefs = context.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    /**
     * Requires the event to carry error info; a null getErrorInfo throws NullPointerException here
     * instead of failing an assertion.
     */
    private void assertEvent(int index, int type, VAMPError error, String adNetworkErrorCode) {
        Event event = events.get(index);
        assertEquals(type, event.getType());
        assertEquals("UnityAds", event.getAdNetworkName());
        assertEquals(error, event.getErrorInfo().getError());
        assertEquals(adNetworkErrorCode, event.getErrorInfo().getAdNetworkErrorCode());
    }

    // 1. identify and check

    @Test
    public void identifiesItselfAndChecksTheSdk() {
        assertEquals("UnityAds", adapter.getAdNetworkName());
        assertEquals("3.7.5.1", adapter.getAdapterVersion());
        // The network version comes from the SDK itself, which returns "3.7.5" in the stub.
        assertEquals(UnityAds.getVersion(), adapter.getAdNetworkVersion());
        assertTrue(adapter.isSupported());
        assertTrue(adapter.isValid());
    }

    @Test
    public void isSupportedFromApiLevel21() {
        // SDK_INT is saved and restored in finally because the static change would otherwise leak
        // into later tests; level 20 must be unsupported and 21 supported.
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 20);
            assertFalse(adapter.isSupported());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
            assertTrue(adapter.isSupported());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    // 2. initialize

    @Test
    public void initializesWithOneTrimmedGameIdAndTheFirstPrivacySettings() {
        // Both IDs become "game1" after trimming. The test expects a single success, the trimmed
        // ID stored in ClientProperties, and the first entry's ACCEPTED consent ("true") rather
        // than the second entry's DENIED.
        adapter.initialize(context, Arrays.asList(
            config(" game1 ", "video", ConsentStatus.ACCEPTED, UnderAgeOfConsent.UNKNOWN, ChildDirected.UNKNOWN, false),
            config("game1", "video", ConsentStatus.DENIED, UnderAgeOfConsent.UNKNOWN, ChildDirected.UNKNOWN, false)),
            initListener);

        assertEquals(Collections.singletonList("success"), results);
        assertTrue(UnityAds.isInitialized());
        assertEquals("game1", ClientProperties.getGameId());
        assertEquals("true", metaData("privacy.consent"));
    }

    @Test
    public void initializeFailsWithoutAGameId() {
        // Both an empty list and a list of only null or blank IDs give one onFail each with
        // "Invalid game ID.", and the SDK stays uninitialized.
        adapter.initialize(context, Collections.emptyList(), initListener);
        adapter.initialize(context, Arrays.asList(config(null, "video"), config("  ", "video")), initListener);

        assertEquals(Arrays.asList("Invalid game ID.", "Invalid game ID."), results);
        assertFalse(UnityAds.isInitialized());
    }

    @Test
    public void initializeSucceedsAtOnceWhenTheSdkIsInitialized() {
        // The second call also reports success, yet the stored ID stays "game1".
        // UnityAds.initialize would have replaced it, so the adapter must skip the SDK call once
        // it is initialized.
        adapter.initialize(context, Collections.singletonList(config("game1", "video")), initListener);
        adapter.initialize(context, Collections.singletonList(config("game2", "video")), initListener);

        assertEquals(Arrays.asList("success", "success"), results);
        assertEquals("game1", ClientProperties.getGameId());
    }

    // 3. prepare

    @Test
    public void preparesWithTrimmedIdsAndAppliesPrivacy() {
        // Prepare trims both IDs before storing them, and it applies privacy at once, so DENIED is
        // already committed as "false".
        assertTrue(adapter.prepare(context,
            config(" game1 ", " video ", ConsentStatus.DENIED, UnderAgeOfConsent.UNKNOWN, ChildDirected.UNKNOWN, false),
            events::add));

        assertEquals("game1", adapter.gameId);
        assertEquals("video", adapter.placementId);
        assertEquals("false", metaData("privacy.consent"));
    }

    @Test
    public void prepareRefusesBlankOrOtherGameIdsAndBlankPlacements() {
        // Before any initialize, prepare refuses blank game IDs and blank placements. After
        // initializing with game1, it refuses game2 but accepts " game1" once trimmed.
        assertFalse(prepare(" ", "video"));
        assertFalse(prepare("game1", " "));

        adapter.initialize(context, Collections.singletonList(config("game1", "video")), initListener);
        assertFalse(prepare("game2", "video"));
        assertTrue(prepare(" game1", "video"));
    }

    // 4. load

    @Test
    public void loadInitializesTheSdkAndReportsTheAd() {
        // Nothing was initialized beforehand, so load itself initializes the SDK with the prepared
        // game ID and then reports exactly one event, of type 1.
        prepare("game1", "video");
        adapter.load(context);

        assertEquals(1, events.size());
        assertEquals(1, events.get(0).getType());
        assertEquals("game1", ClientProperties.getGameId());
    }

    @Test
    public void loadWithoutConfigurationIsAnInvalidParameter() {
        // The listener is set without prepare, so there is no configuration. Load then reports
        // INVALID_PARAMETER with no network code and never initializes the SDK.
        adapter.eventListener = events::add;
        adapter.load(context);

        assertEvent(0, 2, VAMPError.INVALID_PARAMETER, null);
        assertFalse(UnityAds.isInitialized());
    }

    @Test
    public void loadReportsAFailedInitialization() {
        // Prepare refuses the empty game ID but still keeps its listener, so load's failure
        // arrives as one ADNETWORK_ERROR event carrying the stub's INVALID_ARGUMENT code.
        assertFalse(prepare("", "video"));
        adapter.load(context);

        assertEvent(0, 2, VAMPError.ADNETWORK_ERROR, "INVALID_ARGUMENT");
    }

    @Test
    public void loadErrorsMapNoFillToNoAdStockAndOthersToNetworkErrors() {
        // The empty placement is refused by prepare, yet load still reports INVALID_ARGUMENT.
        // Feeding NO_FILL straight into loadListener then yields NO_ADSTOCK with code NO_FILL and
        // the SDK's message kept.
        adapter.initialize(context, Collections.singletonList(config("game1", "video")), initListener);
        assertFalse(prepare("game1", ""));
        adapter.load(context);
        adapter.loadListener.onUnityAdsFailedToLoad("video", UnityAds.UnityAdsLoadError.NO_FILL, "no fill");

        assertEvent(0, 2, VAMPError.ADNETWORK_ERROR, "INVALID_ARGUMENT");
        assertEvent(1, 2, VAMPError.NO_ADSTOCK, "NO_FILL");
        assertEquals("no fill", events.get(1).getErrorInfo().getAdNetworkErrorMessage());
    }

    // 5. isReady

    @Test
    public void isReadyOnceLoadedUntilShown() {
        // The stub marks the placement READY on load and removes it on show, so isReady goes
        // false, true, false.
        prepare("game1", "video");
        assertFalse(adapter.isReady());
        adapter.load(context);
        assertTrue(adapter.isReady());
        adapter.show(Robolectric.buildActivity(Activity.class).get());
        assertFalse(adapter.isReady());
    }

    @Test
    public void isNotReadyForAnotherGameId() {
        // The load still makes "video" READY in the stub, yet isReady stays false, because the SDK
        // was initialized for game1 and the adapter was prepared for game2.
        adapter.initialize(context, Collections.singletonList(config("game1", "video")), initListener);
        assertFalse(prepare("game2", "video"));
        adapter.load(context);

        assertEquals(UnityAds.PlacementState.READY, UnityAds.getPlacementState("video"));
        assertFalse(adapter.isReady());
    }

    // 6. show

    @Test
    public void showReportsStartAndCompletion() {
        // The stub plays the ad at once, so load's event is followed by a start event and a
        // completion event, three in all.
        prepare("game1", "video");
        adapter.load(context);
        adapter.show(Robolectric.buildActivity(Activity.class).get());

        assertEquals(3, events.size());
        assertEquals(4, events.get(1).getType());
        assertEquals(56, events.get(2).getType());
    }

    @Test
    public void showNeedsAnActivityAPlacementAndALoadedAd() {
        // Show with a plain Context is INVALID_PARAMETER. Show with an Activity but nothing loaded
        // passes on the stub's NOT_READY as ADNETWORK_ERROR. After the refused blank prepare, show
        // is INVALID_PARAMETER again, so that prepare still replaced the placement.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        prepare("game1", "video");
        adapter.show(context);
        adapter.show(activity);
        prepare("game1", " ");
        adapter.show(activity);

        assertEquals(3, events.size());
        assertEvent(0, 2, VAMPError.INVALID_PARAMETER, null);
        assertEvent(1, 2, VAMPError.ADNETWORK_ERROR, "NOT_READY");
        assertEvent(2, 2, VAMPError.INVALID_PARAMETER, null);
    }

    @Test
    public void showCallbacksMapClicksAndCompletionStatesForThisPlacementOnly() {
        // Callbacks naming another placement are dropped. For "video", a click, a SKIPPED
        // completion (USER_CANCEL) and a null completion state (ADNETWORK_ERROR) give one event
        // each. The code is "CompletionState:" followed by the state, with null printed as "null".
        prepare("game1", "video");
        adapter.showListener.onUnityAdsShowStart("other");
        adapter.showListener.onUnityAdsShowClick("other");
        adapter.showListener.onUnityAdsShowComplete("other", UnityAds.UnityAdsShowCompletionState.COMPLETED);
        assertTrue(events.isEmpty());

        adapter.showListener.onUnityAdsShowClick("video");
        adapter.showListener.onUnityAdsShowComplete("video", UnityAds.UnityAdsShowCompletionState.SKIPPED);
        adapter.showListener.onUnityAdsShowComplete("video", null);

        assertEquals(64, events.get(0).getType());
        assertEvent(1, 18, VAMPError.USER_CANCEL, "CompletionState:SKIPPED");
        assertEvent(2, 18, VAMPError.ADNETWORK_ERROR, "CompletionState:null");
    }

    // 7. applyPrivacySettings

    @Test
    public void appliesKnownPrivacySettingsAndDebugMode() {
        // ACCEPTED consent is written as "true". UnderAgeOfConsent FALSE with ChildDirected
        // UNKNOWN gives useroveragelimit "true", and the configuration's debug flag reaches
        // UnityAds.setDebugMode.
        adapter.applyPrivacySettings(context,
            config("game1", "video", ConsentStatus.ACCEPTED, UnderAgeOfConsent.FALSE, ChildDirected.UNKNOWN, true));

        assertEquals("true", metaData("privacy.consent"));
        assertEquals("true", metaData("privacy.useroveragelimit"));
        assertTrue(UnityAds.getDebugMode());
    }

    @Test
    public void privacyWritesNothingUnknownAndUnderAgeForEitherTrue() {
        // All-UNKNOWN settings write neither key and leave debug off. Under-age TRUE or
        // child-directed TRUE each give useroveragelimit "false", while UNKNOWN consent still
        // writes no consent key.
        adapter.applyPrivacySettings(context, config("game1", "video"));
        assertNull(metaData("privacy.consent"));
        assertNull(metaData("privacy.useroveragelimit"));
        assertFalse(UnityAds.getDebugMode());

        adapter.applyPrivacySettings(context,
            config("game1", "video", ConsentStatus.UNKNOWN, UnderAgeOfConsent.TRUE, ChildDirected.FALSE, false));
        assertEquals("false", metaData("privacy.useroveragelimit"));
        adapter.applyPrivacySettings(context,
            config("game1", "video", ConsentStatus.UNKNOWN, UnderAgeOfConsent.FALSE, ChildDirected.TRUE, false));
        assertEquals("false", metaData("privacy.useroveragelimit"));
        assertNull(metaData("privacy.consent"));
    }
}
