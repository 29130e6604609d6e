/*
 * Turns the COURSES answer into one row per course entry, ordered by week. It also keeps the
 * parallel courses list, so a tapped row can be traced back to its course. getRows fills both
 * lists together, and openItem relies on the base list holding exactly the returned entries in the
 * same order.
 */
package net.bravatec.fragments;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.bravatec.activity.CourseDetails;
import net.bravatec.apis.Course;
import net.bravatec.apis.CourseEntries;
import net.bravatec.apis.ItemList;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.interace.DataProvider;
import net.bravatec.services.ApiClient;

/**
 * The courses tab as a week plan: the entries of every course, week by week; a tap opens the
 * course at that entry.
 */
public class CoursesWeekFragment extends TabListFragment {

    /** The course of each row, by row. */
    private final List<Course> courses = new ArrayList<Course>();

    public static CoursesWeekFragment newInstance(String backgroundUrl) {
        return withArguments(new CoursesWeekFragment(), backgroundUrl);
    }

    @Override
    protected List<? extends DataProvider> getRows(ItemList<?> answer) {
        // The items are copied into a new list, so sorting does not reorder the answer itself.
        List<Course> byWeek = new ArrayList<Course>();
        for (Object course : answer.getItems()) {
            byWeek.add((Course) course);
        }
        // A stable sort: courses of one week keep the server's order.
        Collections.sort(byWeek, new Comparator<Course>() {
            @Override
            public int compare(Course a, Course b) {
                // Integer.compare avoids the overflow a subtraction could give; weeks 3, 1, 3 sort
                // to 1, 3, 3.
                return Integer.compare(a.getWeek(), b.getWeek());
            }
        });
        // Cleared on every answer, so courses keeps the same length and order as the entries
        // returned.
        courses.clear();
        List<CourseEntries> entries = new ArrayList<CourseEntries>();
        for (Course course : byWeek) {
            for (CourseEntries entry : course.getEntries()) {
                courses.add(course);
                entries.add(entry);
            }
        }
        return entries;
    }

    @Override
    protected void openItem(DataProvider item) {
        // indexOf uses equals, so two equal entries both map to the course of the first one.
        int row = items.indexOf(item);
        Course course = courses.get(row);
        Intent intent = new Intent(getActivity(), CourseDetails.class);
        intent.putExtra("AppMaker:Course", course);
        // The entry's index within its own course; for example, the third entry of a course gives
        // 2.
        intent.putExtra("AppMaker:Position", course.getEntries().indexOf(item));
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
