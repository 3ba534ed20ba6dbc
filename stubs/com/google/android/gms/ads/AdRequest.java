/* Stand-in for Google's ads SDK, whose ad services are not rebuilt here: a request that carries nothing. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
