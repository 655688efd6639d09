package com.brarivex.app.database.dao

/** Summary of one imported GSTR-2B return period. */
data class Gstr2bImportRow(
    val returnPeriod: String,
    val documentCount: Int,
    val importedAt: Long,
)
