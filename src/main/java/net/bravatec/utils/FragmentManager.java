/*
 * Turns a configured tab into the fragment that shows its content. A caller fills a Builder with
 * the tab type, the tab list, and either an index into that list or a tab object, then calls
 * build. Build picks the tab, with the explicit tab winning over the index, and switches on the
 * type to create the matching fragment. It passes along a background taken from the tab or given
 * by the caller. After each build the builder drops its tab list and index, so both must be set
 * again before building from the list once more.
 */
package net.bravatec.utils;

import java.util.List;

import net.bravatec.api1.entities.TabContext;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.AccountFragment;
import net.bravatec.fragments.CollectionsFragment;
import net.bravatec.fragments.CommunityFragment;
import net.bravatec.fragments.CopyrightFragment;
import net.bravatec.fragments.CouponsFragment;
import net.bravatec.fragments.CoursesFragment;
import net.bravatec.fragments.CoursesWeekFragment;
import net.bravatec.fragments.FanWallFragment;
import net.bravatec.fragments.FavoritesFragment;
import net.bravatec.fragments.FranchiseFragment;
import net.bravatec.fragments.HomeFragment;
import net.bravatec.fragments.LinksFragment;
import net.bravatec.fragments.MusicFragment;
import net.bravatec.fragments.NewsCategoriesFragment;
import net.bravatec.fragments.NewsFragment;
import net.bravatec.fragments.PhotoFragment;
import net.bravatec.fragments.StoreFragment;
import net.bravatec.fragments.TopUsersFragment;
import net.bravatec.fragments.VideosCategoriesFragment;
import net.bravatec.fragments.VideosFragment;
import net.bravatec.fragments.WebViewFragment;
import net.bravatec.fragments.location.LocationFragment;
import net.bravatec.fragments.menu.MenuCategoryFragment;
import net.bravatec.fragments.photomissions.PhotomissionsFragment;
import net.bravatec.fragments.show.ShowsFragment;
import net.bravatec.fragments.training.TrainingCategoryFragment;

import org.holoeverywhere.app.Fragment;

public class FragmentManager {

    /**
     * Read on every build of a COURSES tab: true yields the week-view fragment, false the plain
     * course fragment. It is static and mutable, so a change affects every builder from then on.
     */
    public static boolean COURSE_WEEK_VIEW = true;

    /**
     * Collects state through the setters for build to consume; the type field alone decides which
     * fragment class is made, and the tab only supplies data to it.
     */
    public static class Builder {
        private Tab.TabType type;
        private List<Tab> tabs;
        private int choosenTab;
        private Tab selectedTab;

        public void setTabType(Tab.TabType type) {
            this.type = type;
        }

        public void setTabs(List<Tab> tabs) {
            this.tabs = tabs;
        }

        public void setChoosenTab(int choosenTab) {
            this.choosenTab = choosenTab;
            // Clearing the explicit tab lets this index take effect, since build prefers
            // selectedTab whenever it is non-null.
            this.selectedTab = null;
        }

        public void setSelectedTab(Tab selectedTab) {
            this.selectedTab = selectedTab;
        }

        /**
         * Uses the tab's own background. With no selected tab, tabs must have been set since the
         * last build and choosenTab must be a valid index, or get throws; selectedTab survives a
         * build, so it keeps overriding the index until setChoosenTab is called.
         */
        public Fragment build() {
            final Tab tab;
            if (selectedTab != null) {
                tab = selectedTab;
            } else {
                tab = tabs.get(choosenTab);
            }

            String background = tab.getBackground();

            return buildFragment(tab, background);
        }

        /**
         * Same tab selection as build(), but the caller's background replaces the tab's own.
         */
        public Fragment build(String background) {
            Tab tab;
            if (selectedTab != null) {
                tab = selectedTab;
            } else {
                tab = tabs.get(choosenTab);
            }

            return buildFragment(tab, background);
        }

