/*
 * Room fills this read-only projection of one van load invoice line from query columns named by
 * @ColumnInfo. Quantities are stored in base units, and the getters derive the deliverable amount,
 * labels and unit split from them through the shared UOM helpers. Every derived value is
 * recomputed on each access.
 */
package com.brarivex.app.database.entity

import androidx.room.ColumnInfo
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.utils.UomSplit
import com.brarivex.app.utils.splitIntoUom
import com.brarivex.app.utils.uomQuantityLabel

/**
 * Line-level projection of a van load invoice item.
 * [deliverableBase] is [carriedBase] less [creditedBase], never below zero.
 */
data class VanLoadInvoiceItemWithDetails(
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "vanLoadInvoiceId")
    val vanLoadInvoiceId: String,
    @ColumnInfo(name = "invoiceItemId")
    val invoiceItemId: String,
    @ColumnInfo(name = "itemId")
    val itemId: String,
    @ColumnInfo(name = "itemName")
    val itemName: String,
    @ColumnInfo(name = "batchNumber")
    val batchNumber: String,
    @ColumnInfo(name = "uom")
    val uom: Uom,
    @ColumnInfo(name = "uomConversion")
    val uomConversion: Int,
    @ColumnInfo(name = "baseUom")
    val baseUom: Uom,
    @ColumnInfo(name = "midUom")
    val midUom: Uom?,
    @ColumnInfo(name = "midConversion")
    val midConversion: Int,
    @ColumnInfo(name = "carriedBase")
    val carriedBase: Int,
    @ColumnInfo(name = "deliveredBase")
    val deliveredBase: Int?,
    @ColumnInfo(name = "creditedBase")
    val creditedBase: Int
) {
    /**
     * For example, carriedBase 24 with creditedBase 6 gives 18, while carried 10 with credited 12
     * gives 0 rather than -2; deliveredBase plays no part.
     */
    val deliverableBase: Int get() = (carriedBase - creditedBase).coerceAtLeast(0)
    /**
     * The null check short-circuits, so the helper only judges the conversions when a mid unit
     * exists.
     */
    val hasMidRung: Boolean get() = midUom != null && com.brarivex.app.utils.hasMidRung(uomConversion, midConversion)

    /**
     * Passes both conversion factors and display names, with a null mid name when there is no mid
     * unit.
     */
    private fun label(base: Int): String = uomQuantityLabel(
        base, uomConversion, uom.displayName, baseUom.displayName,
        midConversion, midUom?.displayName
    )

    val carriedLabel: String get() = label(carriedBase)
    val deliverableLabel: String get() = label(deliverableBase)

    /**
     * Splits the deliverable amount, not the carried one.
     */
    val deliverableSplit: UomSplit get() = splitIntoUom(deliverableBase, uomConversion, midConversion)
}
