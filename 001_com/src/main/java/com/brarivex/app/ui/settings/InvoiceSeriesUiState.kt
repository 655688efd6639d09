package com.brarivex.app.ui.settings

data class InvoiceSeriesUiState(
    /** Editable prefix text. */
    val prefix: String = "",
    /** Preview of how invoice numbers will look with the current prefix. */
    val preview: String = "",
    /** Non-null when [prefix] would be rejected on save. Null = the draft is savable. */
    val prefixError: String? = null,

    /** Editable serial to start the next invoice at. */
    val nextSerial: String = "",
    /** Non-null when [nextSerial] is unusable. */
    val serialError: String? = null,
    /** Last-issued serial of the fiscal year; null when none is known. */
    val currentSerial: Int? = null,

    /** Display label of the fiscal year. */
    val fiscalYearLabel: String = "",

    val canEdit: Boolean = false,
    val isSaving: Boolean = false,
    val message: String? = null,
) {
    /**
     * Null prefixError means the draft is savable, but saving is still refused while isSaving is
     * true.
     */
    val canSavePrefix: Boolean get() = canEdit && !isSaving && prefixError == null
    /**
     * A blank serial is refused even when serialError is null, so an empty field never enables
     * seeding.
     */
    val canSeedSerial: Boolean get() = canEdit && !isSaving && serialError == null && nextSerial.isNotBlank()

    companion object {
        /** Maximum length of an invoice prefix. */
        const val MAX_PREFIX_LENGTH = 16
    }
}
