/*
 * Pairs each verdict a document can receive with a short label and a longer explanation that tells
 * the user what the case means and what to do about it.
 */
package com.brarivex.app.gst

/**
 * The verdict for one document: a short [label] and a longer [meaning].
 */
enum class ReconciliationStatus(val label: String, val meaning: String) {
    MISSING_IN_PORTAL(
        "Supplier has not declared it",
        "You recorded this purchase but it is not in your GSTR-2B. Until the " +
                "supplier files it, you cannot claim this credit. Chase them.",
    ),
    ITC_NOT_AVAILABLE(
        "ITC not available",
        "The portal has flagged this document as one you cannot take credit on. " +
                "Do not include it in Table 4(A)(5).",
    ),
    /**
     * Unlike the two missing verdicts, this one applies when both sides hold the document, and the
     * gap may lie in the tax or in the taxable value.
     */
    VALUE_MISMATCH(
        "Figures disagree",
        "Both sides have the document but the tax or taxable value differs. One " +
                "of the two was entered wrongly.",
    ),
    MISSING_IN_BOOKS(
        "Not recorded in Distro",
        "Your supplier declared this document; you have not entered it. Either " +
                "the bill never reached you, or the purchase entry is missing.",
    ),
    MATCHED(
        "Matched",
        "Both sides agree. Nothing to do.",
    );
}
