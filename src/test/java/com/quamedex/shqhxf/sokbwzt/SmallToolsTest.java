/*
 * Each test opens the main screen on its fourth tab, taps one tool button and builds the tool
 * screen from the intent that the tap started. The tool's behaviour is then checked against
 * Robolectric shadows. The weather and thermometer tests read from a local WeatherServer, whose
 * base URL is written into the weather_radar preferences before every test. Animation frames are
 * paused, so the helpers advance the main looper's clock in fixed steps. waitFor also sleeps on
 * the real clock, which gives the server's replies time to arrive.
 */
package com.quamedex.shqhxf.sokbwzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quamedex.shqhxf.sokbwzt.activity.clone.CloneKtActivity;
import com.quamedex.shqhxf.sokbwzt.activity.small.GradienterActivity;
import com.quamedex.shqhxf.sokbwzt.activity.small.RulerActivity;
import com.quamedex.shqhxf.sokbwzt.activity.small.TempActivity;
import com.quamedex.shqhxf.sokbwzt.activity.small.WeatherActivity;
import com.quamedex.shqhxf.sokbwzt.fragment.SmallFunctionFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import small.function.lib.activity.CompassActivity;
import small.function.lib.activity.FlashlightActivity;
import small.function.lib.adapter.DailyAdapter;
import small.function.lib.view.GradienterView;
import small.function.lib.view.RulerView;
import weather.server.WeatherServer;
import zxs.yq.cyboxlifeee.R;

/**
 * E1-E7: the tools tab ("工具") of the main screen; each button opens its tool, which does its work.
 * Weather and thermometer ask the weather stand-in server on 127.0.0.1 (set through the weather_base_url setting).
 */
