// Stand-in for the host ad SDK (jp.obnotia.vamp), which can't be had here.
package jp.obnotia.vamp.mediation;

import jp.obnotia.vamp.VAMPError;

public class AdNetworkErrorInfo {

    private final String methodName;
    private final VAMPError error;
    private final String adNetworkErrorCode;
    private final String adNetworkErrorMessage;

    private AdNetworkErrorInfo(Builder builder) {
        methodName = builder.methodName;
        error = builder.error;
        adNetworkErrorCode = builder.adNetworkErrorCode;
        adNetworkErrorMessage = builder.adNetworkErrorMessage;
    }

    public String getMethodName() {
        return methodName;
    }

    public VAMPError getError() {
        return error;
    }

    public String getAdNetworkErrorCode() {
        return adNetworkErrorCode;
    }

    public String getAdNetworkErrorMessage() {
        return adNetworkErrorMessage;
    }

    public static class Builder {

        private final String methodName;
        private final VAMPError error;
        private String adNetworkErrorCode;
        private String adNetworkErrorMessage;

        public Builder(String methodName, VAMPError error) {
            this.methodName = methodName;
            this.error = error;
        }

        public Builder setAdNetworkErrorCode(String adNetworkErrorCode) {
            this.adNetworkErrorCode = adNetworkErrorCode;
            return this;
        }

        public Builder setAdNetworkErrorMessage(String adNetworkErrorMessage) {
            this.adNetworkErrorMessage = adNetworkErrorMessage;
            return this;
        }

        public AdNetworkErrorInfo build() {
            return new AdNetworkErrorInfo(this);
        }
    }
}
