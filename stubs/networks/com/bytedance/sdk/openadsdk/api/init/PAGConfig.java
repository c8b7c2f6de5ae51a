package com.bytedance.sdk.openadsdk.api.init;

/**
 * Stand-in for the Pangle SDK.
 */
public class PAGConfig {

    /**
     * Every setter ignores its value, while the real builder keeps it for init.
     */
    public static class Builder {

        public Builder appId(String appId) {
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig();
        }
    }
}
