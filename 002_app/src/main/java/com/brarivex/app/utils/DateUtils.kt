/*
 * Date helpers in the device's default time zone: today's bounds as epoch milliseconds and the
 * current weekday as a BeatDay.
 */
package com.brarivex.app.utils

import com.brarivex.app.contracts.enums.BeatDay
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId

fun todayRange(): Pair<Long, Long> {
    val today = LocalDate.now()
    val zone = ZoneId.systemDefault()
    val start = today.atStartOfDay(zone).toInstant().toEpochMilli()
    // End is the next local midnight, giving a half-open range that stays correct on 23- or
    // 25-hour daylight-saving days.
    val end = today.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
    return start to end
}

fun todayBeatDay(): BeatDay = LocalDate.now().dayOfWeek.toBeatDay()

/** Java [DayOfWeek] → [BeatDay]. */
fun DayOfWeek.toBeatDay(): BeatDay = when (this) {
    DayOfWeek.MONDAY -> BeatDay.MON
    DayOfWeek.TUESDAY -> BeatDay.TUE
    DayOfWeek.WEDNESDAY -> BeatDay.WED
    DayOfWeek.THURSDAY -> BeatDay.THU
    DayOfWeek.FRIDAY -> BeatDay.FRI
    DayOfWeek.SATURDAY -> BeatDay.SAT
    DayOfWeek.SUNDAY -> BeatDay.SUN
}
