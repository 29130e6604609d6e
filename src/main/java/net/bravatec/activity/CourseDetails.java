/*
 * Details screen for one entry of a course, filled through DetailsActivity's five-value
 * showDetails.
 */
package net.bravatec.activity;

import net.bravatec.apis.Course;
import net.bravatec.apis.CourseEntries;

/**
 * Shows the entry at "AppMaker:Position" of the course given as "AppMaker:Course", under the
 * course's title.
 */
public class CourseDetails extends DetailsActivity {

    @Override
    protected void showObject() {
        Course course = getIntent().getParcelableExtra("AppMaker:Course");
        // A missing position extra gives 0, the first entry; a position past the end of the list
        // makes get throw.
        CourseEntries entry = course.getEntries().get(getIntent().getIntExtra("AppMaker:Position", 0));
        showDetails(course.getTitle(), entry.getTitle(), entry.getSubtitle(), entry.getText(), entry.getImageUrl());
    }
}
