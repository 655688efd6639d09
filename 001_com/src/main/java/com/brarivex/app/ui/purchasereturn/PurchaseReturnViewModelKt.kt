package com.brarivex.app.ui.purchasereturn

import com.brarivex.app.ui.common.returnCapRefusal

/**
 * Builds the refusal message for a line whose quantity is over its returnable cap.
 * Such a line always has [maxReturnableBase] set.
 */
internal fun PurchaseReturnLineState.capRefusal(billNumber: String?): String {
    // Falls back to the typed query when no item is selected, so the message still names it.
    val item = selectedItem?.name ?: itemQuery
    val max = requireNotNull(maxReturnableBase) { "a line over its cap has a cap" }
    return returnCapRefusal(item, max, selectedUom, uomConversion, availableUoms, billNumber)
}
