package com.brarivex.app.ui.settings

import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.printing.PaperSize

/**
 * Complete screen state for the settings / company-profile screen.
 *
 * - [stateQuery]/[filteredStates] are the searchable state picker.
 * - [showPrintDialog] + [paperSize] drive the paper-size print dialog.
 */
data class CompanySettingsUiState(
    val profile: CompanyEntity = CompanyEntity(""),
    val stateQuery: String = "",
    val filteredStates: List<IndianState> = IndianState.entries.toList(),
    val showPrintDialog: Boolean = false,
    val paperSize: PaperSize = PaperSize.HALF_PAGE,
    val isSaving: Boolean = false,
    val saveMessage: String? = null
)
