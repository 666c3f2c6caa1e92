/*
 * Stand-in for the Actions ibluz OTA SDK (not served by any registry): one firmware update, the
 * firmware file with its part configuration and listener.
 */
package com.actions.ibluz.ota.updater;

public class Update {

    final String firmwarePath;
    final OnUpdateListener listener;
    final UpdatePartConfig partConfig;

    private Update(Builder builder) {
        firmwarePath = builder.firmwarePath;
        listener = builder.listener;
        partConfig = builder.partConfig;
    }

    public static class Builder {
        private String firmwarePath;
        private OnUpdateListener listener;
        private UpdatePartConfig partConfig;

        public Builder addFirmware(String path) {
            firmwarePath = path;
            return this;
        }

        public Builder listener(OnUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder partConfig(UpdatePartConfig partConfig) {
            this.partConfig = partConfig;
            return this;
        }

        public Update build() {
            return new Update(this);
        }
    }
}
