// Stand-in for the VPN SDK's completion callback of its task-based face; NOOP ignores the outcome.
package vpn.sdk.lib.callbacks;

import vpn.sdk.lib.errors.SdkException;

public interface CompletableCallback {
    CompletableCallback NOOP = new CompletableCallback() {
        @Override
        public void complete() {
        }

        @Override
        public void error(SdkException error) {
        }
    };

    void complete();

    void error(SdkException error);
}
