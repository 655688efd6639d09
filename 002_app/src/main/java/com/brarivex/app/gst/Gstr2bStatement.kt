package com.brarivex.app.gst

/**
 * One GSTR-2B statement: the recipient, the return period and its documents.
 */
data class Gstr2bStatement(
    val recipientGstin: String,
    val returnPeriod: String,
    val generatedOn: String?,
    val documents: List<Gstr2bDocument>,
)
