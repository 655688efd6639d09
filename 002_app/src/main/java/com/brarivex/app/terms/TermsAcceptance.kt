/*
 * Holds the Terms of Service wording and the version string that decides whether a stored
 * acceptance still counts. body() walks SECTIONS in list order and emits each heading on its own
 * line, its paragraph beneath, and a blank line between sections, with every {COMPANY} replaced by
 * the vendor legal name passed in. needsAcceptance() uses plain string equality, so null, an empty
 * string, an older version or any other spelling of the same version all need a fresh acceptance.
 * Editing SECTIONS alone does not trigger re-acceptance; only a change to CURRENT_VERSION does.
 */
package com.brarivex.app.terms

/**
 * The Terms of Service content + the version that governs it.
 *
 * A stored acceptance that does not equal [CURRENT_VERSION] fails [needsAcceptance].
 */
object TermsAcceptance {
    /** Compared as an opaque string — never parsed as a date. */
    const val CURRENT_VERSION: String = "2026-09-2"

    /**
     * body() does not include this title, so a caller that wants it above the terms has to show it
     * separately. Changing it does not affect needsAcceptance().
     */
    const val TITLE: String = "Distro Software Terms of Service"

    /**
     * This label is not part of body() and is not checked by needsAcceptance(). Rewording it
     * leaves earlier acceptances valid unless CURRENT_VERSION also changes.
     */
    const val CHECKBOX_LABEL: String = "I have read the above and accept these terms on behalf of this business."

    /**
     * The licence / ToS wording, one entry per heading→paragraph section.
     */
    val SECTIONS: List<Pair<String, String>> =
        listOf(
            "1. Software License" to
                "Distro is a product of {COMPANY}. We grant you a limited, non-exclusive, " +
                "non-transferable license to use the Distro counter and field software for " +
                "your internal business operations.",
            "2. What Distro is & Your Responsibility" to
                "Distro records your business transactions and helps you prepare GST returns, " +
                "but it is not tax advice and does not file on your behalf. You remain responsible " +
                "for declaring your transactions and complying with the Central Goods and Services " +
                "Tax Act, 2017, and all applicable laws.",
            "3. Sales Memos" to
                "Distro can raise Sales Memos. These charge no GST, print as \"SALES MEMO - NOT " +
                "A TAX INVOICE\", and are excluded from GSTR-1 and GSTR-3B. Raising a Sales Memo " +
                "does not remove a tax liability that would otherwise arise, and Distro does not " +
                "judge whether a transaction should have been a tax invoice.",
            "4. Data Ownership & Privacy" to
                "Your trading records, customer lists, and financial data belong entirely to you. " +
                "{COMPANY} acts solely as a data processor to sync your local data to your " +
                "authorised field devices. We do not sell, rent, or access your trade data except " +
                "for explicit technical support.",
            "5. \"As-Is\" Provision" to
                "Distro is provided \"as-is\" and operates on your local hardware and internet " +
                "connection. We do not warrant that its output is completely sufficient for any " +
                "filing without your accountant's review. {COMPANY} disclaims all implied warranties " +
                "of absolute uninterrupted uptime.",
            "6. Limitation of Liability" to
                "To the maximum extent permitted by law, {COMPANY} shall not be liable for any " +
                "indirect, incidental, or consequential damages, including lost profits, data loss, " +
                "or stock discrepancies. In the event of any proven fault, {COMPANY}\u2019s total " +
                "aggregate liability is strictly limited to the software subscription fees paid by " +
                "you in the twelve (12) months immediately preceding the claim.",
            "7. Governing Law & Authority" to
                "These terms are governed by the laws of India, subject to the exclusive " +
                "jurisdiction of the courts in West Bengal. By continuing, you confirm you are " +
                "authorised to accept these terms.",
        )

    /**
     * The ToS body as one string, with `{COMPANY}` resolved.
     */
    fun body(vendorLegalName: String): String =
        SECTIONS.joinToString("\n\n") { (heading, text) ->
            "$heading\n${text.replace("{COMPANY}", vendorLegalName)}"
        }

    /** True when a fresh acceptance is needed (none ever stored, or the terms have moved on). */
    fun needsAcceptance(acceptedVersion: String?): Boolean = acceptedVersion != CURRENT_VERSION
}
