// Stand-in for the VPN SDK's callback that completes a bolts task with what it is told.
package vpn.sdk.core;

import bolts.Task;
import bolts.TaskCompletionSource;

import vpn.sdk.lib.callbacks.Callback;
import vpn.sdk.lib.errors.SdkException;

public class TaskCallback<T> implements Callback<T> {
    public final CompletionSource<T> completionSource = new CompletionSource<>();

    @Override
    public void onChanged(T value) {
        completionSource.setResult(value);
    }

    @Override
    public void onError(SdkException error) {
        completionSource.setError(error);
    }

    /** A bolts completion source whose task is a public field. */
    public static class CompletionSource<T> extends TaskCompletionSource<T> {
        public final Task<T> task = getTask();
    }
}
