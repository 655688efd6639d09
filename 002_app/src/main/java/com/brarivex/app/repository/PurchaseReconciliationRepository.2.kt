package com.brarivex.app.repository

import com.brarivex.app.database.dao.BookPurchaseRow
import com.brarivex.app.gst.BookPurchase
import com.brarivex.app.gst.TaxAmounts

/**
 * Maps a DAO [BookPurchaseRow] into the GST engine's own [BookPurchase] input.
 */
internal fun BookPurchaseRow.toBookPurchase(): BookPurchase = BookPurchase(
    purchaseId = invoiceId,
    supplierName = supplierName,
    supplierGstin = supplierGstin,
    documentNumber = documentNumber,
    documentDate = documentDate,
    documentValue = documentValue,
    taxableValue = taxableValue,
    taxes = TaxAmounts(
        igst = igst,
        cgst = cgst,
        sgst = sgst,
        cess = cess,
    ),
)
