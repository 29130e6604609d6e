/*
 * Shows a tab's home slides in a swipeable pager with an underline indicator, an optional top
 * banner and a Facebook attend button laid over the pager. onActivityCreated reads the tab's
 * autoslide and scale settings and sends API request 41. Its response reaches refreshData, which
 * refills the homescreens list that GalleryAdapter reads and may ask for the shown event's
 * attenders, whose answer comes back as id 40. A tap on the attend button asks the activity to add
 * the user, and an id-39 response carries an event id whose slides are then marked attended. The
 * page index is shared by the page listener, the autoslide timer and the response handler, so the
 * attend button follows the visible slide.
 */
package net.bravatec.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.viewpagerindicator.UnderlinePageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.bravatec.R;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.apis.Attender;
import net.bravatec.apis.Attenders;
import net.bravatec.apis.Homescreen;
import net.bravatec.apis.Homescreens;
import net.bravatec.apis.Show;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.interace.OnRefreshListener;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class HomeFragment extends BaseFragment implements OnRefreshListener {

    /**
     * Slides in display order; the adapter, listeners and timer all index into this one list, so
     * responses clear and refill it rather than replace it.
     */
    private List<Homescreen> homescreens = new ArrayList<Homescreen>();

    private GalleryAdapter adapter;

    private UnderlinePageIndicator indicator;
    private ImageView topBanner;

    private ViewPager pager;

    private View progress;

    /**
     * Derived from the tab's slide scale mode in onActivityCreated and handed to each slide
     * fragment the adapter creates.
     */
    private ImageView.ScaleType scaleType;

    /**
     * Exists only between onStart and onStop while autoslide is enabled; null otherwise, so
     * onStart can tell whether one is running.
     */
    private Timer timer;
    /**
     * Index of the slide the attend button and autoslide refer to; written by the page listener,
     * the timer task and refreshData.
     */
    private int page = 0;

    /**
     * Set by the page listener on every selection; the timer task reads it and clears it.
     */
    private boolean pageChangedManually = false;
    private Tab tab;
    private int autoslideDelay;
    private boolean autoslideEnabled;

    private View fbAttend;
    /**
     * Event id of the shown slide when it is a show that has one, null otherwise; attender
     * responses for any other id are dropped.
     */
    private String fbEventId;

    /**
     * The arguments carry the tab, read in onCreateView, and a background URL under the same key
     * NewsFragment uses.
     */
    public static HomeFragment newInstance(Tab tab, String url) {
        HomeFragment home = new HomeFragment();
        Bundle args = new Bundle();
        args.putParcelable("tab", tab);
        args.putString("AppMakerBase:backgroundUrl", url);
        home.setArguments(args);
        return home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.home_fragment);
        // Must be read before getFbAttendParams below, which reads the tab's attend position.
        tab = getArguments().getParcelable("tab");
        setBackground(view);
        fbAttend = inflater.inflate(R.layout.facebook_attend);
        // Stays hidden until a show slide with an event id is selected or loaded.
        fbAttend.setVisibility(View.INVISIBLE);
        fbAttend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an unattended slide starts the add request; the progress dialog shown here
                // is hidden when the id-39 response arrives.
                if (!homescreens.get(page).isAttended()) {
                    ((MainContentActivity) getActivity()).showProgressDialog(R.string.show_adding_attend);
                    ((MainContentActivity) getActivity()).addToAttenders(fbEventId);
                }
            }
        });
        view.addView(fbAttend, getFbAttendParams());
        pager = (ViewPager) view.findViewById(R.id.home_pager);
        adapter = new GalleryAdapter(getChildFragmentManager());
        topBanner = (ImageView) view.findViewById(R.id.top_banner);
        progress = view.findViewById(R.id.progress);
        pager.setAdapter(adapter);
        indicator = (UnderlinePageIndicator) view.findViewById(R.id.home_indicator);
        indicator.setViewPager(pager);
        // Set on the indicator, which setViewPager attached to the pager, so the underline and
        // this listener both receive page changes.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                page = position;
                pageChangedManually = true;
                // For a show with an event id, an unattended slide asks for the attenders again so
                // the icon can switch once the user is found; an attended one shows the attended
                // icon at once. Any other slide clears fbEventId so late attender responses are
                // ignored.
                if ("show".equals(homescreens.get(position).getType())) {
                    fbEventId = ((Show) homescreens.get(position).getData()).getFbEventId();
                    if (StringUtils.isEmpty(fbEventId)) {
                        fbAttend.setVisibility(View.INVISIBLE);
                    } else {
                        ImageView fbIcon = (ImageView) fbAttend.findViewById(R.id.facebook_attend_icon);
                        if (!homescreens.get(position).isAttended()) {
                            requestFacebookEventAttenders(fbEventId);
                            fbIcon.setImageResource(R.drawable.ic_fb_attend);
                        } else {
                            fbIcon.setImageResource(R.drawable.ic_fb_attended);
                        }
                        fbAttend.setVisibility(View.VISIBLE);
                    }
                } else {
                    fbEventId = null;
                    fbAttend.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs before onStart, so the timer set up in onStart sees these values.
        autoslideEnabled = tab.isAutoslideEnabled();
        autoslideDelay = tab.getAutoslideDelay();
        // Any mode other than "fill" falls back to FIT_CENTER.
        if (tab.getSlideScaleMode().equals("fill")) {
            scaleType = ImageView.ScaleType.CENTER_CROP;
        } else {
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }
        // The banner image is read from a fixed file in the app's external Graphics directory; a
        // tap opens the global banner link in whatever app handles ACTION_VIEW.
        if (UI.GLOBALS != null && UI.GLOBALS.isTopBanerEnabled()) {
            File file = new File(getActivity().getExternalFilesDir("Graphics"), "topbanner.png");
            topBanner.setImageURI(Uri.fromFile(file));
            topBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browse = new Intent(Intent.ACTION_VIEW);
                    browse.setData(Uri.parse(UI.GLOBALS.getTopBannerHref()));
                    startActivity(browse);
                }
            });
        } else {
            topBanner.setVisibility(View.GONE);
        }
        // Loading starts only after the settings above are in place, because the response handler
        // reads tab and the adapter reads scaleType.
        requestData();
    }

    /**
     * The codes tr, tl, br and bl pick a corner; any other value adds no rule, which leaves the
     * button at the layout's top left.
     */
    private RelativeLayout.LayoutParams getFbAttendParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if ("tr".equals(tab.getAttendPosition())) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if ("tl".equals(tab.getAttendPosition())) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if ("br".equals(tab.getAttendPosition())) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else if ("bl".equals(tab.getAttendPosition())) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // The same margin goes on all four sides, so it keeps the button off both edges of
        // whichever corner it sits in.
        int margin = getResources().getDimensionPixelSize(R.dimen.fb_attend_margin);
        layoutParams.setMargins(margin, margin, margin, margin);
        return layoutParams;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The null check keeps a single timer per start; onStop cancels and clears it.
        if (timer == null && autoslideEnabled) {
            timer = new Timer();
            // Advances the pager periodically, skipping one tick after a manual page change
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (pageChangedManually) {
                        pageChangedManually = false;
                    } else {
                        // Wraps to the first slide after the last, e.g. with 3 slides page 2
                        // becomes 0; with no slides page stays 0.
                        page = page + 1 < homescreens.size() ? page + 1 : 0;
                        // The TimerTask runs on the timer's own thread, so the pager is moved on
                        // the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pager.setCurrentItem(page);
                                // If the selection change reaches the page listener it sets the
                                // flag; clearing it here keeps the next tick from being skipped as
                                // though the user had swiped.
                                pageChangedManually = false;
                            }
                        });
                    }
                }
            }, autoslideDelay, autoslideDelay);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled Timer cannot be rescheduled, so it is dropped and onStart builds a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Rebuilds the pages from the current list without fetching anything.
     */
    public void refreshData() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshData(int requestId, Object response) {
        switch (requestId) {
            // Response to the homescreen request sent by requestData.
            case 41: {
                Homescreens screens = (Homescreens) response;
                homescreens.clear();
                // Autosort picks the sorted order of the response; either way the list is refilled
                // in place.
                if (tab.isAutosortEnabled()) {
                    homescreens.addAll(screens.getSortedHomescreens());
                } else {
                    homescreens.addAll(screens.getHomescreens());
                }
                // With no slides, the attend button keeps whatever state it had.
                if (!homescreens.isEmpty()) {
                    // Uses the page index kept from before the reload, so the button matches the
                    // slide the pager shows; with fewer slides the pager shows the last one.
                    page = Math.min(page, homescreens.size() - 1);
                    if ("show".equals(homescreens.get(page).getType())) {
                        fbEventId = ((Show) homescreens.get(page).getData()).getFbEventId();
                        if (StringUtils.isEmpty(fbEventId)) {
                            fbAttend.setVisibility(View.INVISIBLE);
                        } else {
                            // Unlike the page listener, this shows the button before the attenders
                            // answer; the id-40 response then sets the icon.
                            fbAttend.setVisibility(View.VISIBLE);
                            requestFacebookEventAttenders(fbEventId);
                        }
                    } else {
                        fbEventId = null;
                        fbAttend.setVisibility(View.INVISIBLE);
                    }
                }
                // getItemPosition returns POSITION_NONE, so this call makes the pager rebuild
                // every page from the refilled list.
                progress.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                break;
            }
            case 40: {
                Attenders attenders = (Attenders) response;
                // Answers for an event other than the shown slide's are dropped.
                if (!StringUtils.equals(fbEventId, attenders.getId())) {
                    break;
                }
                fbAttend.setVisibility(View.VISIBLE);
                // Each attender's id is compared with the signed-in user's numeric id.
                long userId = ((MainContentActivity) getActivity()).getFbUserId();
                ImageView fbIcon = (ImageView) fbAttend.findViewById(R.id.facebook_attend_icon);
                // The icon is reset to "attend" first and switches to "attended" only when the
                // user's id is in the list.
                fbIcon.setImageResource(R.drawable.ic_fb_attend);
                TextView text = (TextView) fbAttend.findViewById(R.id.facebook_attend_title);
                // A match also marks every slide for this event attended, so later selections show
                // the attended icon without asking again.
                for (Attender attender : attenders.getAttenders()) {
                    if (attender.getId() == userId) {
                        Log.d("AppMaker", "update check in");
                        updateAttender(attenders.getId());
                        fbIcon.setImageResource(R.drawable.ic_fb_attended);
                    }
                }
                break;
            }
            case 39:
                // The response is the event id the user was added to; its slides are marked
                // attended even if another slide is shown now, but the icon changes only when that
                // event is still the shown one.
                updateAttender((String) response);
                ((MainContentActivity) getActivity()).hideProgressDialog();
                if (((String) response).equals(fbEventId)) {
                    ImageView fbIcon = (ImageView) fbAttend.findViewById(R.id.facebook_attend_icon);
                    fbIcon.setImageResource(R.drawable.ic_fb_attended);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Matches slides whose type equals the lower-cased SHOW name and whose event id equals
     * eventId; several slides may share one event and all are marked.
     */
    private void updateAttender(String eventId) {
        for (Homescreen homescreen : homescreens) {
            if (homescreen.getType().equals(Tab.TabType.SHOW.name().toLowerCase())) {
                Show show = (Show) homescreen.getData();
                if (show != null && StringUtils.isNotEmpty(show.getFbEventId()) && show.getFbEventId().equals(eventId)) {
                    homescreen.setAttended(true);
                }
            }
        }
    }

    /**
     * Skipped when the fragment has no activity or no Facebook connection, in which case the
     * button keeps its current icon.
     */
    private void requestFacebookEventAttenders(String eventId) {
        MainContentActivity parent = (MainContentActivity) getActivity();
        if (parent != null && parent.isConnectedWithFacebook()) {
            parent.getFacebookEventAttenders(eventId);
        }
    }

    /**
     * Its response arrives in refreshData with id 41.
     */
    @Override
    public void requestData() {
        ((MainContentActivity) getActivity()).sendApiRequest(41);
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.HOME;
    }

    /**
     * Builds one slide fragment per homescreens entry on demand, passing the tab's alignment and
     * scale type with pinch zoom off.
     */
    private class GalleryAdapter extends FragmentPagerAdapter {

        public GalleryAdapter(FragmentManager fm) {
            super(fm);
        }

        // Forces pages to be recreated on every data set change
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return ImageFragment.newInstance(homescreens.get(position), scaleType, tab.getSlideAlign(), false);
        }

        @Override
        public int getCount() {
            return homescreens.size();
        }

    }
}
