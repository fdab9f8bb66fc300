// Stand-in for Google Mobile Ads' AdRequest: a request with its Builder and the error codes that
// AdListener.onAdFailedToLoad reports.
package com.google.android.gms.ads;

/**
 * One ad request, built by {@link Builder}.
 */
public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        /**
         * Test devices change nothing here: every request is answered "no fill".
         *
         * @return this builder
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
