/*
 * Shows current temperature, humidity and wind for a saved city, with a thermometer view that
 * animates toward the new temperature. initView restores province, city name and city code from
 * the "weather_radar" preferences, plays the entrance animations and calls requestWeather. A good
 * response goes to updateWeather, which sets the texts and animates the thermograph from the old
 * value to the new one. Tapping the location opens an address picker; saveSelectedCity turns the
 * picked city into a code through CityDatabase, saves it and requests again. onResume rereads the
 * same preference keys that WeatherActivity writes, so a city chosen there triggers a new request
 * here.
 */
package com.quamedex.shqhxf.sokbwzt.activity.small;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quamedex.shqhxf.sokbwzt.api.WeatherService;
import com.quamedex.shqhxf.sokbwzt.base.BaseActivity;
import com.quamedex.shqhxf.sokbwzt.util.CityDatabase;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.github.gzuliyujiang.wheelpicker.AddressPicker;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import small.function.lib.model.XmWeatherModel;
import small.function.lib.util.PreferenceStore;
import small.function.lib.view.Thermograph;

import zxs.yq.cyboxlifeee.R;

public class TempActivity extends BaseActivity {

    /**
     * cityNum is the code sent as the location query ("weathercn:" + cityNum); these three values
     * are only defaults, replaced from preferences in initView and onResume.
     */
    private String cityNum = "101010100";//默认 北京
    private String province = "北京";
    private String city = "北京";

    /**
     * Created in initView and again in onResume; requestWeather reads its base URL from it, so it
     * must exist before any request is made.
     */
    private PreferenceStore prefs;

    @BindView(R.id.tv_wd)
    TextView tvWd;
    @BindView(R.id.tv_sd)
    TextView tv_sd;
    @BindView(R.id.tv_sfd)
    TextView tv_fd;
    @BindView(R.id.temp_view)
    Thermograph tempView;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    /**
     * 显示城市信息动画
     */
    private void showCityName() {
        // Runs as the end action of the fade-out in saveSelectedCity, so the name changes while
        // the label is invisible and then fades back in over 300 ms.
        tvLocation.setText(city);
        tvLocation.animate().alpha(1.0f).setDuration(300).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_temp;
    }

    @Override
    protected void initView() {
        // 初始化活动进入动画
        getWindow().getDecorView().getRootView().setAlpha(0);
        // The whole window starts fully transparent and fades in over 400 ms.
        getWindow().getDecorView().getRootView().animate().alpha(1).setDuration(400).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        // 设置顶部标题栏
        topBar.setTitle("温度计");
        View backView = topBar.addLeftBackImageButton();
        // Back press runs pressBackAnimation, then animateBackAndClose, then closeActivity: shrink
        // to 0.9, grow back to 1.0, then finish().
        backView.setOnClickListener(v -> pressBackAnimation(backView, v));

        //加载偏好设置
        prefs = new PreferenceStore(activity, "weather_radar");
        // When a key is missing, the current field value is used as the default, so a first launch
        // keeps the built-in city.
        province = prefs.getString("weather_province", province);
        cityNum = prefs.getString("weather_city_num", cityNum);
        city = prefs.getString("weather_city", city);

        // 初始化城市显示动画
        tvLocation.setAlpha(0f);
        tvLocation.setText(city);
        tvLocation.animate().alpha(1.0f).setDuration(500).setInterpolator(new OvershootInterpolator()).start();
        tvLocation.setOnClickListener(this::onLocationClick);

        // 初始化温度计视图动画
        tempView.setAlpha(0f);
        tempView.setScaleX(0.5f);
        tempView.setScaleY(0.5f);
        // The thermograph starts at half size and transparent, then overshoots to full size over
        // 600 ms.
        tempView.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(600).setInterpolator(new OvershootInterpolator()).start();

        //获取天气
        requestWeather();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind fills the @BindView fields through TempActivity_ViewBinding; until it
        // has run those fields are null.
        super.onCreate(savedInstanceState);
        //绑定
        ButterKnife.bind(this);
    }

