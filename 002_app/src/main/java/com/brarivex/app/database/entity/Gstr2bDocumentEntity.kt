package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.brarivex.app.gst.Gstr2bDocument
import com.brarivex.app.gst.Gstr2bDocumentType
import com.brarivex.app.gst.TaxAmounts

/**
 * Row in `gstr2b_documents`, one per imported GSTR-2B document.
 */
@Entity(
    tableName = "gstr2b_documents",
    indices = [Index("returnPeriod"), Index("supplierGstin")],
)
/**
 * All money columns are non-null Doubles. Only the ITC-unavailable reason and the supplier filing
 * date may be null.
 */
data class Gstr2bDocumentEntity(
    @PrimaryKey val id: String,                   // "$returnPeriod|$supplierGstin|$documentType|$documentNumber"
    val returnPeriod: String,

    val supplierGstin: String,
    val supplierName: String,
    val documentNumber: String,
    val documentDate: Int,
    val documentType: String,                     // Gstr2bDocumentType.name

    val documentValue: Double,
    val taxableValue: Double,
    val igst: Double,
    val cgst: Double,
    val sgst: Double,
    val cess: Double,

    val itcAvailable: Boolean,
    val itcUnavailableReason: String?,
    val supplierFilingDate: String?,

    val importedAt: Long,
)

/**
 * The id joins the four key parts with "|". For example, period "P", GSTIN "G", INVOICE and number
 * "N1" give "P|G|INVOICE|N1".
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
 * The type lookup matches exact enum names, so a different case also falls back. `TaxAmounts` is
 * rebuilt in the same igst, cgst, sgst, cess order that `toEntity` splits it.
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
