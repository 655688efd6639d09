package com.brarivex.app.repository

/**
 * Summary of a parsed GSTR-2B envelope.
 */
data class Gstr2bImportSummary(
    val returnPeriod: String,
    val documentCount: Int,
    val recipientGstin: String,
    val generatedOn: String?,
    val gstinMismatch: Boolean,
)
