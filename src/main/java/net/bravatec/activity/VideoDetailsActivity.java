/*
 * Details screen for one video, headed by its title and filled through showDetails.
 */
package net.bravatec.activity;

import net.bravatec.apis.Video;

/**
 * Shows the video given as extra "Video".
 */
public class VideoDetailsActivity extends DetailsActivity {

    @Override
    protected void showObject() {
        Video video = getIntent().getParcelableExtra("Video");
        showDetails(video.getTitle(), video);
    }
}
