package com.application.main

import android.app.Application
import android.content.Context
import app.feedback.FeedbackPlayer
import app.push.settings.PushSettings
import com.umeng.analytics.MobclickAgent

class App : Application() {

    companion object {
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
        instance = this
        context = this
        FeedbackPlayer.loadSounds(this)
        // Consent given on an earlier launch: the SDKs start at once; otherwise SplashActivity
        // starts them when the user agrees.
        if (PushSettings.privacyAgreed) initSdk()
    }

    fun initSdk() {
        MobclickAgent.init(this)
    }
}
