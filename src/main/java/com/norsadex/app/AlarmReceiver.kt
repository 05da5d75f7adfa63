/*
 * Starts the ring screen when an alarm broadcast arrives. If the intent's extras hold an alarm_id
 * key, its int value is forwarded to AlarmRingActivity.
 */
package com.norsadex.app

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.torvarel.tedfvf.alarm.AlarmRingActivity

/**
 * Handles incoming alarm broadcasts
 */
class AlarmReceiver : BroadcastReceiver() {

    @SuppressLint("NewApi")
    override fun onReceive(context: Context, intent: Intent) {
        Log.e("MNHGEDSKT", "---------------------")

        val bundle = intent.getExtras()
        // A broadcast with no extras, or with extras but no alarm_id, starts nothing.
        if (bundle != null) {
            if (bundle.containsKey("alarm_id")) {
                Log.e("MNHGEDSKT", "ALARM_ID")
                // Gives -1 when the key is present but holds no int value.
                val idPos = intent.getIntExtra("alarm_id", -1)
                val ringIntent = Intent(context, AlarmRingActivity::class.java)
                // A receiver's context is not an activity, so Android requires
                // FLAG_ACTIVITY_NEW_TASK to start one from it.
                ringIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ringIntent.putExtra("alarm_id", idPos)
                context.startActivity(ringIntent)
            }
        }
    }
}
