/*
 * Shows full weather for one city: current temperature, condition text and icon, pressure, wind,
 * humidity, an hourly grid and a daily grid. initView loads the city from the "weather_radar"
 * preferences (the same keys TempActivity uses), sets up the time header, the grids and the
 * entrance animations, then calls requestWeather. The parsed response goes to updateWeather, which
 * updates each part in its own try block, so one bad field does not stop the rest from updating.
 * Tapping the title opens an address picker. saveSelectedCity stores the code and posts a
 * CityEvent. loadCity, subscribed on the main thread, takes the code and name from an event and
 * requests again.
 */
package com.quamedex.shqhxf.sokbwzt.activity.small;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quamedex.shqhxf.sokbwzt.api.WeatherService;
import com.quamedex.shqhxf.sokbwzt.base.BaseActivity;
import com.quamedex.shqhxf.sokbwzt.decoration.GridSpacingDecoration;
import com.quamedex.shqhxf.sokbwzt.util.CityDatabase;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import com.github.gzuliyujiang.wheelpicker.AddressPicker;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.greenrobot.eventbus.ThreadMode;

import small.function.lib.adapter.DailyAdapter;
import small.function.lib.adapter.HourlyAdapter;
import small.function.lib.model.JwtModel;
import small.function.lib.model.JwxsModel;
import small.function.lib.model.WeatherInfoBean;
import small.function.lib.model.XmWeatherModel;
import small.function.lib.model.event.CityEvent;
import small.function.lib.util.PreferenceStore;
import small.function.lib.util.WeatherUtils;
import small.function.lib.util.WindDirectionConverter;

import zxs.yq.cyboxlifeee.R;

public class WeatherActivity extends BaseActivity {

    /**
     * Defaults only; initView replaces them from preferences, and onCityPicked, saveSelectedCity
     * and loadCity change them later.
     */
    private String cityNum = "101010100";//默认 北京
    private String province = "北京";
    private String city = "北京";

    private PreferenceStore prefs;

