/*
 * Checks that CoreConfiguration's constructor throws GliaException with cause INVALID_INPUT for a
 * context that is not the Application itself, and for a site id that is only whitespace.
 */
package com.zenrolix.androidsdk

import android.app.Application
import android.content.ContextWrapper
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreConfigurationTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val key = AuthorizationMethod.SiteApiKey("key-id", "key-secret")

    @Test
    fun refusesContextThatIsNotApplicationAndBlankSiteId() {
        val wrongContext = assertThrows(GliaException::class.java) {
            // Wrapping the application in a ContextWrapper is refused, even though the wrapper
            // leads to the same application.
            CoreConfiguration(key, "site", ContextWrapper(app), Region.EU)
        }
        assertEquals(GliaException.Cause.INVALID_INPUT, wrongContext.cause)
        val blankSite = assertThrows(GliaException::class.java) {
            CoreConfiguration(key, " ", app, Region.EU)
        }
        assertEquals(GliaException.Cause.INVALID_INPUT, blankSite.cause)
    }
}
