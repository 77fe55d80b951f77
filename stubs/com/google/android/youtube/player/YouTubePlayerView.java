// Stand-in for the YouTube Android Player API, which no registry here serves: a plain view, made only in its
// player activity, whose player writes what it is asked to play to the log.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

	public YouTubePlayerView(Context context) {
		super(context);
		if (!(context instanceof YouTubeBaseActivity))
			throw new IllegalStateException("YouTubePlayerView needs a YouTubeBaseActivity as its context");
		setBackgroundColor(Color.BLACK);
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		listener.onInitializationSuccess(this, new YouTubePlayer() {
			private PlayerStyle style;

			public void setPlayerStyle(PlayerStyle style) {
				this.style = style;
			}

			public void loadVideo(String videoId) {
				Log.i("YouTubePlayer", "loadVideo " + videoId + " style " + style);
			}
		}, false);
	}
}