    /**
     * Both adapters start with empty lists in initView; updateWeather swaps in new lists with
     * setNewInstance.
     */
    private DailyAdapter dailyAdapter;
    private HourlyAdapter hourlyAdapter;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_qy)
    TextView tvQy;
    @BindView(R.id.tv_sd)
    TextView tvSd;
    @BindView(R.id.tv_fk)
    TextView tvFk;
    @BindView(R.id.tv_tq)
    TextView tvTq;
    @BindView(R.id.day_5)
    RecyclerView day5;
    @BindView(R.id.date_weather)
    RecyclerView dateWeather;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;

    private void pressBackAnimation(View view, View v) {
        // Back press chain: shrink to 0.9, then animateAndClose grows the view back to 1.0 and
        // finishes the activity.
        view.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).withEndAction(() -> animateAndClose(view)).start();
    }

    /**
     * End action of loadCity's 200 ms fade-out: sets the new city name and fades the title back in
     * over 300 ms.
     */
    private void resetTitle() {
        tvTitle.setText(city);
        tvTitle.animate().alpha(1.0f).setDuration(300).start();
    }

    private void onCityPicked(ProvinceEntity provinceItem, com.github.gzuliyujiang.wheelpicker.entity.CityEntity cityItem, com.github.gzuliyujiang.wheelpicker.entity.CountyEntity areaItem) {
        province = provinceItem.getName();
        // If the picker returns no city item, WeatherUtils.getDefaultCity supplies a city name for
        // the chosen province, so saveSelectedCity always has a name to look up.
        city = cityItem == null ? WeatherUtils.getDefaultCity(provinceItem.getName()) : cityItem.getName();
        saveSelectedCity();
    }

    /**
     * Only the first element is used; this is the end action of showIconForCode's shrink to 0.8,
     * so the image changes while small and then grows back to 1.
     */
    private void setWeatherIcon(int[] drawables) {
        iv.setImageResource(drawables[0]);
        iv.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_weather;
    }

    @Override
    protected void initView() {
        // 初始化活动进入动画
        getWindow().getDecorView().getRootView().setAlpha(0);
        getWindow().getDecorView().getRootView().animate().alpha(1).setDuration(400).setInterpolator(new AccelerateDecelerateInterpolator()).start();

        // 设置顶部标题栏
        topBar.setTitle("天气");
        View backView = topBar.addLeftBackImageButton();
        backView.setOnClickListener(v1 -> pressBackAnimation(backView, v1));

        //加载偏好设置
        prefs = new PreferenceStore(activity, "weather_radar");
        // When a key is missing, the current field value is the default, so a first launch shows
        // the built-in city.
        province = prefs.getString("weather_province", province);
        cityNum = prefs.getString("weather_city_num", cityNum);
        city = prefs.getString("weather_city", city);

        // 获取当前时间并设置到时间标题
        String time = WeatherUtils.formatNow("HH");
        try {
            int hour = Integer.parseInt(time);
            tvTime.setText(WeatherUtils.getTimePeriod(hour) + " " + WeatherUtils.formatNow("hh:mm"));
        } catch (NumberFormatException e) {
            // 时间解析失败时使用默认格式
            tvTime.setText(WeatherUtils.formatNow("hh:mm"));
        }

        // 初始化标题动画
        tvTitle.setAlpha(0f);
        tvTitle.setText(city);
        tvTitle.animate().alpha(1.0f).setDuration(500).setInterpolator(new OvershootInterpolator()).start();

        // 初始化天气图标动画
        iv.setAlpha(0f);
        iv.setScaleX(0.5f);
        iv.setScaleY(0.5f);
        iv.animate().alpha(1.0f).scaleX(1f).scaleY(1f).setDuration(600).setInterpolator(new OvershootInterpolator()).start();

        // 初始化温度动画
        tvTemp.setAlpha(0f);
        tvTemp.animate().alpha(1.0f).setDuration(500).setStartDelay(200).start();

        // 初始化时间动画
        tvTime.setAlpha(0f);
        tvTime.animate().alpha(1.0f).setDuration(500).setStartDelay(100).start();

        //初始化列表
        day5.setLayoutManager(new GridLayoutManager(activity, 5));
        dateWeather.setLayoutManager(new GridLayoutManager(activity, 5));
        dateWeather.addItemDecoration(new GridSpacingDecoration(5, QMUIDisplayHelper.dp2px(context, 10), QMUIDisplayHelper.dp2px(context, 5)));
        hourlyAdapter = new HourlyAdapter(new ArrayList<>());
        dailyAdapter = new DailyAdapter(new ArrayList<>());

        day5.setAdapter(hourlyAdapter);
        dateWeather.setAdapter(dailyAdapter);

        // 初始化RecyclerView动画
        day5.setAlpha(0f);
        dateWeather.setAlpha(0f);
        day5.animate().alpha(1.0f).setDuration(500).setStartDelay(300).start();
        dateWeather.animate().alpha(1.0f).setDuration(500).setStartDelay(400).start();

        //第一次进入 开始查询天气
        requestWeather();
    }

    /**
     * 查询成功,获取到数据
     */
    private void updateWeather(XmWeatherModel model) {
        // 检查数据有效性
        if (model == null || model.getCurrent() == null) {
            // A null model or a missing current block changes nothing on screen; only an error is
            // logged.
            android.util.Log.e("Weather", "Model or Current is null");
            return;
        }

        try {
            // 更新当前温度
            if (model.getCurrent().getTemperature() != null) {
                // The temperature is shown as the raw value, with no unit appended.
                animateTextChange(tvTemp, model.getCurrent().getTemperature().getValue());
            }
        } catch (Exception e) {
            android.util.Log.e("Weather", "Temp parse error", e);
        }

        try {
            // 查询并显示天气信息
            String weatherDesc = model.getCurrent().getWeather();
            if (!TextUtils.isEmpty(weatherDesc)) {
                // The condition string is looked up in CityDatabase. The first match supplies the
                // display text and the icon code; with no match, the old text and icon stay.
                List<WeatherInfoBean> infoBeans = CityDatabase.queryWeather(weatherDesc);
                if (!infoBeans.isEmpty()) {
                    WeatherInfoBean bean = infoBeans.get(0);
                    animateTextChange(tvTq, bean.getWea());
                    showIconForCode(bean.getCode());
                }
            }
        } catch (Exception e) {
             android.util.Log.e("Weather", "Weather info error", e);
        }
        
        try {
            // 更新气压
            if (model.getCurrent().getPressure() != null) {
                animateTextChange(tvQy, model.getCurrent().getPressure().getValue());
            }
        } catch (Exception e) {
            android.util.Log.e("Weather", "Pressure error", e);
        }

        String windText = tvFk.getText().toString();
        String humidityText = tvSd.getText().toString();
        try {
            // 更新风向和风力
            if (model.getCurrent().getWind() != null) {
                XmWeatherModel.Wind wind = model.getCurrent().getWind();
                // 查询风向转换并显示
                String angle = wind.getDirection() != null ? wind.getDirection().getValue() : "0";
                String windSpeed = wind.getSpeed() != null ? wind.getSpeed().getValue() : "0";
                String windUnit = wind.getSpeed() != null ? wind.getSpeed().getUnit() : "";
                
                // A non-numeric angle makes parseDouble throw; the catch below then sets "风向未知"
                // directly, without animation, and passes the same text to the daily list.
                String windDirection = new WindDirectionConverter().convert(Double.parseDouble(angle));
                windText = windDirection + windSpeed + windUnit;
                animateTextChange(tvFk, windDirection + windSpeed + windUnit);
            }
        } catch (Exception e) {
            android.util.Log.e("Weather", "Wind data error", e);
            windText = "风向未知";
            tvFk.setText("风向未知");
        }

        try {
            // 更新湿度
            if (model.getCurrent().getHumidity() != null) {
                humidityText = model.getCurrent().getHumidity().getValue() + "%";
                // The same "value%" string is kept in humidityText for the daily list and shown in
                // tvSd.
                animateTextChange(tvSd, model.getCurrent().getHumidity().getValue() + "%");
            }
        } catch (Exception e) {
            android.util.Log.e("Weather", "Humidity error", e);
        }

        try {
            // 更新小时预测 (动画更新)
            if (model.getForecastHourly() != null) {
                // The hourly list is built from the hourly temperature block and the hourly
                // weather block together.
                List<JwxsModel> jwxsModels = WeatherUtils.toHourlyList(model.getForecastHourly().getTemperature(), model.getForecastHourly().getWeather());
                hourlyAdapter.setNewInstance(jwxsModels);
                animateRecyclerView(day5);
            }

            // 更新日预测 (动画更新)
            if (model.getForecastDaily() != null) {
                // Takes the wind and humidity text of this response, which the fades above set
                // on screen only later; without them, the text on screen.
                List<JwtModel> jwtModels = WeatherUtils.toDailyList(model.getForecastDaily(), windText, humidityText);
                dailyAdapter.setNewInstance(jwtModels);
                animateRecyclerView(dateWeather);
            }
        } catch (Exception e) {
             android.util.Log.e("Weather", "Forecast data error", e);
        }
    }

    /**
     * 获取天气信息
     */
    private void requestWeather() {
        Retrofit.Builder builder = new Retrofit.Builder();
        // The base URL comes from preferences on every call, with a built-in default, and a new
        // Retrofit instance is built per request.
        builder.baseUrl(prefs.getString("weather_base_url", "https://weatherapi.market.xiaomi.com"));
        builder.addConverterFactory(GsonConverterFactory.create());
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
                        // Retrofit delivers this on the main thread, so the toast can be shown
                        // directly; the screen keeps its previous values.
                        Toast.makeText(activity, "网络请求失败", Toast.LENGTH_SHORT).show();
                        android.util.Log.e("Weather", "API call failed", t);
                    }

                    @Override
                    public void onResponse(Call<XmWeatherModel> call, Response<XmWeatherModel> response) {
                        // Unlike TempActivity, the current block is not checked here, because
                        // updateWeather does that itself. This outer try catches anything thrown
                        // outside updateWeather's own try blocks and shows a parse-error toast.
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                updateWeather(response.body());
                            } catch (Exception e) {
                                android.util.Log.e("Weather", "Data parsing error", e);
                                Toast.makeText(activity, "数据解析错误", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(activity, "天气查询失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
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

    private void showIconForCode(int code) {
        // A one-element array lets the end-action lambda read the icon chosen by the switch. Codes
        // not listed keep weather_icon01, and code 0 gives weather_icon04.
        int[] testArray = new int[1];
        testArray[0] = R.mipmap.weather_icon01;

        switch (code) {
            case 0:
                testArray[0] = R.mipmap.weather_icon04;
                break;
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                testArray[0] = R.mipmap.weather_icon02;
                break;
            case 6:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 26:
            case 27:
            case 28:
                testArray[0] = R.mipmap.weather_icon03;
                break;
            default:
                break;
        }
        
        // 更新天气图标
        iv.animate().scaleX(0.8f).scaleY(0.8f).setDuration(150)
                .withEndAction(() -> setWeatherIcon(testArray))
                .start();
    }

    private void animateRecyclerView(RecyclerView recyclerView) {
         // Dips the grid to half opacity and back, 100 ms each way, to mark the list refresh.
         recyclerView.animate().alpha(0.5f).setDuration(100).withEndAction(() -> {
             recyclerView.animate().alpha(1.0f).setDuration(100).start();
         }).start();
    }

    /**
     * 文本变更动画
     */
    private void animateTextChange(TextView textView, String newText) {
        // Null views and unchanged text are skipped, so a repeated response with the same values
        // does not flash.
        if (textView == null) return;
        if (textView.getText().toString().equals(newText)) return; // 如果内容没变不动画

        // The text is replaced only at the end of the 150 ms fade-out, while the view is fully
        // transparent, and then fades back in.
        textView.animate().alpha(0f).setDuration(150).withEndAction(() -> {
            textView.setText(newText);
            textView.animate().alpha(1f).setDuration(150).start();
        }).start();

        // 简单的轻微跳动效果
        textView.animate().scaleX(1.1f).scaleY(1.1f).setDuration(100).withEndAction(() -> {
            textView.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
        }).start();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void loadCity(CityEvent event) {
        // The event's code and name replace the current fields. Preferences are not written here
        // and province is left unchanged.
        cityNum = event.getCityNum();
        city = event.getCity();

        //加载天气
        requestWeather();

        // 添加标题更新动画
        tvTitle.animate().alpha(0f).setDuration(200).withEndAction(() -> resetTitle()).start();
    }

    private void pulseView(View view) {
        view.animate().scaleX(0.95f).scaleY(0.95f)
                .setDuration(100)
                .withEndAction(() -> view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start())
                .start();
    }

    private void saveSelectedCity() {
        // Only a non-empty code leads to saving the preferences, fading the title and posting the
        // event. This method does not call requestWeather itself; new data arrives only when a
        // subscriber such as loadCity receives the posted event.
        String id = CityDatabase.findCityCode(city);
        if (!TextUtils.isEmpty(id)) {
            cityNum = id;
            prefs.putString("weather_province", province);
            prefs.putString("weather_city_num", cityNum);
            prefs.putString("weather_city", city);

            // 城市切换动画
            tvTitle.animate().alpha(0f).setDuration(200).withEndAction(() -> showCityTitle()).start();

            // 发布城市变更事件
            org.greenrobot.eventbus.EventBus.getDefault().post(new small.function.lib.model.event.CityEvent(cityNum, city));
        }
    }

    private void showCityTitle() {
        tvTitle.setText(city);
        tvTitle.animate().alpha(1.0f).setDuration(300).start();
    }

    private void closeActivity() {
        finish();
    }

    private void animateAndClose(View view) {
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).withEndAction(this::closeActivity).start();
    }

    @OnClick(R.id.tv_title)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                pulseView(tvTitle);
                showCityPicker();
                break;
        }
    }
}
