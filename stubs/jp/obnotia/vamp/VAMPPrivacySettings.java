// Stand-in for the host ad SDK (jp.obnotia.vamp), which can't be had here.
package jp.obnotia.vamp;

public class VAMPPrivacySettings {

    public enum ConsentStatus { UNKNOWN, ACCEPTED, DENIED }

    public enum UnderAgeOfConsent { UNKNOWN, TRUE, FALSE }

    public enum ChildDirected { UNKNOWN, TRUE, FALSE }
}
