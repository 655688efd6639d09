package com.brarivex.app.ui.salesreturn

import com.brarivex.app.ui.common.returnCapRefusal

/** The refusal message for this line's [returnCapRefusal]; valid only for a line over its cap. */
internal fun SalesReturnLineState.capRefusal(billNumber: String?): String {
    // Falls back to the typed query when no item is selected.
    val itemName = selectedItem?.name ?: itemQuery
    // Throws IllegalArgumentException when the line has no cap.
    val cap = requireNotNull(maxReturnableBase) { "a line over its cap has a cap" }
    return returnCapRefusal(
        itemName = itemName,
        maxReturnableBase = cap,
        selectedUom = selectedUom,
        uomConversion = uomConversion,
        availableUoms = availableUoms,
        billNumber = billNumber,
    )
}
