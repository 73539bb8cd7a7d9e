// Stand-in for the VPN SDK's bridge from bolts tasks to callbacks; its methods fit bolts continuations.
package support.compat.app;

import bolts.Task;

import vpn.sdk.lib.callbacks.Callback;
import vpn.sdk.lib.errors.SdkException;

public class TaskBridge {
    public static final TaskBridge callbacks = new TaskBridge();

    /** Completes a callback (such as a TaskCallback) from a finished task. */
    public <T> Void completeCallback(Callback<T> callback, Task<T> task) {
        return deliverToCallback(callback, task);
    }

    /** Hands a finished task's result, or its error, to the callback. */
    public <T> Void deliverToCallback(Callback<T> callback, Task<T> task) {
        if (task.isFaulted()) {
            Exception e = task.getError();
            callback.onError(e instanceof SdkException ? (SdkException) e : new SdkException(e));
        } else {
            callback.onChanged(task.getResult());
        }
        return null;
    }
}
