// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubePlayerSupportFragment
// (the API is not served by any registry here). Initializing reports the service's state, which this
// stand-in finds missing, to the listener, as the real fragment does when the YouTube app is absent.
package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationFailure(this,
                YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(requireContext()));
    }
}
