/*
 * Holds an editable copy of the company profile and its print preferences for a settings screen.
 * It loads them once from the repository and writes them back only on Save. At startup it fetches
 * the stored company, decodes the print settings into separate fields, and fills in the state
 * search text. Every UI event goes through onEvent, which changes only the in-memory state. Save
 * folds the print fields back into the profile, marks it pending sync, and upserts it under a kept
 * or new id.
 */
package com.brarivex.app.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.newCompanyId
import com.brarivex.app.printing.PrintSettings
import com.brarivex.app.printing.PrintSettingsCodec
import com.brarivex.app.repository.CompanySettingsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CompanySettingsViewModel(
    private val repository: CompanySettingsRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CompanySettingsUiState())
    val uiState: StateFlow<CompanySettingsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // When no company is stored, the state keeps the defaults of CompanySettingsUiState.
            repository.getCompany()?.let { company ->
                val name = company.state?.let { "${it.displayName} (${it.code})" } ?: ""
                // Print preferences are stored on the entity as one encoded string. Parsing here
                // splits it into two UI fields, and saveProfile encodes them back.
                val printSettings = PrintSettingsCodec.parse(company.printSettings)
                // The list is filtered by the bare display name, because the shown text with the
                // bracketed code would match no entry and leave the list empty.
                _uiState.update { state ->
                    state.copy(
                        profile = company,
                        stateQuery = name,
                        filteredStates = filterStates(company.state?.displayName ?: ""),
                        showPrintDialog = printSettings.showPrintDialog,
                        paperSize = printSettings.paperSize
                    )
                }
            }
        }
    }

    /**
     * A blank or whitespace query returns every state. Otherwise a state matches if its name
     * contains the query in any case, or if its code's text contains the query as typed, so "ker"
     * matches a name containing "Ker".
     */
    private fun filterStates(query: String): List<IndianState> {
        return if (query.isBlank()) {
            IndianState.entries.toList()
        } else {
            IndianState.entries.filter {
                it.displayName.contains(query, ignoreCase = true) ||
                        it.code.toString().contains(query)
            }
        }
    }

    fun onEvent(action: CompanySettingsAction) {
        when (action) {
            is CompanySettingsAction.UpdateName -> updateProfile { copy(name = action.value) }
            is CompanySettingsAction.UpdatePhone -> updateProfile { copy(phone = action.value) }
            is CompanySettingsAction.UpdateEmail -> updateProfile { copy(email = action.value) }
            is CompanySettingsAction.UpdateAddressLine1 -> updateProfile { copy(addressLine1 = action.value) }
            is CompanySettingsAction.UpdateAddressLine2 -> updateProfile { copy(addressLine2 = action.value) }
            is CompanySettingsAction.UpdateState -> {
                // The field shows "name (code)", but the list is filtered by name alone, for the
                // same reason as at load.
                val queryText = "${action.state.displayName} (${action.state.code})"
                updateProfile { copy(state = action.state) }
                _uiState.update { it.copy(stateQuery = queryText, filteredStates = filterStates(action.state.displayName)) }
            }
            is CompanySettingsAction.UpdateStateQuery -> {
                // Typing changes only the search text and the list, not profile.state, which
                // changes only when a state is picked.
                _uiState.update {
                    it.copy(
                        stateQuery = action.query,
                        filteredStates = filterStates(action.query)
                    )
                }
            }
            is CompanySettingsAction.UpdateGstin -> updateProfile { copy(gstin = action.value.uppercase()) }
            is CompanySettingsAction.UpdateFssaiNumber -> updateProfile { copy(fssaiNumber = action.value) }
            is CompanySettingsAction.UpdateTradeLicenseNumber -> updateProfile { copy(tradeLicenseNumber = action.value) }
            is CompanySettingsAction.UpdateDrugLicenseNumber -> updateProfile { copy(drugLicenseNumber = action.value) }
            is CompanySettingsAction.UpdateAuthorisedSignatory -> updateProfile { copy(authorisedSignatory = action.value) }
            is CompanySettingsAction.UpdateDeclaration -> updateProfile { copy(declaration = action.value) }
            is CompanySettingsAction.UpdateBankName -> updateProfile { copy(bankName = action.value) }
            is CompanySettingsAction.UpdateAccountNumber -> updateProfile { copy(accountNumber = action.value) }
            is CompanySettingsAction.UpdateIfscCode -> updateProfile { copy(ifscCode = action.value.uppercase()) }
            is CompanySettingsAction.UpdateShowPrintDialog -> _uiState.update { it.copy(showPrintDialog = action.value) }
            is CompanySettingsAction.UpdatePaperSize -> _uiState.update { it.copy(paperSize = action.value) }
            is CompanySettingsAction.Save -> saveProfile()
            is CompanySettingsAction.DismissMessage -> _uiState.update { it.copy(saveMessage = null) }
        }
    }

    /**
     * The receiver lambda runs on the current profile inside update, so each edit starts from the
     * latest state.
     */
    private fun updateProfile(update: CompanyEntity.() -> CompanyEntity) {
        _uiState.update { it.copy(profile = it.profile.update()) }
    }

    private fun saveProfile() {
        // A save already in progress makes further Save events do nothing.
        if (_uiState.value.isSaving) return

        val state = _uiState.value
        if (state.profile.name.isBlank()) {
            _uiState.update { it.copy(saveMessage = "Company name is required") }
            return
        }

        // The profile is captured before the coroutine starts, so edits made after pressing Save
        // are not in this write.
        val profileToSave = state.profile.copy(
            printSettings = PrintSettingsCodec.encode(
                PrintSettings(
                    showPrintDialog = state.showPrintDialog,
                    paperSize = state.paperSize
                )
            ),
            syncStatus = SyncStatus.PENDING
        )
        // isSaving is set before launching, so a quick second Save returns at the guard above.
        _uiState.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            try {
                // With a blank profile id, a stored company with id "c1" gives "c1"; with nothing
                // stored, newCompanyId() supplies one.
                val existing = repository.getCompany()
                // Keep the stored company's id when the profile has none yet
                val id = profileToSave.id.ifBlank { existing?.id ?: newCompanyId() }
                repository.upsertCompany(profileToSave.copy(id = id))
                _uiState.update {
                    it.copy(isSaving = false, saveMessage = "✓ Settings saved successfully")
                }
            } catch (e: Exception) {
                // Both branches clear isSaving, so Save can be tried again after a failure, and
                // the exception's message is shown to the user.
                _uiState.update {
                    it.copy(isSaving = false, saveMessage = "Save failed: ${e.message}")
                }
            }
        }
    }
}
