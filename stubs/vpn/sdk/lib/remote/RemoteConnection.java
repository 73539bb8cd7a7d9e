// Stand-in for the VPN SDK's connection to its VPN service, which here is the in-process state of UnifiedSDK.
package vpn.sdk.lib.remote;

import com.anchorfree.sdk.UnifiedSDK;

import bolts.Task;

import java.util.concurrent.Executor;

import vpn.sdk.lib.errors.SdkException;

public class RemoteConnection {
    /** The in-process service answers on the calling thread; callbacks go through the main looper. */
    public final Executor requestExecutor = Runnable::run;
    public final Executor callbackExecutor = UnifiedSDK::post;

    public Task<Void> connect() {
        return Task.forResult(null);
    }

    /** The session's start time in ms; an error when there is no session. */
    public static Task<Long> fetchStartTimestamp(Task<?> connected) {
        return UnifiedSDK.sessionConfig == null ? Task.forError(new SdkException("no VPN session"))
                : Task.forResult(UnifiedSDK.sessionStart);
    }
}
