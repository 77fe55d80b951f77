// Stand-in for the YouTube Android Player API, which no registry here serves: why a player failed to start.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
