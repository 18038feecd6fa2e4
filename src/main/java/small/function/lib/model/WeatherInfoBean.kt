package small.function.lib.model

/** A row of table weatherinfobean: weather code and its text. */
class WeatherInfoBean {
    var code = 0
    var wea: String? = null
}
