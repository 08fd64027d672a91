// Stand-in for the Unity Ads SDK 3.7, an ad service that can't be reached here: no network, ads "play" at once.
package com.unity3d.ads;

public interface IUnityAdsLoadListener {

    void onUnityAdsAdLoaded(String placementId);

    void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message);
}
