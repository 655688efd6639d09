package com.brarivex.app.ui.salesmemoregister

import com.brarivex.app.repository.MemoReturnableLine

/** Per-line return input: the source line + the entered quantity. */
data class MemoReturnLineInput(
    val line: MemoReturnableLine,
    val qtyText: String,
) {
    /**
     * Blank or non-numeric text reads as 0 instead of failing, e.g. "12a" gives qty 0.
     */
    val qty: Int get() = qtyText.toIntOrNull() ?: 0

    /** True when this line's qty exceeds the remaining returnable cap. */
    val exceedsCap: Boolean get() = qty > line.returnableQty
}
