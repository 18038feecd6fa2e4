package small.function.lib.model

/** One day of the forecast. */
class JwtModel(val date: String, val temp: String, val wind: String, val humidity: String)
