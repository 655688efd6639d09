/*
 * Holds one flattened report line: a carried item on a van load with its invoice, party and
 * driver, plus the carried and accepted base quantities. Its labels format any base quantity
 * through uomQuantityLabel using the row's unit conversions.
 */
package com.brarivex.app.ui.vanloads

import com.brarivex.app.utils.uomQuantityLabel

// ── Per-row data model ────────────────────────────────────────────────────────

data class VanLoadReportRow(
    val vanLoadId: String,
    val loadNumber: String,
    val vehicleLabel: String,
    val routeName: String?,
    val driverName: String,
    val loadedAt: Long,
    val isOutNow: Boolean,
    val invoiceNumber: String,
    val partyName: String,
    val itemName: String,
    val batchNumber: String,
    val uomName: String,
    val baseUom: String,
    val uomConversion: Int,
    val midUom: String?,
    val midConversion: Int,
    val carriedBase: Int,
    val acceptedBase: Int?
) {
    // A missing accepted quantity counts as no shortfall
    val shortfallBase: Int
        get() = carriedBase - (acceptedBase ?: carriedBase)

    private fun label(base: Int) = uomQuantityLabel(
        base = base,
        conversion = uomConversion, uom = uomName,
        baseUom = baseUom,
        midConversion = midConversion, midUom = midUom
    )

    val carriedLabel: String get() = label(carriedBase)
    val acceptedLabel: String? get() = acceptedBase?.let { label(it) }
    /**
     * Shortfall is carried minus accepted, so 10 carried and 7 accepted gives 3, while a null
     * accepted gives 0.
     */
    val shortfallLabel: String get() = label(shortfallBase)
}