@RunWith(RobolectricTestRunner.class)
public class SmallToolsTest {
    /**
     * Opened in setUp and closed in tearDown, so each test gets its own server.
     */
    private WeatherServer server;
    /**
     * Replaced on every tap call, so it always refers to the screen from the latest tap.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Retrofit delivers callbacks on the main thread only on Dalvik; make it see the device VM.
        String vm = System.getProperty("java.vm.name");
        // Building a Retrofit builder while the property reads Dalvik makes Retrofit settle its
        // platform now. The name is restored right after, so nothing else in the JVM sees the
        // change.
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        server = new WeatherServer(new File("stubs/weather/server/weather-data.json"), 0);
        // commit writes the URL synchronously, so it is in place before any weather screen is
        // built.
        prefs().edit().putString("weather_base_url", server.baseUrl()).commit();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("weather_radar", Context.MODE_PRIVATE);
    }

    /** Opens the tools tab and taps one button; returns the screen it starts. */
    private Intent tap(int button) {
        // A fresh main activity is built on each call, so no earlier tab state carries over.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // from now on frames run only when the test moves the clock (the buttons' animations loop forever)
        ShadowChoreographer.setPaused(true);
        // Index 3 is the tools tab; 500 ms of looper time lets the page change and fragment
        // creation run while frames are paused.
        main.tabs.selectTab(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View tools = null;
        // If several tools fragments are attached, the last one wins; if none are, tools stays
        // null and the click throws.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SmallFunctionFragment) {
                tools = fragment.getView();
            }
        }
        tools.findViewById(button).performClick();
        step();
        // Returns null when the button started nothing, so each test's getComponent call would
        // then throw.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Runs what is due, frames included (a pending layout holds back posted work until its frame runs). */
    private static void step() {
        // 50 ms is enough to run a pending frame and the work posted behind it, but it stops
        // animations from spinning forever.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * The loop makes at most 100 rounds. Each round sleeps 30 ms of real time, so background
     * network threads can finish, and then advances the main looper by 200 ms so their posted
     * callbacks run. That is about 3 s real and 20 s looper time before the final assert fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a province, then a city, in the city picker. */
    private static void pick(String province, String city) {
        // The province list is the latest dialog. Clicking an item opens the city list, which then
        // becomes the latest dialog, so the two lookups must happen in this order.
        AlertDialog provinces = ShadowAlertDialog.getLatestAlertDialog();
        // Items are matched by their exact label text.
        shadowOf(provinces).clickOnItem(Arrays.asList(shadowOf(provinces).getItems()).indexOf(province));
        AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(cities).clickOnItem(Arrays.asList(shadowOf(cities).getItems()).indexOf(city));
        step();
    }

    @Test
    public void weatherForSavedCityThenPickedCityThenUnknownCode() throws Exception {
        Intent intent = tap(R.id.qib1);
        assertEquals(WeatherActivity.class.getName(), intent.getComponent().getClassName());
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        // The first reading is for the city already saved in preferences; the screen shows it only
        // once tv_temp reads "3".
        waitFor(() -> text(weather, R.id.tv_temp).equals("3"));
        assertEquals("北京", text(weather, R.id.tv_title));
        assertEquals("晴", text(weather, R.id.tv_tq));
        assertEquals("1024", text(weather, R.id.tv_qy));
        assertEquals("西北风12km/h", text(weather, R.id.tv_fk));
        assertEquals("35%", text(weather, R.id.tv_sd));
        RecyclerView daily = weather.findViewById(R.id.date_weather);
        // Both the daily list and the five-day list must hold five rows. The first daily row's
        // wind must match the current wind text.
        assertEquals(5, daily.getAdapter().getItemCount());
        assertEquals("西北风12km/h", ((DailyAdapter) daily.getAdapter()).getData().get(0).getWind());
        assertEquals(5, ((RecyclerView) weather.findViewById(R.id.day_5)).getAdapter().getItemCount());

        weather.findViewById(R.id.tv_title).performClick();
        pick("广东", "深圳");
        // Both the temperature and the title must change, which shows the reply belongs to the
        // newly picked city and not to an old one.
        waitFor(() -> text(weather, R.id.tv_temp).equals("23") && text(weather, R.id.tv_title).equals("深圳"));
        assertEquals("阵雨", text(weather, R.id.tv_tq));
        assertEquals("南风8km/h", text(weather, R.id.tv_fk));
        // Picking a city stores its code under weather_city_num in the same preferences the server
        // URL lives in.
        assertEquals("101280601", prefs().getString("weather_city_num", null));

        // An unknown code is stored and a new screen is built, so this request is made from
        // onCreate and not from the city picker.
        prefs().edit().putString("weather_city_num", "101999999").commit();
        WeatherActivity unknown = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        waitFor(() -> "天气查询失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed request the temperature field stays empty.
        assertEquals("", text(unknown, R.id.tv_temp));
    }

    @Test
    public void thermometerForSavedCityThenPickedCityThenUnknownCode() throws Exception {
        Intent intent = tap(R.id.qib4);
        assertEquals(TempActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so the test can pause and resume this same screen later.
        ActivityController<TempActivity> controller = Robolectric.buildActivity(TempActivity.class, intent).setup();
        TempActivity temp = controller.get();
        waitFor(() -> text(temp, R.id.tv_wd).equals("3℃"));
        assertEquals("35%", text(temp, R.id.tv_sd));
        assertEquals("12km/h", text(temp, R.id.tv_sfd));

        temp.findViewById(R.id.tv_location).performClick();
        pick("上海", "上海");
        // the label fades to the new city in 200 ms, the reading comes from the server
        waitFor(() -> text(temp, R.id.tv_wd).equals("12℃") && text(temp, R.id.tv_location).equals("上海"));
        assertEquals("72%", text(temp, R.id.tv_sd));

        // a city code changed elsewhere is picked up on resume; the server refuses this one
        controller.pause();
        prefs().edit().putString("weather_city_num", "101999999").commit();
        controller.resume();
        waitFor(() -> "天气查询错误！".equals(ShadowToast.getTextOfLatestToast()));
        // A refused request leaves the last good reading on screen.
        assertEquals("12℃", text(temp, R.id.tv_wd));
    }

    @Test
    public void flashlightSwitchesTorch() {
        // One camera, "0", reports a flash unit, and the camera permission is granted before the
        // tool opens; the torch state is then read back from the CameraManager shadow.
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        Intent intent = tap(R.id.qib2);
        assertEquals(FlashlightActivity.class.getName(), intent.getComponent().getClassName());
        FlashlightActivity light = Robolectric.buildActivity(FlashlightActivity.class, intent).setup().get();
        ImageView button = light.findViewById(R.id.iv_flashlight);
        button.performClick();
        step();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        // The icon is checked by the resource it was built from, once for on and once for off
        // after the second click.
        assertEquals(R.drawable.ic_flashlight_on, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        step();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        assertEquals(R.drawable.ic_flashlight_off, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rulerShowsRulerAndTopBarCloses() {
        Intent intent = tap(R.id.qib5);
        assertEquals(RulerActivity.class.getName(), intent.getComponent().getClassName());
        RulerActivity ruler = Robolectric.buildActivity(RulerActivity.class, intent).setup().get();
        assertNotNull(findRuler(ruler.findViewById(android.R.id.content)));
        ruler.findViewById(R.id.topbarSmallRuler).performClick();
        assertTrue(ruler.isFinishing());
    }

    /**
     * Depth-first search of the view tree; it returns the first RulerView found, or null if there
     * is none.
     */
    private static RulerView findRuler(View v) {
        if (v instanceof RulerView) return (RulerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RulerView r = findRuler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * Registers each sensor with the application's SensorManager shadow and returns that manager,
     * so events can be pushed to whatever listeners the tool screen registers.
     */
    private static SensorManager sensors(Sensor... list) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        for (Sensor sensor : list) {
            shadowOf(manager).addSensor(sensor);
        }
        return manager;
    }

    @Test
    public void levelShowsTiltFromSensors() {
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        SensorManager manager = sensors(accel, magnet);
        Intent intent = tap(R.id.qib6);
        assertEquals(GradienterActivity.class.getName(), intent.getComponent().getClassName());
        GradienterActivity level = Robolectric.buildActivity(GradienterActivity.class, intent).setup().get();
        // field pointing north; gravity tilted 30° about the long axis (roll), none about the short one
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnet, new float[]{0f, 30f, -30f}).build());
        // The gravity vector has magnitude √(4.9² + 8.487²) = √96.04 = 9.8. The ratio 4.9 / 8.487
        // ≈ 0.577 = tan 30°, so the tilt reads 30° on one axis. The other axis has no component,
        // so it reads 0°.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{4.9f, 0f, 8.487f}).build());
        assertEquals("0°", text(level, R.id.tv_gradienter1));
        assertEquals("30°", text(level, R.id.tv_gradienter2));
        assertTrue(level.findViewById(R.id.GradienterView_View) instanceof GradienterView);
    }

    @Test
    public void compassShowsHeadingFromSensor() {
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        SensorManager manager = sensors(orientation, ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
                ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        Intent intent = tap(R.id.qib7);
        assertEquals(CompassActivity.class.getName(), intent.getComponent().getClassName());
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class, intent).setup().get();
        // A heading of 135.4° is shown as 135 followed by its compass sector label.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{135.4f, 0f, 0f}).build());
        assertEquals("135°东南", text(compass, R.id.tv_compass));
        // the dial turns to -heading and stays there when the turn ends
        assertTrue(compass.findViewById(R.id.iv_compass).getAnimation().getFillAfter());
    }

    @Test
    public void cloneButtonOpensPhoneClone() {
        // No checks beyond the started component, since this tool's behaviour is tested in
        // CloneTest.
        assertEquals(CloneKtActivity.class.getName(), tap(R.id.qib3).getComponent().getClassName());
    }
}
