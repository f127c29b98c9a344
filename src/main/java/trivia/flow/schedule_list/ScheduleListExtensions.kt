/*
 * Blends two packed ARGB colour ints: each 8-bit channel is unpacked by shifting and masking,
 * mixed on its own, then repacked.
 */
package trivia.flow.schedule_list

/**
 * Linearly interpolates each ARGB channel between [startValue] and [endValue] by [fraction].
 */
fun interpolateColor(fraction: Float, startValue: Int, endValue: Int): Int {
    val startA = (startValue shr 24 and 0xff)
    val startR = (startValue shr 16 and 0xff)
    val startG = (startValue shr 8 and 0xff)
    val startB = (startValue and 0xff)
    val endA = (endValue shr 24 and 0xff)
    val endR = (endValue shr 16 and 0xff)
    val endG = (endValue shr 8 and 0xff)
    val endB = (endValue and 0xff)
    // Each channel's delta is truncated toward zero by toInt, e.g. start red 16, end red 32 and
    // fraction 0.5 give 16 + 8 = 24.
    return ((startA + (fraction * (endA - startA)).toInt()) shl 24) or
            ((startR + (fraction * (endR - startR)).toInt()) shl 16) or
            ((startG + (fraction * (endG - startG)).toInt()) shl 8) or
            ((startB + (fraction * (endB - startB)).toInt()))
}
