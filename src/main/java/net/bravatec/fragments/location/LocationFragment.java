/*
 * Builds the locations list tab, which is loaded by the LOCATIONS request. A tap starts
 * DetailsActivity with the detail type named after the LOCATION tab type and the tapped row as a
 * parcel.
 */
package net.bravatec.fragments.location;

import android.content.Intent;
import android.os.Parcelable;

import java.util.Locale;

import net.bravatec.activity.DetailsActivity;
import net.bravatec.apis.Tab;
import net.bravatec.fragments.base.TabListFragment;
import net.bravatec.interace.DataProvider;
import net.bravatec.services.ApiClient;

/**
 * The locations tab: name and address; a tap opens the location's details, as a favourite
 * location does.
 */
public class LocationFragment extends TabListFragment {

    public static LocationFragment newInstance(String backgroundUrl) {
        return withArguments(new LocationFragment(), backgroundUrl);
    }

    @Override
    protected void openItem(DataProvider item) {
        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        // The type extra is the enum name in lower case using the default locale, so
        // DetailsActivity must compare it in that form.
        intent.putExtra(DetailsActivity.INTENT_DETAILS_TYPE, Tab.TabType.LOCATION.name().toLowerCase(Locale.getDefault()));
        // The cast requires every location row to be Parcelable; a row that is not fails here with
        // ClassCastException.
        intent.putExtra(DetailsActivity.INTENT_DETAILS_OBJECT, (Parcelable) item);
        startActivity(intent);
    }

    @Override
    protected int getRequestId() {
        return ApiClient.LOCATIONS;
    }

    @Override
    public Tab.TabType getType() {
        return Tab.TabType.LOCATION;
    }
}
