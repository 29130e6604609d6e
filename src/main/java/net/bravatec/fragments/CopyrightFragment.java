/*
 * Fills three text views of a fixed layout from the AppData constants and colours them from the
 * app's colour scheme; no data is requested.
 */
package net.bravatec.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.bravatec.R;
import net.bravatec.constants.AppData;
import net.bravatec.constants.UI;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Fragment;

/**
 * The copyright tab: the app's name, version and URL. Built without arguments.
 */
public class CopyrightFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_copyright);
        layout.setBackgroundColor(UI.COLORS.getGlobalBackground());
        // The name takes the title colour; the version and the URL take the plain text colour.
        showText(layout, R.id.copyright_name, AppData.NAME, UI.COLORS.getGlobalTitle());
        // The version is formatted into a string resource, so the wording around the number comes
        // from the resources.
        showText(layout, R.id.copyright_version, getString(R.string.tab_copyright_version, AppData.VERSION), UI.COLORS.getGlobalText());
        showText(layout, R.id.copyright_url, AppData.URL, UI.COLORS.getGlobalText());
        return layout;
    }

    /**
     * Each id must name a TextView in the inflated layout.
     */
    private void showText(View layout, int id, String text, int color) {
        TextView view = (TextView) layout.findViewById(id);
        view.setText(text);
        view.setTextColor(color);
    }
}
