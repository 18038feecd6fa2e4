/*
 * Turns raw weather data into display text: a default city for a province, clock-based labels, and
 * hourly and daily lists of at most five entries built from the API series for the two adapters.
 */
package small.function.lib.util

import small.function.lib.model.JwtModel
import small.function.lib.model.JwxsModel
import small.function.lib.model.XmWeatherModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object WeatherUtils {

    private const val CAPITALS = "河北:石家庄,山西:太原,内蒙古:呼和浩特,辽宁:沈阳,吉林:长春,黑龙江:哈尔滨,江苏:南京," +
            "浙江:杭州,安徽:合肥,福建:福州,江西:南昌,山东:济南,河南:郑州,湖北:武汉,湖南:长沙,广东:广州,广西:南宁," +
            "海南:海口,四川:成都,贵州:贵阳,云南:昆明,西藏:拉萨,陕西:西安,甘肃:兰州,青海:西宁,宁夏:银川,新疆:乌鲁木齐,台湾:台北"

    /** The capital of a province; a municipality or region not listed gives its own name without "市". */
    @JvmStatic
    fun getDefaultCity(province: String?): String {
        val name = province.orEmpty()
        // Each comma entry splits at ":" into province and capital, and the first province that
        // prefixes the name wins. For example, "广东省" gives "广州", while "北京市" matches no entry and
        // becomes "北京"; null gives "".
        return CAPITALS.split(",").map { it.split(":") }.firstOrNull { name.startsWith(it[0]) }?.get(1)
            ?: name.replace("市", "")
    }

    @JvmStatic
    fun formatNow(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())

    @JvmStatic
    fun getTimePeriod(hour: Int): String = when {
        hour < 5 -> "凌晨"
        hour < 8 -> "早上"
        hour < 11 -> "上午"
        hour < 13 -> "中午"
        hour < 18 -> "下午"
        else -> "晚上"
    }

    /** The next five hours: hour label and temperature with unit. */
    @JvmStatic
    fun toHourlyList(temperature: XmWeatherModel.Series<String>?, weather: XmWeatherModel.Series<String>?): List<JwxsModel> {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // A missing series gives an empty list, and the hour wraps past midnight: at 22 the labels
        // are 22:00, 23:00, 00:00, 01:00 and 02:00.
        return temperature?.value.orEmpty().take(5).mapIndexed { i, t ->
            JwxsModel(String.format(Locale.US, "%02d:00", (hour + i) % 24), t + temperature?.unit.orEmpty())
        }
    }

    /** The next five days: date, low~high temperature, plus the given wind and humidity texts. */
    @JvmStatic
    fun toDailyList(daily: XmWeatherModel.Daily, wind: String, humidity: String): List<JwtModel> {
        val day = Calendar.getInstance()
        val format = SimpleDateFormat("MM/dd", Locale.getDefault())
        return daily.temperature?.value.orEmpty().take(5).map { range ->
            val date = format.format(day.time)
            // The date is read before the calendar advances, so the first entry is today.
            day.add(Calendar.DAY_OF_MONTH, 1)
            JwtModel(date, "${range.to}~${range.from}${daily.temperature?.unit.orEmpty()}", wind, humidity)
        }
    }
}
