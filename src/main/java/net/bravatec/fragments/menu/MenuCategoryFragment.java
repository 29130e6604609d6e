/*
 * Lists menu categories inside the hosting MainContentActivity. onActivityCreated builds the list
 * and asks the activity for menu data with request id 53, and the answers come back through
 * refreshData. A Menus result refills the category list, sets each submenu's favorite state and
 * sends one likes request (id 25) per submenu; each Like result then updates the matching
 * submenu's count. Tapping a category opens a MenuFragment for it with the header and background
 * urls. The host must be a MainContentActivity, since every request and navigation casts to it.
 */
package net.bravatec.fragments.menu;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import net.bravatec.R;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.Like;
import net.bravatec.apis.LikeParam;
import net.bravatec.apis.MenuCategory;
import net.bravatec.apis.Menus;
import net.bravatec.apis.SubMenu;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.fragments.BaseFragment;
import net.bravatec.interace.DataProvider;
import net.bravatec.interace.OnRefreshListener;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ListView;

public class MenuCategoryFragment extends BaseFragment implements OnRefreshListener {

	/**
	 * Backing list for the adapter; refreshData refills this same object in place rather than
	 * replacing it.
	 */
	private List<DataProvider> menus;
	private ListView listView;
	private View empty;
	private View layout;
    private ImageView header;
	private BaseAdapter adapter;

    private static final String HEADER_URL_KEY = "headerUrl";

	private String headerUrl;
    /**
     * The header url goes under HEADER_URL_KEY and the background under "AppMakerBase:backgroundUrl".
     */
    public static MenuCategoryFragment newInstance(String url, String backgroundUrl) {
        MenuCategoryFragment f = new MenuCategoryFragment();
        Bundle args = new Bundle();
        args.putString(HEADER_URL_KEY, url);
        args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
        f.setArguments(args);

        return f;
    }

    public MenuCategoryFragment() {
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_menu);

        mTopBanner = (ImageView) layout.findViewById(R.id.top_banner);

		listView = (ListView) layout.findViewById(R.id.list);
        empty = layout.findViewById(R.id.empty);

        header = (ImageView) inflater.inflate(R.layout.list_menu_header);

        listView.setEmptyView(empty);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getArguments() != null)
            headerUrl = getArguments().getString(HEADER_URL_KEY);

        initTopBanner();

        // The header image is added only for a non-empty url, as a non-selectable row; it changes
        // the header count that the click handler subtracts.
        if (!StringUtils.isEmpty(headerUrl)) {
			listView.addHeaderView(header, null, false);
            mBitmapCache.loadImage(headerUrl, header, null);
        }

		menus = new ArrayList<>();
        adapter = new ListAdapter(ListAdapter.AdapterType.TITLE_AND_TEXT, getLayoutInflater(), mBitmapCache, menus);

		listView.setAdapter(adapter);
		listView.setDividerHeight((int) getResources().getDimension(R.dimen.list_divider));
        listView.setDivider(new ColorDrawable(UI.COLORS.getCellSeparator()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include header rows: with the header present, getHeaderViewsCount
                // is 1, so a tap at position 1 opens menus.get(0).
                MenuFragment menuFragment = MenuFragment.newInstance(headerUrl, mBackgroundUrl, (MenuCategory) menus.get(position - listView.getHeaderViewsCount()));
                ((MainContentActivity) getActivity()).addContent(Tab.TabType.MENU.name().toLowerCase(), menuFragment);
            }
        });

		// Data arrives asynchronously through refreshData, after the adapter and list exist.
		requestData();
        setBackground(layout);
	}

	@SuppressWarnings("unchecked")
	public void refreshData(int requestId, Object result) {
		// Results of any other type are ignored.
		if (result instanceof Menus) {
			Menus menusData = (Menus) result;
			menus.clear();
			menus.addAll(menusData.sort());

            if (menus.isEmpty()) {
                empty.setVisibility(View.GONE);
            }

			// Likes and favorite flags are set on the submenus of menusData; each likes request is
			// answered later as a separate Like result.
			for (SubMenu subMenu : menusData.getSubmenus()) {
                requestLikesCount(subMenu);
                updateFavorite(subMenu);
            }
			adapter.notifyDataSetChanged();
		} else if (result instanceof Like) {
            Like like = (Like) result;
			// Every menu entry is treated as a MenuCategory, and every submenu whose id equals the
			// like's id takes its count.
			for (DataProvider menu : menus) {
                for (SubMenu subMenu : ((MenuCategory) menu).getSubmenus()) {
                    if (subMenu.getId().equals(like.getId())) {
                        subMenu.setLikes(like.getLikes());
                    }
                }
            }
			adapter.notifyDataSetChanged();
		}
	}

    /**
     * Builds a GET likes query for type "menu" and this submenu's id.
     */
    private void requestLikesCount(SubMenu subMenu) {
        LikeParam params = new LikeParam();
        params.setMethos(HttpMethod.GET);
        params.setType("menu");
        params.setTypeId(subMenu.getId());
        // 25: likes request id
        ((MainContentActivity) getActivity()).sendApiRequest(25, params);
    }

    private void updateFavorite(SubMenu subMenu) {
        // Favorite state comes from the activity, looked up by submenu id and the "menu" type.
        subMenu.setFavorite(((MainContentActivity) getActivity()).isFavorite(subMenu.getId(), "menu"));
    }

	public void requestData() {
        // 53: menu data request id
        ((MainContentActivity) getActivity()).sendApiRequest(53);
	}

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.MENU;
    }
}
