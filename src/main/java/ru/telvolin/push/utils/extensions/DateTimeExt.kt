/*
 * Turns a ZonedDateTime into text. For yesterday, today or tomorrow it gives a relative label with
 * the time. For any other day it gives the day and full month name, a localized delimiter and the
 * time. toSz gives a fixed machine format instead.
 */
package ru.telvolin.push.utils.extensions

import android.content.Context
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import ru.telvolin.push.R

/**
 * The Z letter prints the offset without a colon, such as +0300.
 */
private const val dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ssZ"
private val dateTimeFormatter = DateTimeFormatter.ofPattern(dateTimeFormat)

private const val dateFormat = "dd.MM.yyyy"
private val dateFormatter = DateTimeFormatter.ofPattern(dateFormat)

private const val FORMAT_HH_MM = "HH:mm"
private const val FORMAT_DD_MMM = "dd MMMM"
private const val FORMAT_DAY_HH_MM = ", HH:mm"

/**
 * Возвращает [ZonedDateTime] в виде строки вида:
 * - сегодня, чч:мм
 * - вчера, чч:мм
 * - завтра, чч:мм
 * - дд MMMM <разделитель> чч:мм для остальных дат
 */
fun ZonedDateTime.toReadable(context: Context): String {
    val hoursFmt = DateTimeFormatter.ofPattern(FORMAT_HH_MM)
    val monthFmt = DateTimeFormatter.ofPattern(FORMAT_DD_MMM)
    val dayFmt = DateTimeFormatter.ofPattern(FORMAT_DAY_HH_MM)
    // Today comes from the device's default zone, while localDate keeps this value's own zone, so
    // near midnight a value from another zone can get a different label.
    val today = LocalDate.now()
    val tomorrow = today.plusDays(1)
    val yesterday = today.minusDays(1)
    val localDate = this.toLocalDate()
    // Zero means there is no relative label, since string resource ids are never zero.
    var day = 0
    when {
        localDate.isEqual(today) ->
            day = R.string.ui_day_today

        localDate.isEqual(yesterday) ->
            day = R.string.ui_day_yesterday

        localDate.isEqual(tomorrow) ->
            day = R.string.ui_day_tomorrow
    }
    // dayFmt starts with a comma and space, so the result reads as the label followed by, for
    // example, ", 14:05".
    return if (day != 0) {
        "${context.getString(day)}${this.format(dayFmt)}"
    } else {
        "${format(monthFmt)} ${context.getString(R.string.ui_date_time_delimiter)} ${this.format(hoursFmt)}"
    }
}

/**
 * Возвращает [ZonedDateTime] в виде строки формата [dateTimeFormat] или [dateFormat]
 * в зависимости от значения параметра [dateOnly]
 */
fun ZonedDateTime.toSz(dateOnly: Boolean = false): String = this.format(if (dateOnly) dateFormatter else dateTimeFormatter)
