/*
 * Details screen for one news item, headed by its title and filled through showDetails.
 */
package net.bravatec.activity;

import net.bravatec.apis.News;

/**
 * Shows the news item given as extra "News".
 */
public class NewsDetailsActivity extends DetailsActivity {

    @Override
    protected void showObject() {
        News news = getIntent().getParcelableExtra("News");
        showDetails(news.getTitle(), news);
    }
}
