package com.brarivex.app.gst

/** Kind of document a GSTR-2B statement lists. Stored by name. */
enum class Gstr2bDocumentType { INVOICE, CREDIT_NOTE, DEBIT_NOTE }
