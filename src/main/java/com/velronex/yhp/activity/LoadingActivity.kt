package com.velronex.yhp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.bridge.handler.DeviceModule
import app.patch.PatchListener
import app.patch.PatchManager
import app.util.AppVersionUtils
import com.netease.cbgbase.common.Logger

/**
 * Splash screen that waits for a patch check and opens MainActivity after at most about 3 seconds,
 * whichever comes first.
 */
class LoadingActivity : Activity() {

    private val messageWhat = 1
    private var startTime: Long = 0
    private val handler = LaunchHandler()

    // Polls every 100 ms and opens the main screen once 3 seconds have passed
    private inner class LaunchHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == messageWhat) {
                val currentTime = System.currentTimeMillis()
                // Strictly more than 3000 ms since onCreate; with 100 ms polling the launch lands
                // between 3.0 and about 3.1 seconds.
                if (currentTime - startTime > 3000) {
                    startMainActivity()
                } else {
                    scheduleLaunchCheck()
                }
            }
        }
    }

    fun scheduleLaunchCheck() {
        // Removing first keeps at most one pending check in the queue, so repeated calls never
        // stack up timers.
        handler.removeMessages(messageWhat)
        handler.sendEmptyMessageDelayed(messageWhat, 100)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (shouldSkipLoading()) {
            startMainActivity()
            return
        }
        initAdsAndUpdate()
        // Set after initAdsAndUpdate, so the 3-second window counts from when the patch check has
        // been started.
        startTime = System.currentTimeMillis()
        scheduleLaunchCheck()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending check and the patch listener so a destroyed activity does not start MainActivity later.
        handler.removeMessages(messageWhat)
        PatchManager.instance.setListener(null)
    }

    // True when the app is only being brought back to the front instead of freshly launched
    private fun shouldSkipLoading(): Boolean {
        Logger.debug("dax_test",
            "(getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0-->" + ((getIntent().flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0).toString())
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            return true
        }
        // A LAUNCHER/MAIN intent that is not the task root means the app already has a task
        // running.
        if (!isTaskRoot) {
            val action = intent.action
            return intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action == Intent.ACTION_MAIN
        }
        return false
    }

    /**
     * Called by the timer, the patch listener (from its worker thread) and the hot-fix path: only
     * the first call starts MainActivity.
     */
    private fun startMainActivity() = runOnUiThread {
        if (!isFinishing) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    private fun initAdsAndUpdate() {
        if (AppVersionUtils.isHotFixNeedRelease(this@LoadingActivity)) {
            Logger.info("hot fix need release~")
            startMainActivity()
            return
        }
        PatchManager.instance.setListener(object : PatchListener {
            override fun onError(e: Throwable) {
                startMainActivity()
            }

            override fun onFinish() {
                startMainActivity()
            }

            override fun onSuccess() {
                startMainActivity()
            }
        })
        // Throws if "ad_root_url" is missing or not a String; the exception is not caught here.
        val rootUrl = DeviceModule.instance.sharedParams["ad_root_url"] as String
        PatchManager.instance.setRootUrl(rootUrl)
        PatchManager.instance.start()
    }
}
