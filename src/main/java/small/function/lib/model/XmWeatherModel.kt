/*
 * Plain mutable holders for the weather reply. Every field starts as null, so any level may be
 * absent and readers must null-check down the whole chain.
 */
package small.function.lib.model

/**
 * Reply of the weather API (Gson): current, aqi, forecastHourly, forecastDaily.
 */
class XmWeatherModel {
    var current: CurrentModel? = null
    /**
     * Left untyped, so nothing here fixes the structure of this part of the reply.
     */
    var aqi: Any? = null
    var forecastHourly: Hourly? = null
    var forecastDaily: Daily? = null

    open class ValueModel {
        var unit: String? = null
        var value: String? = null
    }

    class FeelsLikeModel : ValueModel()

    class Wind {
        var direction: ValueModel? = null
        var speed: ValueModel? = null
    }

    class CurrentModel {
        var temperature: TemperatureModel? = null
        var feelsLike: FeelsLikeModel? = null
        var humidity: ValueModel? = null
        var pressure: ValueModel? = null
        var weather: String? = null
        var wind: Wind? = null

        class TemperatureModel : ValueModel()
    }

    /**
     * One unit shared by a whole list of values, such as hourly temperatures as strings or daily
     * ones as from/to ranges.
     */
    class Series<T> {
        var unit: String? = null
        var value: List<T>? = null
    }

    class Range {
        var from: String? = null
        var to: String? = null
    }

    class Hourly {
        var temperature: Series<String>? = null
        var weather: Series<String>? = null
    }

    class Daily {
        var temperature: Series<Range>? = null
    }
}
