package small.function.lib.util

/**
 * Wind direction in degrees (0 = from the north, clockwise) to one of eight Chinese names.
 */
class WindDirectionConverter {

    fun convert(degrees: Double): String {
        val names = arrayOf("北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风")
        return names[(((degrees % 360 + 360) % 360 + 22.5) / 45).toInt() % 8]
    }
}
