/*
 * Shows two single-choice dialogs in turn: the provinces, then the cities of the province picked.
 * Each row of the array is split at '|' into a province and a comma-separated city list. The
 * current value, split on the separator, preselects matching entries in both dialogs. Picking a
 * city dismisses its dialog and hands the listener that dialog's ListView as the view, along with
 * both parts.
 */
package com.basic.modular.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.basic.modular.R;

import java.util.Arrays;

/**
 * Picks a province, then one of its cities (R.array.address_list: "province|city,city,...");
 * the listener gets "province" + separator + "city".
 */
public class AddressSelectUtil {

    public interface OnAddressSelectListener {
        void onAddressSelect(View view, String address, String[] parts);
    }

    private final Context context;

    public AddressSelectUtil(Context context) {
        this.context = context;
    }

    public void showPickerView(String current, String separator, OnAddressSelectListener listener) {
        String[] rows = context.getResources().getStringArray(R.array.address_list);
        String[] provinces = new String[rows.length];
        for (int i = 0; i < rows.length; i++) provinces[i] = rows[i].substring(0, rows[i].indexOf('|'));
        // Pattern.quote makes the separator literal, so "|" or "." split as typed rather than as
        // regex. For example, "A-B" with "-" gives ["A","B"].
        String[] now = current == null ? new String[0] : current.split(java.util.regex.Pattern.quote(separator));
        // indexOf gives -1 when the saved province is not in the list, which leaves nothing
        // checked. The same holds for the city below.
        int checked = now.length > 0 ? Arrays.asList(provinces).indexOf(now[0]) : -1;
        new AlertDialog.Builder(context)
                .setTitle("选择省份")
                .setSingleChoiceItems(provinces, checked, (dialog, which) -> {
                    dialog.dismiss();
                    String[] cities = rows[which].substring(rows[which].indexOf('|') + 1).split(",");
                    int cityChecked = now.length > 1 ? Arrays.asList(cities).indexOf(now[1]) : -1;
                    new AlertDialog.Builder(context)
                            .setTitle(provinces[which])
                            .setSingleChoiceItems(cities, cityChecked, (d, city) -> {
                                d.dismiss();
                                ListView list = ((AlertDialog) d).getListView();
                                listener.onAddressSelect(list, provinces[which] + separator + cities[city],
                                        new String[]{provinces[which], cities[city]});
                            })
                            .show();
                })
                .show();
    }
}
