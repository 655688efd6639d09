package com.brarivex.app.utils

import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.entity.ItemEntity

/**
 * The sellable units for this item, smallest first (base, mid, top), each with its base-unit worth.
 */
fun ItemEntity.availableUomOptions(): List<UomOption> = buildList {
    add(UomOption(baseUom, 1))
    midUom?.takeIf { midConversion > 0 }?.let { add(UomOption(it, midConversion)) }
    // A top unit's worth is topConversion times midConversion, e.g. 12 × 6 = 72, so it needs both
    // to be positive.
    topUom?.takeIf { topConversion > 0 && midConversion > 0 }?.let {
        add(UomOption(it, topConversion * midConversion))
    }
}

/** Splits a base quantity into whole top units, leftover mid units, and loose base units. */
fun splitIntoUom(base: Int, conversion: Int, midConversion: Int): UomSplit {
    // A conversion of 0 or 1 means there is no larger unit, so the whole base quantity is reported
    // in whole.
    if (conversion <= 1) return UomSplit(base, 0, 0)
    val whole = base / conversion
    val remainder = base % conversion
    return if (hasMidRung(conversion, midConversion))
        // Example: base 80, conversion 72 and mid 6 give whole 1 and remainder 8, which splits
        // into mid 1 and loose 2.
        UomSplit(whole, remainder / midConversion, remainder % midConversion)
    else
        UomSplit(whole, 0, remainder)
}

/** True when the item carries a real mid rung between the base and the whole unit. */
fun hasMidRung(conversion: Int, midConversion: Int): Boolean =
    midConversion > 1 && midConversion < conversion

fun uomQuantityLabel(base: Int, conversion: Int, uom: String, baseUom: String, midConversion: Int, midUom: String?): String {
    if (conversion <= 1) return "$base $uom"
    val r = splitIntoUom(base, conversion, midConversion)
    val parts = mutableListOf<String>()
    if (r.whole > 0) parts.add("${r.whole} $uom")
    if (r.mid > 0 && midUom != null) parts.add("${r.mid} $midUom")
    if (r.loose > 0) parts.add("${r.loose} $baseUom")
    // A zero quantity is labelled in the chosen unit, not the base unit.
    return if (parts.isEmpty()) "0 $uom" else parts.joinToString(" + ")
}
