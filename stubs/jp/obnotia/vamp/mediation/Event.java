// Stand-in for the host ad SDK (jp.obnotia.vamp), which can't be had here.
package jp.obnotia.vamp.mediation;

/**
 * An adapter's report to the host SDK: its type, the ad network's name and, for errors, what went wrong.
 */
public class Event {

    private final int type;
    private final String adNetworkName;
    private final AdNetworkErrorInfo errorInfo;

    public Event(int type, String adNetworkName) {
        this(type, adNetworkName, null);
    }

    public Event(int type, String adNetworkName, AdNetworkErrorInfo errorInfo) {
        this.type = type;
        this.adNetworkName = adNetworkName;
        this.errorInfo = errorInfo;
    }

    public int getType() {
        return type;
    }

    public String getAdNetworkName() {
        return adNetworkName;
    }

    public AdNetworkErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
