package app.alarm

import android.media.MediaPlayer

/**
 * Starts the shared player when preparation finishes; `mp` is ignored, so attach this listener to
 * that same instance.
 */
internal object AlarmPlayer {

    private fun setPlaying(playing: Boolean) {
    }

    init {
        PlayerPreparedListener
    }

    var player: MediaPlayer = MediaPlayer()

    val instance: AlarmPlayer get() = this

    /** A player that was never started is left alone: stopping it unprepared throws. */
    fun stop() {
        if (player.isPlaying) player.stop()
    }

    internal object PlayerPreparedListener
        : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            setPlaying(playing = false)
            player.start()
        }
    }

}
