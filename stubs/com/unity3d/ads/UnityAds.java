// Stand-in for the Unity Ads SDK 3.7, an ad service that can't be reached here: no network, ads "play" at once.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.unity3d.services.core.properties.ClientProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK counts as initialized while ClientProperties holds a game ID; initializing again starts
 * with no ad loaded. Every callback comes at once, on the caller's thread.
 */
public class UnityAds {

    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT, NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    public enum PlacementState { READY, NOT_AVAILABLE }

    private static final Map<String, PlacementState> placements = new HashMap<>();
    private static boolean debugMode;

    public static String getVersion() {
        return "3.7.5";
    }

    public static boolean isInitialized() {
        return !TextUtils.isEmpty(ClientProperties.getGameId());
    }

    /**
     * testMode and enablePerPlacementLoad are ignored here, while the real SDK uses them to
     * request test ads and to choose how loading works.
     */
    public static void initialize(Context context, String gameId, boolean testMode, boolean enablePerPlacementLoad,
                                  IUnityAdsInitializationListener listener) {
        if (TextUtils.isEmpty(gameId)) {
            listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Game ID is empty.");
            return;
        }
        placements.clear();
        ClientProperties.setGameId(gameId);
        listener.onInitializationComplete();
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (!isInitialized()) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "SDK is not initialized.");
        } else if (TextUtils.isEmpty(placementId)) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "Placement ID is empty.");
        } else {
            placements.put(placementId, PlacementState.READY);
            listener.onUnityAdsAdLoaded(placementId);
        }
    }

    public static PlacementState getPlacementState(String placementId) {
        PlacementState state = placements.get(placementId);
        return state == null ? PlacementState.NOT_AVAILABLE : state;
    }

    /**
     * The activity is ignored and the ad completes at once as COMPLETED, whereas the real SDK
     * plays it in that activity.
     */
    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (getPlacementState(placementId) != PlacementState.READY) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement is not ready.");
            return;
        }
        placements.remove(placementId);
        listener.onUnityAdsShowStart(placementId);
        listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        UnityAds.debugMode = debugMode;
    }
}
