/*
 * Gives tap feedback by playing a short keyed sound and buzzing the device. loadSounds must run
 * first: it fills soundIds and creates soundPool, and playSound dereferences both with !!, so an
 * earlier call throws. Each new sound stops the previous one through the shared streamId.
 */
package app.feedback

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Vibrator
import com.application.main.App
import com.hoccope.app.R

object FeedbackPlayer {
    var soundPool: SoundPool? = null
    /**
     * Maps keys of mixed type to the sample ids returned by SoundPool.load. Keys match by equality
     * on Any, so the Int 100000 and the string "100000" are different keys.
     */
    var soundIds: MutableMap<Any, Int>? = null
    var vibrator: Vibrator? = null
    var audioManager: AudioManager? = null

    /**
     * Stream returned by the latest play call. It is 0 before any sound plays, and play also
     * returns 0 when it fails.
     */
    var streamId = 0
    /**
     * A key with no loaded sound still vibrates.
     */
    fun playFeedback(id: Any) {
        playSound(id)
        vibrate()
    }

    fun vibrate() {
        if(vibrator == null)
            vibrator = App.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator!!.hasVibrator()) {
            // The pattern alternates off and on times, starting with off, so 0,0,0,100 gives one
            // 100 ms buzz. The -1 means it does not repeat.
            vibrator?.vibrate(longArrayOf(0, 0, 0, 100), -1)
        }
    }


    fun playSound(id: Any) {
        if(audioManager == null)
            audioManager = App.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Unknown keys are skipped, and the previous sound keeps playing.
        if (soundIds!![id] != null) {
            // Stop the previous sound before playing the next one
            soundPool!!.stop(streamId)
            // Plays at full volume on both channels, with priority 0, no loop and normal rate.
            streamId = soundPool!!.play(soundIds!![id]!!, 1.0f, 1.0f, 0, 0, 1.0f)
        }
    }

    // Keys are digit strings, Chinese numerals, symbols, button ids and special amounts
    fun loadSounds(context: Context){
        // Each call makes a fresh map but reuses an existing pool.
        soundIds = HashMap()
        if(soundPool == null) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
            soundPool = SoundPool.Builder().setMaxStreams(16).setAudioAttributes(audioAttributes).build()
        }
        soundIds!!["0"] = soundPool!!.load(context, R.raw.pyt,1)
        soundIds!!["1"] = soundPool!!.load(context, R.raw.bir,1)
        soundIds!!["2"] = soundPool!!.load(context, R.raw.ar2,1)
        soundIds!!["3"] = soundPool!!.load(context, R.raw.ar1,1)
        soundIds!!["4"] = soundPool!!.load(context, R.raw.je4,1)
        soundIds!!["5"] = soundPool!!.load(context, R.raw.je3,1)
        soundIds!!["6"] = soundPool!!.load(context, R.raw.alt,1)
        soundIds!!["7"] = soundPool!!.load(context, R.raw.jet,1)
        soundIds!!["8"] = soundPool!!.load(context, R.raw.se7,1)
        soundIds!!["9"] = soundPool!!.load(context, R.raw.to3,1)
        // These numerals reuse the digit samples, so "3" and "叁" play the same resource through
        // separate load calls.
        soundIds!!["零"] = soundPool!!.load(context, R.raw.pyt,1)
        soundIds!!["壹"] = soundPool!!.load(context, R.raw.bir,1)
        soundIds!!["贰"] = soundPool!!.load(context, R.raw.ar2,1)
        soundIds!!["叁"] = soundPool!!.load(context, R.raw.ar1,1)
        soundIds!!["肆"] = soundPool!!.load(context, R.raw.je4,1)
        soundIds!!["伍"] = soundPool!!.load(context, R.raw.je3,1)
        soundIds!!["陆"] = soundPool!!.load(context, R.raw.alt,1)
        soundIds!!["柒"] = soundPool!!.load(context, R.raw.jet,1)
        soundIds!!["捌"] = soundPool!!.load(context, R.raw.se7,1)
        soundIds!!["玖"] = soundPool!!.load(context, R.raw.to3,1)
        soundIds!!["拾"] = soundPool!!.load(App.context, R.raw.sie,1)
        soundIds!!["佰"] = soundPool!!.load(App.context, R.raw.ba0,1)
        soundIds!!["仟"] = soundPool!!.load(App.context, R.raw.tu8,1)
        soundIds!!["万"] = soundPool!!.load(App.context, R.raw.wan,1)
        soundIds!!["亿"] = soundPool!!.load(App.context, R.raw.ie0,1)
        soundIds!!["-"] = soundPool!!.load(App.context, R.raw.mi9,1)
        soundIds!!["."] = soundPool!!.load(App.context, R.raw.lin,1)
        soundIds!![R.id.clearButton] = soundPool!!.load(context, R.raw.cl0,1)
        soundIds!![R.id.tempRecallButton] = soundPool!!.load(context, R.raw.r3,1)
        soundIds!![R.id.permRecallButton] = soundPool!!.load(context, R.raw.r4,1)
        soundIds!![R.id.temporaryButton] = soundPool!!.load(context, R.raw.c1,1)
        soundIds!![R.id.permanentButton] = soundPool!!.load(context, R.raw.c2,1)
        soundIds!![R.id.plusButton] = soundPool!!.load(context, R.raw.c0,1)
        soundIds!![R.id.closeButton] = soundPool!!.load(context, R.raw.c3,1)
        // Amount keys are Int, so callers must pass 100000 rather than "100000".
        soundIds!![100000] = soundPool!!.load(context, R.raw.w1,1)
        soundIds!![200000] = soundPool!!.load(context, R.raw.w2,1)
        soundIds!![300000] = soundPool!!.load(context, R.raw.w3,1)
    }


}
