/*
 * Holds one salesman's beat and shop counts per day and derives a weekly total, the day with most
 * shops, and a one-line summary.
 */
package com.brarivex.app.ui.settings

import com.brarivex.app.contracts.enums.BeatDay

/**
 * Per-salesman beat load: beats and shops counted per day. Pure counts.
 */
data class SalesmanLoadUiState(
    val employeeId: String,
    val name: String,
    val beatsPerDay: Map<BeatDay, Int>,
    val shopsPerDay: Map<BeatDay, Int>
) {
    val totalBeats: Int get() = beatsPerDay.values.sum()
    /**
     * Null when the map is empty or the top count is zero; ties go to the first maximal entry in
     * map order.
     */
    val busiestDay: BeatDay? get() = shopsPerDay.maxByOrNull { it.value }?.takeIf { it.value > 0 }?.key
    val busiestDayShops: Int get() = shopsPerDay.values.maxOrNull() ?: 0
    val summary: String
        get() = when {
            totalBeats == 0 -> "no beats assigned"
            // Beats exist but no day has shops, e.g. 3 beats with every shop count 0 gives "3
            // beat(s) a week".
            busiestDay == null -> "$totalBeats beat(s) a week"
            else -> "$totalBeats beat(s) · busiest ${busiestDay!!.shortLabel} ($busiestDayShops shops)"
        }
}
