// Stand-in for the host ad SDK (jp.obnotia.vamp), which can't be had here.
package jp.obnotia.vamp.mediation;

import java.util.Map;

import jp.obnotia.vamp.VAMPPrivacySettings;

/**
 * One ad network's settings, as the host SDK builds them for an adapter.
 */
public class AdapterConfiguration {

    private final String adID;
    private final Map<String, String> mediationParams;
    private final boolean testMode;
    private final boolean debugMode;
    private final VAMPPrivacySettings.ConsentStatus consentStatus;
    private final VAMPPrivacySettings.UnderAgeOfConsent underAgeOfConsent;
    private final VAMPPrivacySettings.ChildDirected childDirected;

    public AdapterConfiguration(String adID, Map<String, String> mediationParams, boolean testMode, boolean debugMode,
                                VAMPPrivacySettings.ConsentStatus consentStatus,
                                VAMPPrivacySettings.UnderAgeOfConsent underAgeOfConsent,
                                VAMPPrivacySettings.ChildDirected childDirected) {
        this.adID = adID;
        this.mediationParams = mediationParams;
        this.testMode = testMode;
        this.debugMode = debugMode;
        this.consentStatus = consentStatus;
        this.underAgeOfConsent = underAgeOfConsent;
        this.childDirected = childDirected;
    }

    public String getAdID() {
        return adID;
    }

    public Map<String, String> getMediationParams() {
        return mediationParams;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public VAMPPrivacySettings.ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public VAMPPrivacySettings.UnderAgeOfConsent getUnderAgeOfConsent() {
        return underAgeOfConsent;
    }

    public VAMPPrivacySettings.ChildDirected getChildDirected() {
        return childDirected;
    }
}
