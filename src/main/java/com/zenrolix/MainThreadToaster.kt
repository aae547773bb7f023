/*
 * Shows a long toast asking the user to restart and log in again, posted to the main looper so any
 * thread can call it. With a null context nothing is shown.
 */
package com.zenrolix

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

internal class MainThreadToaster(val context: Context? = null) {

    fun showAuthError() {
        postToMainThread {
            "Please restart the app and log in again. There is an authentication issue.".toastOnMainThread()
        }
    }

    private fun String.toastOnMainThread(duration: Int = Toast.LENGTH_LONG) {
        context?.let {
            Toast.makeText(context, this, duration).show()
        }
    }

    companion object {
        private fun postToMainThread(function: () -> Unit) {
            // A new main-looper Handler is made on each call, so the toast runs after
            // showAuthError returns.
            Handler(Looper.getMainLooper()).post { function.invokeAction() }
        }

        private fun (() -> Unit).invokeAction() {
            this()
        }
    }
}
