/*
 * Shows the submenus of one MenuCategory passed in the arguments, with an optional header image
 * and a background. onActivityCreated builds a MenuAdapter over that category, and tapping a row
 * flips that submenu's hidden flag and redraws the list. refreshData reacts only to Like results,
 * copying like counts onto submenus with a matching id; a Menus result does nothing. requestData
 * asks the MainContentActivity for menu data with request id 53.
 */
package net.bravatec.fragments.menu;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import net.bravatec.R;
import net.bravatec.activity.MainContentActivity;
import net.bravatec.adapters.MenuAdapter;
import net.bravatec.apis.Like;
import net.bravatec.apis.MenuCategory;
import net.bravatec.apis.Menus;
import net.bravatec.apis.SubMenu;
import net.bravatec.apis.Tab;
import net.bravatec.constants.UI;
import net.bravatec.fragments.BaseFragment;
import net.bravatec.interace.OnRefreshListener;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ListView;

public class MenuFragment extends BaseFragment implements OnRefreshListener {

	private MenuAdapter adapter;
    private MenuCategory category;
	private ListView listView;
	private View empty;
	private View layout;
    private ImageView header;

    private static final String HEADER_URL_KEY = "headerUrl";
    private static final String CATEGORY_KEY = "category";

	private String headerUrl;

    /**
     * Packs the header url, the background url under the base class's key, and the category as a
     * Parcelable.
     */
    public static MenuFragment newInstance(String url, String backgroundUrl, MenuCategory category) {
        MenuFragment f = new MenuFragment();

        Bundle args = new Bundle();
        args.putString(HEADER_URL_KEY, url);
        args.putString("AppMakerBase:backgroundUrl", backgroundUrl);
        args.putParcelable(CATEGORY_KEY, category);
        f.setArguments(args);

        return f;
    }

	public MenuFragment() {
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

		if (getArguments() != null) {
			headerUrl = getArguments().getString(HEADER_URL_KEY);
			category = getArguments().getParcelable(CATEGORY_KEY);
		}

        initTopBanner();

        // The adapter needs the category, so it is built only after the arguments are read.
        adapter = new MenuAdapter(getLayoutInflater(), category);

		// The header is added only for a non-empty url, as a non-selectable row counted in
		// getHeaderViewsCount.
		if (!StringUtils.isEmpty(headerUrl)) {
			listView.addHeaderView(header, null, false);
            mBitmapCache.loadImage(headerUrl, header, null);
		}

		listView.setAdapter(adapter);
		listView.setDividerHeight((int) getResources().getDimension(R.dimen.list_divider));
        listView.setDivider(new ColorDrawable(UI.COLORS.getCellSeparator()));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns the list position into a submenu index: with the header shown, position 1
                // becomes 0.
                position -= listView.getHeaderViewsCount();
                // Each tap toggles hidden: false becomes true, and a second tap restores false;
                // the adapter redraw shows the change.
                category.getSubmenu(position).setHidden(!category.getSubmenu(position).isHidden());
                adapter.notifyDataSetChanged();
			}
		});

        if (adapter.getCount() == 0) {
            empty.setVisibility(View.GONE);
        }

        setBackground(layout);
	}

	@SuppressWarnings("unchecked")
	public void refreshData(int requestId, Object result) {
        if (result instanceof Menus) {

        } else if (result instanceof Like) {
            Like like = (Like) result;
            // Every submenu of this category with the like's id takes the new count; no other
            // category is touched.
            for (SubMenu subMenu : category.getSubmenus()) {
                if (subMenu.getId().equals(like.getId())) {
                    subMenu.setLikes(like.getLikes());
                }
            }

            adapter.notifyDataSetChanged();
        }
	}

	public void requestData() {
        // 53: menu data request id
        ((MainContentActivity) getActivity()).sendApiRequest(53);
	}

    @Override
    public Tab.TabType getType() {
        // Reports MENUITEMS, which differs from the MENU type of the category list.
        return Tab.TabType.MENUITEMS;
    }
}
