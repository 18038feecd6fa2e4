// Stand-in for AndroidPicker's AddressPicker (not served): lists the provinces of the app's data.db (table citys),
// then the picked province's cities, and hands both to the listener (no county level).
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.github.gzuliyujiang.wheelpicker.contract.OnAddressPickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import java.util.LinkedHashSet;
import java.util.Set;

public class AddressPicker {
    private final Activity activity;
    private OnAddressPickedListener listener;

    public AddressPicker(Activity activity) {
        this.activity = activity;
    }

    /** Only province + city is offered. */
    public void setAddressMode(int mode) {
    }

    public void setOnAddressPickedListener(OnAddressPickedListener listener) {
        this.listener = listener;
    }

    /**
     * Here two plain list dialogs stand in for AndroidPicker's AddressPicker, which picks the
     * levels in a single wheel dialog.
     */
    public void show() {
        String[] provinces = query("select province from citys order by rowid", null);
        new AlertDialog.Builder(activity).setItems(provinces, (d, i) -> showCities(provinces[i])).show();
    }

    private void showCities(String province) {
        String[] cities = query("select name from citys where province = ? order by rowid", new String[]{province});
        new AlertDialog.Builder(activity).setTitle(province).setItems(cities, (d, i) ->
                listener.onAddressPicked(new ProvinceEntity(province), new CityEntity(cities[i]), null)).show();
    }

    private String[] query(String sql, String[] args) {
        Set<String> names = new LinkedHashSet<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("data.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names.toArray(new String[0]);
    }
}
