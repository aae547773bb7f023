/*
 * Static helpers that gate SDK calls on initialization and deliver outcomes to two kinds of
 * integrator callback: a java.util.function.Consumer, which gets a GliaException or null, and a
 * RequestCallback, which gets a result and an error. The run helpers execute an action and turn
 * any Throwable into a GliaException for the callback. The RequestCallback notifiers and
 * runWithCallback catch Exceptions thrown by the callback and log them at INFO. The Consumer
 * notifiers let such exceptions reach the caller.
 */
package com.zenrolix;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.androidsdk.Glia;
import com.zenrolix.androidsdk.GliaException;
import com.zenrolix.androidsdk.LogLevel;
import com.zenrolix.androidsdk.RequestCallback;

import io.reactivex.rxjava3.functions.Action;

import java.util.function.Consumer;

public class CallbackUtils {

    /**
     * Fails by throwing a GliaException with cause INVALID_INPUT, rather than reporting through a
     * callback as the run helpers do.
     */
    public static void checkInitialized() {
        if (!Glia.isInitialized()) {
            throw new GliaException("SDK is not initialized", GliaException.Cause.INVALID_INPUT);
        }
    }

    // Actions
    public static void runIfInitialized(@NonNull Action action, @Nullable Consumer errorCallback) {
        // When the SDK is not initialized, the action never runs and the optional error consumer
        // gets an INVALID_INPUT GliaException.
        if (!Glia.isInitialized()) {
            if (errorCallback != null) {
                errorCallback.accept(
                        new GliaException(
                                "SDK is not initialized",
                                GliaException.Cause.INVALID_INPUT)
                );
            }
            return;
        }
        // Any Throwable from the action, Errors included, is logged and converted. If the error
        // consumer throws inside logAndNotifyError, that exception leaves this method.
        try {
            action.run();
        } catch (Throwable exception) {
            logAndNotifyError(errorCallback, exception, exception.getMessage());
        }
    }

    public static void runIfInitializedWithCallback(@NonNull Action action, @Nullable RequestCallback<?> callback) {
        // When the SDK is not initialized, the callback gets a null result with an INVALID_INPUT
        // error. This call sits outside any try, so a callback that throws propagates to the
        // caller.
        if (!Glia.isInitialized()) {
            if (callback != null) {
                callback.onResult(null,
                        new GliaException(
                                "SDK is not initialized",
                                GliaException.Cause.INVALID_INPUT)
                );
            }
            return;
        }

        runWithCallback(action, callback);
    }

    // Safe runners
    public static void runWithCallback(@NonNull Action action, @Nullable RequestCallback<?> callback) {
        // A successful action delivers nothing here, so the action must report any result itself.
        // On failure the error is logged before the callback sees it.
        try {
            action.run();
        } catch (Throwable exception) {
            Logger.INSTANCE.e("Glia", exception.getMessage(), exception);
            if (callback != null) {
                // The try keeps an Exception thrown by integrator code from escaping after the
                // original failure has already been logged.
                try {
                    callback.onResult(null, GliaException.from(exception));
                } catch (Exception callbackException) {
                    String callbackLog = "Exception when executing integrator callback: " + callbackException;
                    Logger.INSTANCE.log(LogLevel.INFO, "Glia", callbackLog, null);
                    callbackException.printStackTrace();
                }
            }
        }
    }

    public static void checkMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new GliaException(
                    "Not on main thread",
                    GliaException.Cause.NOT_MAIN_THREAD);
        }
    }

    // Error notifiers
    public static void notifyError(@Nullable Consumer callback, @NonNull GliaException.Cause cause, @NonNull String message) {
        // A null callback is ignored, and an exception thrown by the consumer reaches the caller.
        if (callback == null) return;
        callback.accept(new GliaException(message, cause));
    }

    public static void notifyCallbackError(@Nullable RequestCallback callback, @NonNull GliaException.Cause cause, @NonNull String message) {
        if (callback == null) return;

        // The error is built directly from message and cause, not through GliaException.from.
        try {
            callback.onResult(null, new GliaException(message, cause));
        } catch (Exception callbackException) {
            String callbackLog = "Exception when executing integrator callback: " + callbackException;
            Logger.INSTANCE.log(LogLevel.INFO, "Glia", callbackLog, null);
            callbackException.printStackTrace();
        }
    }

    /**
     * Unlike logAndNotifyError, this helper logs nothing.
     */
    public static void notifyThrowable(@Nullable Consumer callback, @NonNull Throwable throwable) {
        if (callback == null) return;
        callback.accept(GliaException.from(throwable));
    }

    public static void logAndNotifyError(@Nullable Consumer callback, Throwable exception, String message) {
        // Logging happens before the null check, so the failure is recorded even when there is no
        // callback.
        Logger.INSTANCE.e("Glia", message, exception);
        if (callback == null) return;
        callback.accept(GliaException.from(exception));
    }

    public static void notifyCallbackThrowable(@Nullable RequestCallback callback, @NonNull Throwable throwable) {
        if (callback == null) return;

        try {
            callback.onResult(null, GliaException.from(throwable));
        } catch (Exception callbackException) {
            String callbackLog = "Exception when executing integrator callback: " + callbackException;
            Logger.INSTANCE.log(LogLevel.INFO, "Glia", callbackLog, null);
            callbackException.printStackTrace();
        }
    }

    public static <T> void notifyCallbackResult(@Nullable RequestCallback<T> callback, @Nullable T data) {
        if (callback == null) return;

        try {
            // A null data value is passed through as is, together with a null error.
            callback.onResult(data, null);
        } catch (Exception callbackException) {
            String callbackLog = "Exception when executing integrator callback: " + callbackException;
            Logger.INSTANCE.log(LogLevel.INFO, "Glia", callbackLog, null);
            callbackException.printStackTrace();
        }
    }

    public static void notifyEmpty(@Nullable Consumer callback) {
        if (callback == null) return;
        // Null here means completion without error, since the other Consumer notifiers pass a
        // GliaException.
        callback.accept(null);
    }
}
