@file:JvmName("Gstr2bDocumentEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.gst.Gstr2bDocument
import com.brarivex.app.gst.Gstr2bDocumentType
import com.brarivex.app.gst.TaxAmounts

/**
 * Key example: period "P1", GSTIN "G1", INVOICE, number "17" gives "P1|G1|INVOICE|17". importedAt
 * is kept out of the key, so a re-import keeps the id.
 */
fun Gstr2bDocument.toEntity(importedAt: Long): Gstr2bDocumentEntity =
    Gstr2bDocumentEntity(
        id = listOf(returnPeriod, supplierGstin, documentType.name, documentNumber).joinToString("|"),
        returnPeriod = returnPeriod,
        supplierGstin = supplierGstin,
        supplierName = supplierName,
        documentNumber = documentNumber,
        documentDate = documentDate,
        documentType = documentType.name,
        documentValue = documentValue,
        taxableValue = taxableValue,
        igst = tax.igst, cgst = tax.cgst, sgst = tax.sgst, cess = tax.cess,
        itcAvailable = itcAvailable,
        itcUnavailableReason = itcUnavailableReason,
        supplierFilingDate = supplierFilingDate,
        importedAt = importedAt,
    )

/**
 * importedAt is not carried back. Tax columns are rebuilt positionally as igst, cgst, sgst, cess.
 */
fun Gstr2bDocumentEntity.toDocument(): Gstr2bDocument =
    Gstr2bDocument(
        returnPeriod = returnPeriod,
        supplierGstin = supplierGstin,
        supplierName = supplierName,
        documentNumber = documentNumber,
        documentDate = documentDate,
        // Unknown stored type names fall back to INVOICE
        documentType = Gstr2bDocumentType.entries.firstOrNull { it.name == documentType } ?: Gstr2bDocumentType.INVOICE,
        documentValue = documentValue,
        taxableValue = taxableValue,
        tax = TaxAmounts(igst, cgst, sgst, cess),
        itcAvailable = itcAvailable,
        itcUnavailableReason = itcUnavailableReason,
        supplierFilingDate = supplierFilingDate,
    )
