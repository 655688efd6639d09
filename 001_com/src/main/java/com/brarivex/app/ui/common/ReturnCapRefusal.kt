package com.brarivex.app.ui.common

import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.utils.UomOption
import com.brarivex.app.utils.hasMidRung
import com.brarivex.app.utils.uomQuantityLabel

/**
 * The message refusing a return line over its cap: how much of [itemName] can still be returned,
 * in the line's unit ([selectedUom], [uomConversion] base units each) split down to the base unit.
 */
fun returnCapRefusal(
    itemName: String,
    maxReturnableBase: Int,
    selectedUom: Uom,
    uomConversion: Int,
    availableUoms: List<UomOption>,
    billNumber: String?,
): String {
    val baseUom = availableUoms.firstOrNull { it.conversion == 1 }?.uom ?: selectedUom
    val mid = availableUoms.firstOrNull { hasMidRung(uomConversion, it.conversion) }
    val cap = uomQuantityLabel(
        base = maxReturnableBase,
        conversion = uomConversion,
        uom = selectedUom.displayName,
        baseUom = baseUom.displayName,
        midConversion = mid?.conversion ?: 0,
        midUom = mid?.uom?.displayName,
    )
    val against = if (billNumber.isNullOrBlank()) "the linked bill" else "bill $billNumber"
    return "Only $cap of $itemName can still be returned against $against."
}
