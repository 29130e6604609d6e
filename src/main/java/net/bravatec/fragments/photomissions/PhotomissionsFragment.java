/*
 * Lists the photomissions of a tab, fetched asynchronously from a REST service, and links them to
 * detail, upload, search and member-profile screens. onCreate creates the service and an adapter
 * over an empty list. onActivityCreated starts the request, whose success handler refills that
 * same list in place and notifies the adapter. The view wires item clicks to the detail screen and
 * adds search and profile buttons to the host activity's action bar, so the host must be a
 * BaseActivity.
 */
package net.bravatec.fragments.photomissions;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.R;
import net.bravatec.activity.BaseActivity;
import net.bravatec.activity.UploadPhotoActivity;
import net.bravatec.activity.base.RestBaseActivity;
import net.bravatec.activity.members.MemberProfileActivity;
import net.bravatec.activity.photomissions.PhotomissionDetailsActivity;
import net.bravatec.activity.photomissions.SearchPhotomissionsActivity;
import net.bravatec.api1.adapters.PhotomissionsAdapter;
import net.bravatec.api1.dataContainers.PhotomissionsData;
import net.bravatec.api1.entities.Photomission;
import net.bravatec.api1.entities.TabContext;
import net.bravatec.api1.services.PhotomissionDataRestService;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.fragments.base.RestFragment;
import net.bravatec.interace.OnRefreshListener;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Toast;

public class PhotomissionsFragment extends RestFragment<PhotomissionsData> implements OnRefreshListener {

    private PhotomissionDataRestService mPhotomissionService;
    private PhotomissionsAdapter mListAdapter;
    private ListView mListView;

    private List<Photomission> mPhotomissions;

    public static PhotomissionsFragment newInstance(String backgroundUrl, TabContext tabContext) {
        final PhotomissionsFragment fragment = new PhotomissionsFragment();
        final Bundle args = new Bundle();
        args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
        args.putParcelable("BaseActivity:TabContext", tabContext);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mTabContext must already be set here, since its unique id scopes the service. It comes
        // from loadFragmentParameters.
        mPhotomissionService = new PhotomissionDataRestService(getDefaultSharedPreferences(), mTabContext.getTabUniqueId());
        mPhotomissions = new ArrayList<Photomission>();
        // The adapter keeps the same list object that onSuccess later clears and refills, so the
        // list must not be replaced with a new instance. Each row's upload action calls back into
        // uploadPhoto with that row's mission id.
        mListAdapter = new PhotomissionsAdapter(mPhotomissions, getLayoutInflater(), mBitmapCache, new PhotomissionsAdapter.OnUploadPhoto() {
            @Override
            public void OnUpload(int photomissionId) {
                uploadPhoto(photomissionId);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_photomissions);
        mTopBanner = (ImageView) mRootView.findViewById(R.id.top_banner);
        mEmptyView = mRootView.findViewById(R.id.empty);
        mListView = (ListView) mRootView.findViewById(R.id.list);
        mListView.setAdapter(mListAdapter);
        mListView.setItemsCanFocus(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match list indices because the adapter is backed by this same list.
                Photomission selectedPhotomission = mPhotomissions.get(position);
                Intent intent = PhotomissionDetailsActivity.getIntent(getActivity(), mTabContext, mBackgroundUrl, "", selectedPhotomission);
                startActivity(intent);
            }
        });

        // The empty view shows while the list has no items, including before the first response
        // arrives.
        mListView.setEmptyView(mEmptyView);
        setBackground(mRootView);
        addSearchMenuItem();
        addMemberProfileMenuItem();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initTopBanner();
        // The request runs only once the activity exists, because the query and its callbacks call
        // getActivity().
        requestData();
    }

    @Override
    protected void loadFragmentParameters(Bundle parametersBundle) {
        // The tab context is read before the base call, ahead of its use in onCreate.
        mTabContext = parametersBundle.getParcelable("BaseActivity:TabContext");
        super.loadFragmentParameters(parametersBundle);
    }

    private void uploadPhoto(int photomissionId) {
        // Opens the upload screen for the mission whose row was tapped, with this tab's background
        // and context.
        Intent intent = UploadPhotoActivity.getIntent(getActivity(), mBackgroundUrl, mTabContext, photomissionId);
        startActivity(intent);
    }

    @Override
    public void requestData() {
        // Runs dataQuery through the base class's async helper, and the result lands in onSuccess
        // or onError.
        executeAsync(dataQuery);
    }

    @Override
    public void refreshData(int requestId, Object response) {

    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.PHOTOMISSIONS;
    }

    private RestBaseActivity.AsyncQuery<PhotomissionsData> dataQuery = new RestBaseActivity.AsyncQuery<PhotomissionsData>() {
        @Override
        public PhotomissionsData execute() throws Exception {
            // Runs off the UI thread per the async query contract and returns the whole mission
            // set for this tab.
            return mPhotomissionService.getMissions(getActivity());
        }

        @Override
        public void onSuccess(PhotomissionsData data) {
            // Clearing first makes a repeated request replace the list rather than append
            // duplicates.
            mPhotomissions.clear();
            mPhotomissions.addAll(data.getPhotomissions());
            mListAdapter.notifyDataSetChanged();
            ((BaseActivity) getActivity()).refreshActionBarIcons();
        }

        @Override
        public void onError(Exception e) {
            // A failed load keeps the previous list and shows a connection error. The action bar
            // is refreshed on both outcomes.
            Toast.makeText(getActivity(), getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
            ((BaseActivity) getActivity()).refreshActionBarIcons();
        }
    };

    /**
     * Builds an icon button tinted with the navigation colours by multiplying the icon with the
     * navigation icon colour. It is added to the host activity's action bar at slot 2 and opens
     * the photomission search screen.
     */
    private void addSearchMenuItem() {
        final ImageView menuItem = (ImageView) getLayoutInflater().inflate(R.layout.action_bar_item);
        menuItem.setImageResource(R.drawable.glyphicons_027_search);
        menuItem.setBackgroundColor(UI.COLORS.getNavigationBackground());
        menuItem.setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = SearchPhotomissionsActivity.getIntent(getActivity(), mTabContext, mBackgroundUrl);
                startActivity(intent);
            }
        });

        ((BaseActivity) getActivity()).addMenuItem(menuItem, 2);
    }

    /**
     * Same button construction as the search item, placed at slot 3, and it opens the current
     * member's profile for this tab.
     */
    private void addMemberProfileMenuItem() {
        final ImageView menuItem = (ImageView) getLayoutInflater().inflate(R.layout.action_bar_item);
        menuItem.setImageResource(R.drawable.glyphicons_003_user);
        menuItem.setBackgroundColor(UI.COLORS.getNavigationBackground());
        menuItem.setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = MemberProfileActivity.getIntent(getActivity(), mTabContext);
                startActivity(intent);
            }
        });

        ((BaseActivity) getActivity()).addMenuItem(menuItem, 3);
    }
}
