package com.brarivex.app.ui.salesregister

import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.repository.DeliveryState
import com.brarivex.app.settlement.SettlementEngine

/** Invoice with its customer name, delivery state and payment standing, ready to render. */
data class InvoiceDisplayRow(
    val invoice: InvoiceEntity,
    val customerName: String,
    val deliveryState: DeliveryState? = null,
    val payment: SettlementEngine.OpenBill? = null,
    /** Memo numbers this invoice was converted from; shown as a row note. */
    val convertedFromMemos: List<String> = emptyList(),
) {
    /**
     * Recomputed on every read; e.g. memos ["M1", "M2"] give "From memo M1, M2".
     */
    val conversionNote: String?
        get() = if (convertedFromMemos.isNotEmpty()) {
            "From memo " + convertedFromMemos.joinToString(", ")
        } else {
            // An empty memo list gives null instead of a bare "From memo " prefix.
            null
        }
}