        /**
         * Switches on the builder's type, not on anything read from the tab, so type must be set
         * and must suit the tab. Most branches pass only the background, while some also read the
         * tab's head, layout, content or login fields.
         */
        private Fragment buildFragment(Tab tab, String background) {
            Fragment fragment;
            switch (type) {
                case HOME:
                    fragment = HomeFragment.newInstance(tab, background);
                    break;
                case IMAGE:
                    // Fallback when the layout string is not an integer: "3" gives 3, while "abc"
                    // or null makes parseInt throw NumberFormatException, which is swallowed,
                    // leaving 4.
                    int layout = 4;
                    try {
                        layout = Integer.parseInt(tab.getLayout());
                    } catch (NumberFormatException e) {
                    }
                    fragment = PhotoFragment.newInstance(background, layout);
                    break;
                case VIDEO:
                    if (tab.hasCategorization()) {
                        fragment = VideosCategoriesFragment.newInstance(background);
                    } else {
                        fragment = VideosFragment.newInstance(background);
                    }
                    break;
                case MENU:
                    fragment = MenuCategoryFragment.newInstance(tab.getHead(), background);
                    break;
                case LOCATION:
                    fragment = LocationFragment.newInstance(background);
                    break;
                case FRANCHISEES:
                    fragment = FranchiseFragment.newInstance(background);
                    break;
                case NEWS:
                    if (tab.hasCategorization()) {
                        fragment = NewsCategoriesFragment.newInstance(background);
                    } else {
                        fragment = NewsFragment.newInstance(background);
                    }
                    break;
                case LINK:
                    fragment = LinksFragment.newInstance(background);
                    break;
                case STORE:
                    fragment = StoreFragment.newInstance(background);
                    break;
                case SHOW:
                    fragment = ShowsFragment.newInstance(background);
                    break;
                case TRACK:
                    fragment = MusicFragment.newInstance(background);
                    break;
                case FAVORITE:
                    // The only branch that passes the whole tab list, read here before the reset
                    // at the end clears it.
                    fragment = FavoritesFragment.newInstance(background, tabs);
                    break;
                case COUPON:
                    fragment = CouponsFragment.newInstance(background);
                    break;
                case ACCOUNT:
                    fragment = AccountFragment.newInstance(background, tab.getMembersEnabledState(), tab.getAccountEditEnabledState());
                    break;
                case TOPUSERS:
                    fragment = TopUsersFragment.newInstance(background);
                    break;
                case COPYRIGHT:
                    fragment = new CopyrightFragment();
                    break;
                case WEBPAGE:
                    fragment = WebViewFragment.newInstance(tab.getContent());
                    break;
                case COLLECTIONS:
                    fragment = CollectionsFragment.newInstance(tab.getHead(), background);
                    break;
                case FANWALL:
                    fragment = FanWallFragment.newInstance(background);
                    break;
                case TRAININGPLAN:
                    fragment = TrainingCategoryFragment.newInstance(background, 0);
                    break;
                case COURSES:
                    // Both branches break inside the if, so COURSES never falls through to
                    // COMMUNITY.
                    if (COURSE_WEEK_VIEW) {
                        fragment = CoursesWeekFragment.newInstance(background);
                        break;
                    } else {
                        fragment = CoursesFragment.newInstance(background);
                        break;
                    }
                case COMMUNITY:
                    fragment = CommunityFragment.newInstance(background);
                    break;
                case PHOTOMISSIONS:
                    // Bundles the tab's id and login fields into a TabContext for the
                    // photomissions fragment.
                    TabContext tabContext = new TabContext(tab.getUniqueId(), tab.getLoginContext(), tab.getLoginContextId());
                    fragment = PhotomissionsFragment.newInstance(background, tabContext);
                    break;
                default:
                    // Types without a branch get an empty base Fragment instead of an exception.
                    fragment = new Fragment();
            }
            // Runs after every branch, including the default, so a later list-based build needs
            // setTabs and setChoosenTab again; type and selectedTab are kept.
            tabs = null;
            choosenTab = -1;
            return fragment;
        }
    }
}
