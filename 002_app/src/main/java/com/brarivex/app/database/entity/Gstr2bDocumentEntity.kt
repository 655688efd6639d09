package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Row in `gstr2b_documents`, one per imported GSTR-2B document.
 */
@Entity(
    tableName = "gstr2b_documents",
    indices = [Index("returnPeriod"), Index("supplierGstin")],
)
/**
 * The id is built by toEntity from return period, GSTIN, type name and number, so importing the
 * same document again yields the same primary key rather than a new row.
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
