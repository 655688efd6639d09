package com.brarivex.app.database.entity

import androidx.room.Entity

/**
 * Per-document-type, per-fiscal-year document counter.
 */
@Entity(tableName = "document_counters", primaryKeys = ["docType", "fiscalYear"])

data class DocumentCounterEntity(
    /** The document type this counter belongs to. */
    val docType: String,
    /** The fiscal year this counter belongs to. */
    val fiscalYear: Int,
    /** The serial to issue next for this type and fiscal year. */
    val nextSerial: Int,
)
