// Stand-in for Google Play Billing's SkuDetailsParams (not served): which products to look up.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    private String skuType;
    private List<String> skusList;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        /**
         * Accepts a missing type or list, where the library's build throws.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
