/*
 * Shows one YouTube video full screen, with the video id passed as an intent extra. Callers build
 * the intent through the companion's launch helper. onCreate hides the system bars, sets the
 * layout, then ties the player view to the activity lifecycle. Once the player reports ready, it
 * loads the video from zero seconds and starts it.
 */
package com.galvimex.andsportfive.youtube

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.galvimex.andsportfive.R
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class YoutubePlayerActivity : AppCompatActivity() {

    companion object {
        const val PARAM_ID = "param_id"

        @JvmStatic
        fun getLaunchIntent(context: Context?, videoId: String?): Intent {
            // A null videoId is still stored, so setupVideo reads null and plays nothing.
            return Intent(context, YoutubePlayerActivity::class.java).putExtra(PARAM_ID, videoId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        val insetsController = WindowCompat.getInsetsController(window, window.decorView)
        insetsController.hide(WindowInsetsCompat.Type.systemBars())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_player)
        setupVideo()
    }

    private fun setupVideo() {
        val videoId: String? = intent.getStringExtra(PARAM_ID)
        val playerView: YouTubePlayerView = findViewById(R.id.youtube_player_view)
        // The player view is added as a lifecycle observer so it receives the activity's lifecycle
        // events.
        lifecycle.addObserver(playerView)
        // Without an id, no listener is attached and the player stays empty.
        videoId?.let {
            playerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
                override fun onReady(youTubePlayer: YouTubePlayer) {
                    // The video is loaded inside onReady, starting at 0 seconds, because that
                    // callback runs only once the player can take commands.
                    youTubePlayer.loadVideo(videoId, 0F);
                    youTubePlayer.play();
                }
            })
        }

    }

}
