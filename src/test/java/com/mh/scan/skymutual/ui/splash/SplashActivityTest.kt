/*
 * Checks the splash screen's consent flow and what it stores. On a first launch it shows a consent
 * AlertDialog. Agreeing sets PushSettings.privacyAgreed and later starts AlarmTabActivity.
 * Cancelling only finishes the splash, and a stored consent skips the dialog. launch runs the
 * activity through setup, consentDialog reads the latest shown dialog, and mainScreenStarted moves
 * the main looper's clock forward before it takes the next started intent. Two tests read
 * PrefsHelper after launch: the agreement links served by LocalServices, and the keys set
 * beforehand as system properties.
 */
package com.mh.scan.skymutual.ui.splash

import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.common.util.PrefsHelper
import app.push.settings.PushSettings
import com.alarm.main.AlarmTabActivity
import local.server.LocalServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * setup runs the whole start-up lifecycle, so the dialog or the delayed start is already
     * posted when get returns.
     */
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * The safe cast gives null when no dialog, or no AlertDialog, was shown; callers apply !!, so
     * a missing dialog fails the test at once.
     */
    private fun consentDialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    private fun mainScreenStarted(activity: SplashActivity): Boolean {
        // Runs every delayed post due within 3000 ms of looper time. In the agree test the clock
        // has already moved 2000 ms, so the start must fall between 2000 and 5000 ms after the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        // nextStartedActivity takes the intent off the queue, so a second call returns null.
        val next = shadowOf(activity).nextStartedActivity ?: return false
        // Both the target class and the "tag" extra "splash" must match.
        return next.component?.className == AlarmTabActivity::class.java.name && next.getStringExtra("tag") == "splash"
    }

    @Test
    fun firstLaunchShowsConsentDialog() {
        launch()
        assertTrue(consentDialog()!!.isShowing)
    }

    @Test
    fun agreeStoresConsentAndOpensMainScreenAfterThreeSeconds() {
        val activity = launch()
        consentDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work posted by the click without moving the clock.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(PushSettings.privacyAgreed)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        // Two seconds after agreeing, nothing may have started yet.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(mainScreenStarted(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cancelFinishesSplash() {
        val activity = launch()
        consentDialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        // Cancelling stores no consent, and nothing starts even after the extra 3000 ms.
        assertFalse(PushSettings.privacyAgreed)
        assertFalse(mainScreenStarted(activity))
    }

    @Test
    fun launchAfterConsentSkipsDialog() {
        // Set before launch so the splash sees it at creation.
        PushSettings.privacyAgreed = true
        val activity = launch()
        // The cast to Dialog? lets a null latest dialog reach assertNull.
        assertNull(ShadowDialog.getLatestDialog() as Dialog?)
        assertTrue(mainScreenStarted(activity))
    }

    @Test
    fun agreementListStoresTheFourLinksTheServerServes() {
        LocalServices.start(RuntimeEnvironment.getApplication())
        try {
            launch()
            // The fetch answers off the main thread, so this polls real time for up to 10 seconds
            // until the detailed_list_agreement entry is non-empty.
            val deadline = System.currentTimeMillis() + 10_000
            while (PrefsHelper.getString("detailed_list_agreement").isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
            assertEquals("http://127.0.0.1:18765/pages/privacy_agreement.html", PrefsHelper.getString("privacy_agreement"))
            assertEquals("http://127.0.0.1:18765/pages/user_agreement.html", PrefsHelper.getString("user_agreement"))
            assertEquals("http://127.0.0.1:18765/pages/sdk_list_agreement.html", PrefsHelper.getString("sdk_list_agreement"))
            assertEquals("http://127.0.0.1:18765/pages/detailed_list_agreement.html", PrefsHelper.getString("detailed_list_agreement"))
        } finally {
            LocalServices.stop()
        }
    }

    @Test
    fun fetchAccountStoresTheKeysTheKeyServiceHands() {
        val keys = mapOf("key.baidu.ak" to "ak-setting", "key.baidu.sk" to "sk-setting", "key.huoshan.ak" to "hs-ak-setting", "key.huoshan.sk" to "hs-sk-setting")
        // These properties are cleared in finally, so later tests do not see them.
        keys.forEach { (k, v) -> System.setProperty(k, v) }
        try {
            PushSettings.privacyAgreed = true
            launch()
            // Asserted right after launch with no waiting, so the keys must be stored during
            // setup.
            assertEquals("ak-setting", PrefsHelper.getString("baidu_ak"))
            assertEquals("sk-setting", PrefsHelper.getString("baidu_sk"))
            assertEquals("hs-ak-setting", PrefsHelper.getString("huoshan_ak"))
            assertEquals("hs-sk-setting", PrefsHelper.getString("huoshan_sk"))
        } finally {
            keys.keys.forEach { System.clearProperty(it) }
        }
    }
}
