package small.function.lib.model.event

/** Posted when the user picked another city. */
class CityEvent(val cityNum: String, val city: String)
