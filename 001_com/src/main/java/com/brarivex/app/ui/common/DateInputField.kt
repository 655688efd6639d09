package com.brarivex.app.ui.common

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType

import java.util.Calendar

/**
 * Date text field with a trailing calendar button that opens a
 * Material3 [DatePickerDialog]. The raw typed text is kept in [rawText];
 * the day chosen in the dialog is passed to [onDatePicked].
 *
 * [allowFuture]    When true the picker lets the user choose any future
 *                  calendar day (still limited by [maxMillis]). Default false.
 * [minMillis]      Oldest selectable instant (inclusive), or null.
 * [maxMillis]      Newest selectable instant (inclusive), or null.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DateInputField(
    rawText: String,
    onRawTextChange: (String) -> Unit,
    epochMillis: Long,
    onDatePicked: (Long) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    allowFuture: Boolean = false,
    minMillis: Long? = null,
    maxMillis: Long? = null,
) {
    var showPicker by remember { mutableStateOf(false) }

    // Everything remembered inside this block is discarded when the dialog closes, so each opening
    // re-reads epochMillis for the initial selection and recomputes today.
    if (showPicker) {
        val initialYear = remember(allowFuture, maxMillis) {
            // Last year of the picker's range: the year of maxMillis if given,
            // otherwise the furthest future year or the current year.
            val fromMax = maxMillis?.let { mm ->
                Calendar.getInstance().apply { timeInMillis = mm }.get(Calendar.YEAR)
            }
            // A given maxMillis sets the last year even when allowFuture is true.
            if (fromMax != null) fromMax
            else if (allowFuture) RegisterDateUtils.maxFutureYear()
            else Calendar.getInstance().get(Calendar.YEAR)
        }
        // Without minMillis the year range starts at 2020.
        val minYear = remember(minMillis) {
            minMillis?.let { mm ->
                Calendar.getInstance().apply { timeInMillis = mm }.get(Calendar.YEAR)
            } ?: 2020
        }
        // The picker reports days as UTC-midnight millis, so today and the bounds are converted to
        // that form before they are compared in isSelectableDate.
        val todayUtc = remember { RegisterDateUtils.localDayToPickerUtc(System.currentTimeMillis()) }
        val minUtc = remember(minMillis) { minMillis?.let { RegisterDateUtils.localDayToPickerUtc(it) } }
        val maxUtc = remember(maxMillis) { maxMillis?.let { RegisterDateUtils.localDayToPickerUtc(it) } }
        val pickerState = rememberDatePickerState(
            initialSelectedDateMillis = RegisterDateUtils.localDayToPickerUtc(epochMillis),
            yearRange = minYear..initialYear,
            selectableDates = object : SelectableDates {
                override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                    // Future days are blocked only when allowFuture is false. maxUtc below still
                    // applies either way.
                    if (!allowFuture && utcTimeMillis > todayUtc) return false
                    if (minUtc != null && utcTimeMillis < minUtc) return false
                    if (maxUtc != null && utcTimeMillis > maxUtc) return false
                    return true
                }
                override fun isSelectableYear(year: Int): Boolean {
                    // Reject years outside the configured band so the
                    // year wheel only surfaces sensible values.
                    return year >= minYear && year <= initialYear
                }
            },
        )
        DatePickerDialog(
            onDismissRequest = { showPicker = false },
            confirmButton = {
                TextButton(onClick = {
                    pickerState.selectedDateMillis?.let {
                        // The picker's UTC day is converted back to a local day before it is
                        // handed out. With no selection, OK just closes the dialog without calling
                        // onDatePicked.
                        onDatePicked(RegisterDateUtils.pickerUtcToLocalDay(it))
                    }
                    showPicker = false
                }) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { showPicker = false }) { Text("Cancel") }
            },
        ) {
            DatePicker(state = pickerState)
        }
    }

    // Typed text is passed only to onRawTextChange. It does not call onDatePicked, so the caller
    // keeps rawText and epochMillis in step.
    DistroTextField(
        value = rawText,
        onValueChange = onRawTextChange,
        modifier = modifier,
        label = { Text(label) },
        placeholder = { Text("DD/MM/YYYY") },
        trailingIcon = {
            IconButton(onClick = { showPicker = true }) {
                Icon(
                    imageVector = Icons.Default.CalendarMonth,
                    contentDescription = "Pick $label date",
                )
            }
        },
        visualTransformation = FullDateVisualTransformation,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true,
    )
}
