/*
 * Opens CourseDetails for a tapped course at position 0, so the detail screen starts at the
 * course's first entry; the list itself comes from request COURSES through the base class.
 */
package net.bravatec.fragments;

import android.content.Intent;

import net.bravatec.activity.CourseDetails;
import net.bravatec.apis.Course;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.interace.DataProvider;
import net.bravatec.services.ApiClient;

/**
 * The courses tab as a list of courses; a tap opens the course at its first entry.
 */
public class CoursesFragment extends TabListFragment {

    public static CoursesFragment newInstance(String backgroundUrl) {
        return withArguments(new CoursesFragment(), backgroundUrl);
    }

    @Override
    protected void openItem(DataProvider item) {
        Intent intent = new Intent(getActivity(), CourseDetails.class);
        // The cast assumes every row is a Course, which is put in the intent as an extra.
        intent.putExtra("AppMaker:Course", (Course) item);
        intent.putExtra("AppMaker:Position", 0);
        startActivity(intent);
    }

    @Override
    protected int getRequestId() {
        return ApiClient.COURSES;
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.COURSES;
    }
}