    /**
     * 获取天气
     */
    private void requestWeather() {
        Retrofit.Builder builder = new Retrofit.Builder();
        // The base URL is read from preferences on every call, with a built-in default, and a new
        // Retrofit instance and service proxy are built for each request.
        builder.baseUrl(prefs.getString("weather_base_url", "https://weatherapi.market.xiaomi.com"));
        builder.addConverterFactory(GsonConverterFactory.create());
        // enqueue runs the call off the main thread; Retrofit on Android delivers the callbacks on
        // the main thread, so they can update views directly.
        builder.build()
                .create(WeatherService.class)
                .getWeather("0",
                        "0",
                        "weathercn:" + cityNum,
                        "1",
                        "YOUR_APP_KEY",
                        "YOUR_SIGN",
                        "false", "zh_cn")
                .enqueue(new Callback<XmWeatherModel>() {
                    @Override
                    public void onFailure(Call<XmWeatherModel> call, Throwable t) {
                        // Network errors and conversion errors end here: the stack trace is
                        // printed and a toast is shown, and the displayed values are left
                        // unchanged.
                        t.printStackTrace();
                        Toast.makeText(activity, "天气查询错误！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(Call<XmWeatherModel> call, Response<XmWeatherModel> response) {
                        Log.i("", "response =" + response);
                        // updateWeather reads getCurrent() without a null check, so the response
                        // must be successful and carry a body with a current block; anything else
                        // shows the same toast as a failure.
                        if (response.isSuccessful() && response.body() != null && response.body().getCurrent() != null) {
                            XmWeatherModel model = response.body();
                            updateWeather(model);
                        } else {
                            Toast.makeText(activity, "天气查询错误！", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * 更新数据
     */
    private void updateWeather(XmWeatherModel model) {
        XmWeatherModel.CurrentModel.TemperatureModel temperatureModel = model.getCurrent().getTemperature();
        XmWeatherModel.FeelsLikeModel feelsLikeModel = model.getCurrent().getFeelsLike();
        model.getAqi();
        String unit = feelsLikeModel.getUnit();
        String value = feelsLikeModel.getValue();
        String stringValue = temperatureModel.getValue();
        
        // The animation starts from the number tvWd shows now, after the unit is removed: "18°C"
        // with unit "°C" gives 18. On the first load the text is empty, and an unparsable text
        // falls back to 0.
        float startTemp = 0;
        try {
            String currentTemp = tvWd.getText().toString();
            if (!TextUtils.isEmpty(currentTemp)) {
                startTemp = Float.parseFloat(currentTemp.replace(unit, ""));
            }
        } catch (Exception e) {
            startTemp = 0;
        }
        
        // The text jumps straight to the new value, while the thermograph moves from startTemp to
        // endTemp: from 18 to 23 it passes through the values in between over 500 ms. The unit
        // appended here is the one from the feels-like block.
        float endTemp = Float.parseFloat(stringValue);
        tvWd.setText(stringValue + unit);
        
        // 温度数值动画
        animateTemperature(startTemp, endTemp);
        
        String humidity = model.getCurrent().getHumidity().getValue();
        // Humidity is shown as the raw value followed by "%".
        tv_sd.setText(humidity + "%");

        XmWeatherModel.Wind wind = model.getCurrent().getWind();
        // Speed value and unit are joined with no separator, e.g. "3" and "m/s" give "3m/s"; no
        // wind direction is shown on this screen.
        String v = wind.getSpeed().getValue() + wind.getSpeed().getUnit();
        tv_fd.setText(v);
        
        // 天气数据切换动画
        animateWeatherViews();
    }

    /**
     * 选择城市
     */
    private void showCityPicker() {
        AddressPicker picker = new AddressPicker(activity);
        picker.setAddressMode(1);
        picker.setOnAddressPickedListener((provinceItem, cityItem, areaItem) -> onCityPicked(provinceItem, cityItem, areaItem));

        picker.show();
    }

    /**
     * 动画相关方法
     */
    private void restoreWdView() {
        // The restore methods are the end actions of animateWeatherViews and animateTemperature;
        // each returns its view to scale 1, alpha 1 or translation 0 over 200 ms.
        tvWd.animate().scaleX(1.0f).scaleY(1.0f)
                .setDuration(200)
                .start();
    }

    private void restoreSdView() {
        tv_sd.animate().alpha(1.0f).translationX(0f)
                .setDuration(200)
                .start();
    }

    private void restoreFdView() {
        tv_fd.animate().alpha(1.0f).translationX(0f)
                .setDuration(200)
                .start();
    }

    /**
     * Called on every animation frame; pushes the interpolated float into the thermograph, so it
     * redraws step by step instead of jumping.
     */
    private void onTemperatureAnimationUpdate(ValueAnimator animation) {
        float currentTemp = (float) animation.getAnimatedValue();
        tempView.setValue(currentTemp);
    }

    private void restoreThermographView() {
        tempView.animate().scaleX(1.0f).scaleY(1.0f)
                .setDuration(200)
                .start();
    }

    private void onLocationClick(View v) {
        // Gives press feedback on the location label before opening the picker.
        pulseView(tvLocation);
        showCityPicker();
    }

    /**
     * Province and city change at once, but cityNum and the preferences change only if
     * saveSelectedCity finds a code. When no code is found, city holds the picked name while
     * cityNum still points to the previous city.
     */
    private void onCityPicked(ProvinceEntity provinceItem, CityEntity cityItem, com.github.gzuliyujiang.wheelpicker.entity.CountyEntity areaItem) {
        province = provinceItem.getName();
        city = cityItem.getName();
        saveSelectedCity();
    }

    /**
     * The temperature grows to 1.1 and shrinks back; humidity and wind fade out while sliding 20
     * px left and right over 150 ms, then slide back and fade in over 200 ms.
     */
    private void animateWeatherViews() {
        // 温度 - 脉冲效果
        tvWd.animate().scaleX(1.1f).scaleY(1.1f)
                .setDuration(200)
                .withEndAction(this::restoreWdView)
                .start();

        // 湿度 - 左移消失再进入
        tv_sd.animate().alpha(0f).translationX(-20f)
                .setDuration(150)
                .withEndAction(this::restoreSdView)
                .start();

        // 风力 - 右移消失再进入
        tv_fd.animate().alpha(0f).translationX(20f)
                .setDuration(150)
                .withEndAction(this::restoreFdView)
                .start();
    }

    private void animateTemperature(float startTemp, float endTemp) {
        // Interpolates between the two temperatures over 500 ms with ease-in and ease-out;
        // onTemperatureAnimationUpdate applies each frame.
        ValueAnimator animator = ValueAnimator.ofFloat(startTemp, endTemp);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> onTemperatureAnimationUpdate(animation));
        animator.start();

        // 温度计视图动画
        tempView.animate().scaleX(1.05f).scaleY(1.05f)
                .setDuration(200)
                .withEndAction(this::restoreThermographView)
                .start();
    }

    /**
     * Press feedback: shrink to 0.95 over 100 ms, then back to full size over 100 ms.
     */
    private void pulseView(View view) {
        view.animate().scaleX(0.95f).scaleY(0.95f)
                .setDuration(100)
                .withEndAction(() -> view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start())
                .start();
    }

    private void saveSelectedCity() {
        // The code is looked up by city name alone. A null or empty result skips everything:
        // nothing is saved, nothing is animated and no request is made.
        String id = CityDatabase.findCityCode(city);
        if (!TextUtils.isEmpty(id)) {
            cityNum = id;
            prefs.putString("weather_province", province);
            prefs.putString("weather_city_num", cityNum);
            prefs.putString("weather_city", city);

            // 城市切换动画
            tvLocation.animate().alpha(0f).setDuration(200).withEndAction(this::showCityName).start();

            //加载天气
            requestWeather();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //加载偏好设置
        prefs = new PreferenceStore(activity, "weather_radar");
        // Province is always overwritten, but city and cityNum change only when the stored code
        // differs. If WeatherActivity saved another city, the label updates and a request is sent;
        // if the code is the same, nothing is requested.
        province = prefs.getString("weather_province", province);
        String newCity = prefs.getString("weather_city", city);
        String newCityNum = prefs.getString("weather_city_num", cityNum);
        if (!newCityNum.equals(cityNum)) {
            cityNum = newCityNum;
            city = newCity;
            tvLocation.setText(city);
            requestWeather();
        }
    }

    private void closeActivity() {
        finish();
    }

    private void animateBackAndClose(View view) {
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).withEndAction(this::closeActivity).start();
    }

    /**
     * The second parameter is the clicked view passed by the listener; the animation runs on the
     * view passed first.
     */
    private void pressBackAnimation(View view, View v) {
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction(() -> animateBackAndClose(view)).start();
    }
}
