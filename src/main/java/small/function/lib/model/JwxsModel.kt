package small.function.lib.model

/** One hour of the forecast. */
class JwxsModel(val time: String, val temp: String)
