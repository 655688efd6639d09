package com.brarivex.app.ui.common

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date helpers shared by the registers and reports. Dates are typed as raw ddMMyyyy digits (the
 * field's visual transformation adds the slashes) and kept as epoch millis in the local time zone.
 */
object RegisterDateUtils {
    private const val RAW_PATTERN = "ddMMyyyy"
    private const val YEARS_AHEAD = 10

    fun formatDate(epochMillis: Long): String =
        SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date(epochMillis))

    fun formatTimestamp(epochMillis: Long): String =
        SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date(epochMillis))

    fun epochToRawDigits(epochMillis: Long): String =
        SimpleDateFormat(RAW_PATTERN, Locale.getDefault()).format(Date(epochMillis))

    /**
     * Parses 8 raw digits (ddMMyyyy) to the start or the end of that local day. Anything else,
     * including an impossible date such as 31022025, gives null.
     */
    fun rawDigitsToEpoch(digits: String, startOfDay: Boolean): Long? {
        if (digits.length != RAW_PATTERN.length || !digits.all { it.isDigit() }) return null
        val format = SimpleDateFormat(RAW_PATTERN, Locale.getDefault()).apply { isLenient = false }
        val parsed = runCatching { format.parse(digits) }.getOrNull() ?: return null
        return if (startOfDay) startOfDayOf(parsed.time) else endOfDayOf(parsed.time)
    }

    fun startOfDayOf(epochMillis: Long): Long = Calendar.getInstance().apply {
        timeInMillis = epochMillis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    fun endOfDayOf(epochMillis: Long): Long = Calendar.getInstance().apply {
        timeInMillis = epochMillis
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 999)
    }.timeInMillis

    fun startOfDay(): Long = startOfDayOf(System.currentTimeMillis())

    fun endOfDay(): Long = endOfDayOf(System.currentTimeMillis())

    fun yesterdayEndOfDay(): Long = startOfDay() - 1

    fun startOfMonth(): Long = Calendar.getInstance().apply {
        timeInMillis = startOfDay()
        set(Calendar.DAY_OF_MONTH, 1)
    }.timeInMillis

    /** Last year a date picker offers when future days are allowed. */
    fun maxFutureYear(): Int = Calendar.getInstance().get(Calendar.YEAR) + YEARS_AHEAD

    /** The material date picker works in UTC midnights: the local day of [epochMillis] as one. */
    fun localDayToPickerUtc(epochMillis: Long): Long {
        val local = Calendar.getInstance().apply { timeInMillis = epochMillis }
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
            clear()
            set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH))
        }.timeInMillis
    }

    /** Inverse of [localDayToPickerUtc]: the start of the same calendar day in local time. */
    fun pickerUtcToLocalDay(utcMillis: Long): Long {
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = utcMillis }
        return Calendar.getInstance().apply {
            clear()
            set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH))
        }.timeInMillis
    }
}
