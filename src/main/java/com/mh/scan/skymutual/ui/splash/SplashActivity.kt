/*
 * Shows the splash screen and decides when to leave it for AlarmTabActivity. The agreement links
 * are fetched first. If privacy consent was already recorded, the animation plays at once;
 * otherwise the privacy dialog runs first. Starting the animation also starts the account request
 * and a 3-second timer that opens the main screen. onDestroy clears pending posts so the timer
 * cannot fire after the splash is gone.
 */
package com.mh.scan.skymutual.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.application.main.App
import com.mh.scan.skymutual.R
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.alarm.main.AlarmTabActivity
import com.tortavex.uweyct.base.BaseActivity
import app.network.api.ProtocolApi
import app.common.util.PrefsHelper
import app.common.util.RenameDialog
import app.common.util.Tracker
import app.ui.dialog.privacy.agreement.popup.view.PrivacyDialog
import app.ui.dialog.privacy.agreement.popup.view.PrivacyDialogListener
import app.push.settings.PushSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivity : BaseActivity() {

    /**
     * Created without an explicit looper, so it uses the looper of the thread that builds the
     * activity. Only goMainTask is posted to it.
     */
    private val handler = Handler()
    /**
     * Posted once, 3000 ms after the animation starts. It logs the event, then navigates.
     */
    private val goMainTask = Runnable {
        Tracker.event("splash", "goMain")
        startMainActivity()
    }
    private val mainHandler = Handler(Looper.getMainLooper())

    // layout resource id
    override fun getLayoutId() = R.layout.activity_splash

    override fun initListeners() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback, including goMainTask, so leaving during the
        // 3-second wait never opens the main screen afterwards.
        mainHandler.removeCallbacksAndMessages(null)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed by returning true, so the splash cannot be dismissed with it. Other
        // keys get default handling.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) true else super.onKeyDown(keyCode, event)
    }

    override fun initData(bundle: Bundle?) {
        // Runs before the consent check, so the agreement links are requested even while the
        // dialog is showing.
        getAgreementList()
        if (PushSettings.privacyAgreed) {
            showSplash()
        } else {
            PrivacyDialog.show(this, object : PrivacyDialogListener {
                // Declining closes the splash without reaching the main screen.
                override fun onCancel() { finish() }
                override fun onAgree() {
                    // The flag is saved first so later launches skip the dialog. SDK setup runs
                    // only after consent.
                    PushSettings.privacyAgreed = true
                    App.getInstance().initSdk()
                    showSplash()
                }
            })
        }
    }

    @SuppressLint("CheckResult")
    fun showSplash() {
        playSplashAnimation()
    }

    fun playSplashAnimation() {
        this@SplashActivity.findViewById<LottieAnimationView>(R.id.iv_ani).run {
            visibility = View.VISIBLE
            this@SplashActivity.findViewById<LottieAnimationView>(R.id.iv_ani).playAnimation()
        }
        // The account request and the timer start alongside the animation. Navigation waits for
        // neither the callback nor the end of the animation.
        fetchAccount()
        handler.postDelayed(goMainTask, 3000L)
    }

    // Baidu channel builds use fixed agreement pages; other channels load them from the server.
    fun getAgreementList() {
        val channel = RenameDialog.getChannel(this)
        if (channel.contains("baidu")) {
            with(PrefsHelper) {
                put("privacy_agreement", "https://h5.appvendor.example/protocol-config/sampleapp/3d1466660a5f4993bf096132693107d2.html")
                put("user_agreement", "https://h5.appvendor.example/protocol-config/sampleapp/9b1d6001ad2c48f69d6284325be197f8.html")
                put("sdk_list_agreement", "https://h5.appvendor.example/protocol-config/sampleapp/422d7ea39afe448898c771c2d5652ef5.html")
                put("detailed_list_agreement", "https://h5.appvendor.example/protocol-config/sampleapp/30e43258fc7541edb9b37721a28d9364.html")
            }
        } else {
            // This scope is not tied to the activity, so the request can finish after the splash
            // closes. Any exception is swallowed, and previously stored links stay as they were.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val response = ProtocolApi(1).create().fetchList()
                    if (response.code == 200 && response.data != null) {
                        // Types 1, 2, 7 and 8 map to the privacy, user, SDK-list and detailed-list
                        // keys. Null items and other types are skipped. If two items share a type,
                        // the later one overwrites the earlier.
                        for (item in response.data!!) {
                            if (item != null && item.protocolType == 1) PrefsHelper.put("privacy_agreement", item.protocolUrl)
                            if (item != null && item.protocolType == 2) PrefsHelper.put("user_agreement", item.protocolUrl)
                            if (item != null && item.protocolType == 7) PrefsHelper.put("sdk_list_agreement", item.protocolUrl)
                            if (item != null && item.protocolType == 8) PrefsHelper.put("detailed_list_agreement", item.protocolUrl)
                        }
                    }
                } catch (e: Exception) {}
            }
        }
    }

    fun startMainActivity() {
        val intent = Intent(this@SplashActivity, AlarmTabActivity::class.java)
        // If AlarmTabActivity is already in the task, the activities above it are cleared.
        // finish() then removes the splash, so Back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("tag", "splash")
        startActivity(intent)
        finish()
    }

    fun fetchAccount() {
        KeyInfro.getAcccount("sampleapp", false, "appvendor", object : AccountCallBack() {
            // Each callback stores its key and secret under a fixed preference pair. It may arrive
            // after navigation, because nothing waits for it.
            override fun baiduInfro(key: String?, secret: String?) {
                PrefsHelper.put("baidu_ak", key)
                PrefsHelper.put("baidu_sk", secret)
            }
            override fun zijieInfro(key: String?, secret: String?) {
                PrefsHelper.put("huoshan_ak", key)
                PrefsHelper.put("huoshan_sk", secret)
            }
        })
    }
}
