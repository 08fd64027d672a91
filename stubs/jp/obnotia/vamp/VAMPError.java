// Stand-in for the host ad SDK (jp.obnotia.vamp), which can't be had here.
package jp.obnotia.vamp;

public enum VAMPError {
    NO_ADSTOCK,
    ADNETWORK_ERROR,
    USER_CANCEL,
    INVALID_PARAMETER
}
