package com.brarivex.app.bookexport

/** What belongs in the books, and what deliberately doesn't. */
object BookExportScope {

    /**
     * Tables left out of the export: the tables involved, what they hold in plain
     * words, and why they are not part of the books.
     */
    data class Exclusion(val tables: Set<String>, val what: String, val why: String)

    /**
     * Tables left out of the books, grouped so each group carries one plain-words description and
     * one reason. No table name appears in more than one group, so every excluded table has
     * exactly one stated reason. Several reasons point to the sheet where the same figures already
     * appear.
     */
    val NOT_EXPORTED = listOf(
        Exclusion(
            setOf("schemes", "scheme_slabs", "scheme_items", "scheme_applications", "price_tier_slabs"),
            "Sales schemes, quantity slabs and rebate history",
            "pricing set-up; the discount each bill actually gave is on the Bills and Bill lines sheets",
        ),
        Exclusion(
            setOf("visits"),
            "Beat visits",
            "field activity, not accounts",
        ),
        Exclusion(
            setOf("van_loads", "van_load_invoices", "van_load_invoice_items"),
            "Van loading sheets",
            "delivery tracking; the bills the vans carried are on the Bills sheet",
        ),
        Exclusion(
            setOf("gstr2b_documents"),
            "Imported GSTR-2B statements",
            "a copy of the government's own statement, downloadable again from the GST portal",
        ),
        Exclusion(
            setOf(
                "document_counters",
                "sync_cursors",
                "local_tenant",
                "pending_beat_sequences",
                "pending_proof_uploads",
            ),
            "Sync and numbering bookkeeping",
            "internal to this computer; holds no business records",
        ),
    )

    /**
     * Kept as one constant so every use spells this name identically.
     */
    const val README = "Read me"
}
