/*
 * Details screen for one music track, headed by its title and filled from it through
 * DetailsActivity.
 */
package net.bravatec.activity;

import net.bravatec.apis.Track;

/**
 * Shows the track given as extra "Track".
 */
public class MusicTrackDetailsActivity extends DetailsActivity {

    @Override
    protected void showObject() {
        Track track = getIntent().getParcelableExtra("Track");
        showDetails(track.getTitle(), track);
    }
}
