/*
 * Looks up city codes and weather rows in a SQLite file named data.db in the app's database
 * directory. Both static queries get their connection from openDatabase, which copies data.db out
 * of the app assets when the file is absent and then opens it. Each query reads with a cursor and
 * closes the cursor and the database before it returns. A lookup that finds nothing gives null
 * from findCityCode or an empty list from queryWeather.
 */
package com.quamedex.shqhxf.sokbwzt.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quamedex.shqhxf.sokbwzt.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import small.function.lib.model.WeatherInfoBean;

/**
 * 操作数据库类
 */

@SuppressLint("SdCardPath")
public class CityDatabase {

    /**
     * Returns the city_num of the first citys row whose name equals the cleaned input, or null for
     * a null or empty name or when no row matches.
     */
    public static String findCityCode(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // replace drops every occurrence of the character, not only a trailing one, so a name
        // written with or without it looks up the same row.
        name = name.contains("市") ? name.replace("市", "") : name;

        SQLiteDatabase db = new CityDatabase().openDatabase(App.getInstance());

        String cityName;
        Cursor cursor = db.rawQuery("select * from citys where name=?", new String[]{name});
        if (cursor.moveToFirst()) {
            cityName = cursor.getString(cursor.getColumnIndex("city_num"));
            cursor.close();
            db.close();
            return cityName;
        }

        cursor.close();
        db.close();
        return null;
    }

    /**
     * cityCode must equal a code exactly, e.g. "10" matches 10 only. Returns an empty list when
     * nothing matches.
     */
    public static List<WeatherInfoBean> queryWeather(String cityCode) {
        SQLiteDatabase db = new CityDatabase().openDatabase(App.getInstance());
        Cursor cursor = db.rawQuery("select * from weatherinfobean where code = ? ", new String[]{cityCode});
        List<WeatherInfoBean> cityList = new ArrayList<>();
        if(cursor.moveToFirst()){

            do {
                WeatherInfoBean city = new WeatherInfoBean();
                city.setCode(cursor.getInt(cursor.getColumnIndex("code")));
                city.setWea(cursor.getString(cursor.getColumnIndex("wea")));
                cityList.add(city);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return cityList;
    }

    /**
     * 打开数据库的操作方法
     */
    public SQLiteDatabase openDatabase(Context context) {
        // getDatabasePath gives the data.db file; its parent directory is kept so it can be
        // created below when missing.
        String pathStr = context.getDatabasePath("data.db").getParent();
        String dbPath = pathStr + "/data.db";
        File dbFile = new File(dbPath);

        if (dbFile.exists()) {
            Log.i("test", "存在数据库");
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            return db;
        } else {
            File path = new File(pathStr);
            Log.i("test", "pathStr=" + path);

            // mkdir also returns false when the directory already exists; the result is only
            // logged, and the copy goes ahead either way.
            boolean flag = path.mkdir();
            if (flag) {
                Log.i("test", "创建成功");
            } else {
                Log.i("test", "创建失败");
            }
            try {

                //得到资源
                AssetManager am = context.getAssets();
                //得到数据库的输入流
                InputStream is = am.open("data.db");

                Log.i("test", is+"");
                //用输出流写到应用的数据库目录
                FileOutputStream fos = new FileOutputStream(dbFile);
                //创建byte数组  用于1KB写一次
                byte[] buffer = new byte[1024];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // count bytes just read, so a short last chunk is not padded.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);

                }

                //最后关闭就可以了
                fos.flush();
                fos.close();
                is.close();
                // The second call now finds the copied file and takes the branch that opens it.
                return openDatabase(context);

            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

    }


}
