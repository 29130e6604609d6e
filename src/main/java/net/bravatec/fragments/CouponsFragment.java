/*
 * Extends the tab list for coupons, using request COUPONS. Stored coupons from the activity's
 * database fill an empty list before the base setup runs. Each server answer is merged in getRows,
 * and a tap in openItem writes the used mark back. The activity's getCouponsFromDb and
 * updateCoupon act as the shared store, so the used mark outlasts new answers.
 */
package net.bravatec.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.bravatec.activity.BaseActivity;
import net.bravatec.adapters.ListAdapter;
import net.bravatec.apis.Coupon;
import net.bravatec.apis.ItemList;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.interace.DataProvider;
import net.bravatec.services.ApiClient;

/**
 * The coupons tab. The coupons are kept in the device database: the kept ones show at once, the
 * server's list then replaces them, each keeping the used mark stored for it. A tap marks a coupon
 * used; used coupons are shown faded.
 */
public class CouponsFragment extends TabListFragment {

    public static CouponsFragment newInstance(String backgroundUrl) {
        return withArguments(new CouponsFragment(), backgroundUrl);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only when the list is empty, so a recreated view keeps the items it already holds
        // instead of adding the stored ones twice.
        if (items.isEmpty()) {
            items.addAll(((BaseActivity) getActivity()).getCouponsFromDb());
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected ListAdapter createAdapter() {
        return new ListAdapter(ListAdapter.AdapterType.TITLE_AND_TEXT, getLayoutInflater(), mBitmapCache, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Used rows get alpha 0.4, and unused rows are set back to 1, because a recycled
                // row may still carry the faded value.
                row.setAlpha(((Coupon) getItem(position)).isUsed() ? 0.4f : 1f);
                return row;
            }
        };
    }

    @Override
    protected List<? extends DataProvider> getRows(ItemList<?> answer) {
        BaseActivity activity = (BaseActivity) getActivity();
        List<Coupon> kept = activity.getCouponsFromDb();
        @SuppressWarnings("unchecked")
        List<Coupon> coupons = (List<Coupon>) answer.getItems();
        for (Coupon coupon : coupons) {
            // Any stored coupon with the same id copies its used flag onto the server coupon;
            // every stored coupon is scanned for each server coupon.
            for (Coupon keptCoupon : kept) {
                if (keptCoupon.getId().equals(coupon.getId())) {
                    coupon.setUsed(keptCoupon.isUsed());
                }
            }
            // Every server coupon is passed to updateCoupon with its used mark, so the store
            // follows the server's list.
            activity.updateCoupon(coupon);
        }
        return coupons;
    }

    @Override
    protected void openItem(DataProvider item) {
        Coupon coupon = (Coupon) item;
        // A coupon that is already used is left alone, so a second tap changes nothing.
        if (!coupon.isUsed()) {
            coupon.setUsed(true);
            ((BaseActivity) getActivity()).updateCoupon(coupon);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getRequestId() {
        return ApiClient.COUPONS;
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.COUPON;
    }
}
