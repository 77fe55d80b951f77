// Stand-in for the YouTube Android Player API, which no registry here serves.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	enum PlayerStyle {
		CHROMELESS
	}

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
	}

	void setPlayerStyle(PlayerStyle style);

	void loadVideo(String videoId);
}
