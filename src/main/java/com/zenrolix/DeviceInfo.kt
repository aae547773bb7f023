/*
 * Describes the running device as a Gson-serialized object with snake_case keys; every value is
 * fixed at construction from constants and android.os.Build.
 */
package com.zenrolix

import android.os.Build
import com.google.gson.annotations.SerializedName
import java.util.Locale

internal class DeviceInfo() {

    @SerializedName("browser_type")
    private val browserType = "android_sdk"
    @SerializedName("device_type")
    private val deviceType = "mobile"
    @SerializedName("os_type")
    private val osType = "Android " + Build.VERSION.SDK_INT
    @SerializedName("browser_name")
    private val browserName = buildBrowserName()


    companion object {

        private fun buildBrowserName(): String {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // Avoids repeating the brand when the model already begins with it, ignoring case:
            // manufacturer "samsung" and model "samsung X1" give "Samsung X1", while "Google" and
            // "Pixel 7" give "Google Pixel 7".
            if (model.lowercase(Locale.getDefault()).startsWith(manufacturer.lowercase(Locale.getDefault()))) {
                return model.replaceFirstChar { char ->
                    char.uppercase()
                }
            } else {
                return manufacturer.replaceFirstChar { char ->
                    char.uppercase()
                }.plus(" ").plus(model)
            }
        }
    }
}
