// Stand-in for the VPN SDK's notification config: shown while connected unless disabled.
package com.anchorfree.sdk;

public class NotificationConfig {
    public String title;
    public String connectedTitle;
    public String connectedMessage;
    public String connectingTitle;
    public String connectingMessage;
    public String pauseTitle;
    public String pauseMessage;
    public String channelId;
    public boolean disabled;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        final NotificationConfig config = new NotificationConfig();

        public Builder title(String title) {
            config.title = title;
            return this;
        }

        public Builder inConnected(String title, String message) {
            config.connectedTitle = title;
            config.connectedMessage = message;
            return this;
        }

        public Builder inConnecting(String title, String message) {
            config.connectingTitle = title;
            config.connectingMessage = message;
            return this;
        }

        public Builder inPause(String title, String message) {
            config.pauseTitle = title;
            config.pauseMessage = message;
            return this;
        }

        public Builder channelId(String channelId) {
            config.channelId = channelId;
            return this;
        }

        public Builder disabled() {
            config.disabled = true;
            return this;
        }

        public NotificationConfig build() {
            return config;
        }
    }
}
