// Stand-in for the VPN SDK's fireshield config: site filtering settings of a session.
package com.anchorfree.sdk.fireshield;

import java.util.ArrayList;
import java.util.List;

public class FireshieldConfig {
    public boolean enabled;
    public AlertPage alertPage;
    public final List<String> services = new ArrayList<>();
    public final List<FireshieldCategory> categories = new ArrayList<>();

    public static class Builder {
        final FireshieldConfig config = new FireshieldConfig();

        public Builder enabled(boolean enabled) {
            config.enabled = enabled;
            return this;
        }

        public Builder alertPage(AlertPage page) {
            config.alertPage = page;
            return this;
        }

        public Builder addService(String service) {
            config.services.add(service);
            return this;
        }

        public Builder addCategory(FireshieldCategory category) {
            config.categories.add(category);
            return this;
        }

        public FireshieldConfig build() {
            return config;
        }
    }
}
