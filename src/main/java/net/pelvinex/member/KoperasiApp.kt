package net.pelvinex.member

import android.app.Application

import net.pelvinex.member.data.local.SessionManager
import net.pelvinex.member.data.local.ThemeManager
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.notification.NotificationHelper

class KoperasiApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Must run before any repository or session lookup (see RetrofitClient.init).
        SessionManager.init(this)
        ThemeManager.init(this)
        RetrofitClient.init(this)
        NotificationHelper.createChannels(this)
    }

    companion object {
        private lateinit var instance: KoperasiApp

        fun getInstance(): KoperasiApp = instance
    }
}
