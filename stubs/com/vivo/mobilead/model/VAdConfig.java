package com.vivo.mobilead.model;

/** Stand-in for the vivo ad SDK's init settings. */
public class VAdConfig {
    private final String mediaId;

    private VAdConfig(Builder builder) {
        mediaId = builder.mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public static class Builder {
        private String mediaId;

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        /**
         * Ignored here; the vivo SDK consults it on device data use.
         */
        public Builder setCustomController(VCustomController controller) {
            return this;
        }

        public VAdConfig build() {
            return new VAdConfig(this);
        }
    }
}
