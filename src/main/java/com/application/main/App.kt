/*
 * Sets up the process. It stores the Application in static fields, loads feedback sounds and
 * starts Koin with TabRegistry.tabs. MobclickAgent starts here only when consent is already
 * recorded.
 */
package com.application.main

import android.app.Application
import android.content.Context
import app.feedback.FeedbackPlayer
import app.glide.options.TabRegistry
import app.push.settings.PushSettings
import com.umeng.analytics.MobclickAgent
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

class App : Application() {

    companion object {
        /**
         * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        lateinit var context: Context

        @JvmStatic
        val CONTEXT: Context get() = context

        private lateinit var instance: App

        @JvmStatic
        fun getInstance(): App = instance
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first, so code run by loadSounds or the Koin modules can reach App.context and
        // getInstance.
        instance = this
        context = this
        FeedbackPlayer.loadSounds(this)
        // One container per Application instance (tests build a new Application each time).
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(TabRegistry.tabs)
        }
        // Consent given on an earlier launch: the SDKs start at once; otherwise SplashActivity
        // starts them when the user agrees.
        if (PushSettings.privacyAgreed) initSdk()
    }

    fun initSdk() {
        MobclickAgent.init(this)
    }
}
