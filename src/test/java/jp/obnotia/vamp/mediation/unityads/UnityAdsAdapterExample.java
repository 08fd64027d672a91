/*
 * Runs the adapter the way the host SDK would, using Robolectric's application context and
 * printing each answer. It first queries name, versions, support and validity, then initializes
 * with a single configuration. It then prepares with that same configuration and a listener that
 * prints every event, and finally calls load, isReady and show. The stub Unity Ads classes call
 * their listeners at once on the caller's thread, so each printed event appears under the step
 * that caused it.
 */
package jp.obnotia.vamp.mediation.unityads;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import jp.obnotia.vamp.VAMPPrivacySettings;
import jp.obnotia.vamp.mediation.AdNetworkErrorInfo;
import jp.obnotia.vamp.mediation.AdapterConfiguration;
import jp.obnotia.vamp.mediation.InitializationListener;

/**
 * Plays the host SDK's part: creates the adapter and calls it in the host's order, printing each result.
 * Run with: mvn -B test -Dtest=UnityAdsAdapterExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityAdsAdapterExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // Arguments follow AdapterConfiguration's order: game ID, mediation params whose "zone"
        // entry becomes the placement, test mode on, debug mode off, then consent, under-age and
        // child-directed settings.
        AdapterConfiguration configuration = new AdapterConfiguration("1234567",
            Collections.singletonMap("zone", "rewardedVideo"), true, false,
            VAMPPrivacySettings.ConsentStatus.ACCEPTED, VAMPPrivacySettings.UnderAgeOfConsent.FALSE,
            VAMPPrivacySettings.ChildDirected.UNKNOWN);

        UnityAdsAdapter adapter = new UnityAdsAdapter();
        System.out.println("getAdNetworkName: " + adapter.getAdNetworkName());
        System.out.println("getAdapterVersion: " + adapter.getAdapterVersion());
        System.out.println("getAdNetworkVersion: " + adapter.getAdNetworkVersion());
        System.out.println("isSupported: " + adapter.isSupported());
        System.out.println("isValid: " + adapter.isValid());

        adapter.initialize(context, Collections.singletonList(configuration), new InitializationListener() {
            @Override
            public void onSuccess() {
                System.out.println("initialize: onSuccess");
            }

            @Override
            public void onFail(String message) {
                System.out.println("initialize: onFail " + message);
            }
        });

        // Prepare reuses the configuration given to initialize, because the tests show prepare
        // refusing a game ID that differs from the one the SDK was initialized with.
        boolean prepared = adapter.prepare(context, configuration, event -> {
            AdNetworkErrorInfo info = event.getErrorInfo();
            // Error details are appended only when the event carries an AdNetworkErrorInfo, so
            // events without one print just their type and network name.
            System.out.println("event " + event.getType() + " from " + event.getAdNetworkName()
                + (info == null ? "" : ", " + info.getMethodName() + " error " + info.getError() + " " + info.getAdNetworkErrorCode()
                + " " + info.getAdNetworkErrorMessage()));
        });
        System.out.println("prepare: " + prepared);

        System.out.println("load:");
        adapter.load(context);
        System.out.println("isReady: " + adapter.isReady());
        System.out.println("show:");
        // Show is given a real Activity because the tests show that passing a plain Context
        // produces an INVALID_PARAMETER event instead of playing the ad.
        adapter.show(Robolectric.buildActivity(Activity.class).get());
    }
}
