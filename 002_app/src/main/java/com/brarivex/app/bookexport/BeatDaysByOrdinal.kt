/*
 * Sorts beat days in the order the BeatDay enum declares its constants.
 */
package com.brarivex.app.bookexport

import com.brarivex.app.contracts.enums.BeatDay

class BeatDaysByOrdinal : Comparator<BeatDay> {
    override fun compare(a: BeatDay, b: BeatDay) = compareValues(a.ordinal, b.ordinal)
}
