/*
 * Holds the scheme editor's form state as one immutable value, so each change is a copy with new
 * field values. The defaults describe a new scheme that starts now, has no end date and has one
 * empty slab row. startText is derived from startDate only when the object is built, so a copy
 * that changes startDate keeps the old text unless startText is passed as well.
 */
package com.brarivex.app.ui.scheme

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.SchemeType
import com.brarivex.app.contracts.enums.TargetBasis
import com.brarivex.app.ui.common.RegisterDateUtils

data class SchemeEditorState(
    val id: String = "",
    val name: String = "",
    val type: SchemeType = SchemeType.LINE_DISCOUNT,
    val channel: CustomerChannel? = null,
    val startDate: Long = System.currentTimeMillis(),
    val startText: String = RegisterDateUtils.epochToRawDigits(startDate),
    /** Start date the scheme had when loaded; lowers [startFloor] when it is earlier than today. */
    val originalStartDate: Long? = null,
    val endDate: Long? = null,
    val endText: String = "",
    val noEndDate: Boolean = true,
    val lineDiscountValue: String = "",
    val lineDiscountMode: RebateMode = RebateMode.PERCENT,
    val targetBasis: TargetBasis = TargetBasis.VALUE,
    val windowChoice: TargetWindowChoice = TargetWindowChoice.MONTHLY,
    val slabs: List<SlabRow> = listOf(SlabRow()),
    val selectedItemIds: Set<String> = emptySet(),
    val itemQuery: String = "",
    val filterCategoryIds: Set<String> = emptySet(),
    val filterBrandIds: Set<String> = emptySet(),
    val showSelectedOnly: Boolean = false,
    val showUnpricedOnly: Boolean = false
) {
    /**
     * Any id that is blank or only whitespace counts as new.
     */
    val isNew: Boolean get() = id.isBlank()
    /** Earliest allowed scheme start: start of today, or the original start date if that is earlier. */
    val startFloor: Long
        get() {
            // This is computed again on each read, so the floor moves forward as days pass.
            val today = RegisterDateUtils.startOfDay()
            val original = originalStartDate
            // minOf keeps the earlier date. An original start three days ago becomes the floor,
            // while an original start in the future leaves today as the floor. A null original
            // always gives today.
            return if (original != null) minOf(today, original) else today
        }
}
