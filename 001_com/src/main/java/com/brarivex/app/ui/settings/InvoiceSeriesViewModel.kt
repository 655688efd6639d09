/*
 * Runs the settings screen that edits the sales-invoice prefix and the serial the invoice counter
 * starts from in the current fiscal year. The init block loads the saved prefix and the upcoming
 * serial. Each edit event cleans its input and passes the state through withDerived, which
 * rebuilds the preview and both errors. Save and seed re-check the role, isSaving and validation
 * before writing through the repositories, and they clear isSaving in a finally block.
 */
package com.brarivex.app.ui.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.DocumentSeries
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.numbering.CounterIdentity
import com.brarivex.app.numbering.DocumentNumberPolicy
import com.brarivex.app.numbering.DocumentNumberRepository
import com.brarivex.app.repository.CompanySettingsRepository
import com.brarivex.app.repository.SessionProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Owns the invoice series screen.
 *
 * The persisted prefix lives on the company profile; when there is no profile yet, the screen
 * starts from [DocumentSeries.SALES_INVOICE]'s own default prefix. Saving the prefix updates
 * the existing profile and fails with a message when no profile exists.
 *
 * Every write is gated on `canEdit`, which is derived from the session role when the view
 * model is created.
 */
class InvoiceSeriesViewModel(
    private val repository: CompanySettingsRepository,
    private val numbers: DocumentNumberRepository,
    private val counterIdentity: CounterIdentity,
    sessionProvider: SessionProvider,
) : ViewModel() {

    /**
     * The role is read once here, so a role change during the session is not reflected in canEdit.
     */
    private val _uiState = MutableStateFlow(
        InvoiceSeriesUiState(canEdit = sessionProvider.currentRole in EDIT_ROLES),
    )
    val uiState: StateFlow<InvoiceSeriesUiState> = _uiState.asStateFlow()

    /**
     * This is fixed when the view model is built, and every load, preview and write uses this same
     * year.
     */
    private val fiscalYear = DocumentNumberPolicy.fiscalYearStartFor(System.currentTimeMillis())

    init {
        viewModelScope.launch {
            val company = repository.getCompany()
            // A missing company profile falls back to the series default, so the screen can show a
            // preview before any profile exists.
            val savedPrefix = company?.invoiceNumberPrefix ?: DocumentSeries.SALES_INVOICE.defaultPrefix
            // This can be null, and the later steps then fall back to 1.
            val currentSerial = numbers.upcomingSerial(DocumentSeries.SALES_INVOICE, fiscalYear)
            // The nextSerial text starts as the upcoming serial, or stays empty when there is
            // none.
            _uiState.update {
                withDerived(
                    it.copy(
                        prefix = savedPrefix,
                        currentSerial = currentSerial,
                        nextSerial = currentSerial?.toString().orEmpty(),
                        // e.g. "2024-25"
                        fiscalYearLabel = "$fiscalYear-${(fiscalYear + 1) % 100}",
                    ),
                )
            }
        }
    }

    fun onEvent(action: InvoiceSeriesAction) {
        when (action) {
            is InvoiceSeriesAction.UpdatePrefix -> {
                _uiState.update {
                    // The value is truncated to 16 characters before it is uppercased, and any
                    // earlier message is cleared.
                    withDerived(it.copy(prefix = action.value.take(MAX_PREFIX_LENGTH).uppercase(), message = null))
                }
            }
            is InvoiceSeriesAction.UpdateNextSerial -> {
                _uiState.update {
                    // Only ASCII digits survive, capped at seven: "12a-34" becomes "1234".
                    withDerived(it.copy(nextSerial = action.value.filter { c -> c in '0'..'9' }.take(SERIAL_DIGITS), message = null))
                }
            }
            InvoiceSeriesAction.SavePrefix -> savePrefix()
            InvoiceSeriesAction.SeedSerial -> seedSerial()
            InvoiceSeriesAction.DismissMessage -> _uiState.update { it.copy(message = null) }
        }
    }

    /**
     * Recomputes the preview and both error messages from the raw fields.
     */
    private fun withDerived(state: InvoiceSeriesUiState): InvoiceSeriesUiState {
        // The field holds at most seven digits, so parsing fails only when it is blank. The
        // preview then uses the current serial, or 1.
        val serial = state.nextSerial.toIntOrNull() ?: state.currentSerial ?: 1
        val serialError = when {
            // A blank field is not an error, because seedSerial reports it separately.
            state.nextSerial.isBlank() -> null
            serial < 1 -> "The first serial is 1."
            // If the series is at 42 and the user types 40, this error is set and the preview
            // falls back to 42.
            state.currentSerial != null && serial < state.currentSerial ->
                "This series is already at ${state.currentSerial} — a serial can only move forward."
            else -> null
        }
        val previewSerial = if (serialError == null) serial else state.currentSerial ?: 1
        return state.copy(
            preview = DocumentNumberPolicy.compose(
                state.prefix,
                DocumentNumberPolicy.fiscalSegment(fiscalYear),
                counterIdentity.counterCode(),
                previewSerial,
            ),
            prefixError = DocumentNumberPolicy.configurationError(state.prefix, counterIdentity.counterCode()),
            serialError = serialError,
        )
    }

    private fun savePrefix() {
        val state = _uiState.value

        // The role is checked again here, since onEvent accepts actions regardless of canEdit.
        if (!state.canEdit) {
            _uiState.update { it.copy(message = "Only an admin or owner can change the invoice series.") }
            return
        }
        // This drops the action while a save or seed is still running.
        if (state.isSaving) return

        // A prefix the policy rejects is shown as the message and nothing is written.
        state.prefixError?.let { problem ->
            _uiState.update { it.copy(message = problem) }
            return
        }

        // isSaving is set before the coroutine starts, so a second tap is rejected at the isSaving
        // check.
        _uiState.update { it.copy(isSaving = true, message = null) }
        viewModelScope.launch {
            try {
                // error() throws IllegalStateException, and the catch below shows its text as the
                // message.
                val existing = repository.getCompany()
                    ?: error("Fill in the company profile on the Company tab first.")
                // This writes the prefix captured when save began, not any edit made while the
                // save is running.
                repository.upsertCompany(
                    existing.copy(
                        invoiceNumberPrefix = state.prefix,
                        syncStatus = SyncStatus.PENDING,
                    ),
                )
                // The upcoming serial is read again rather than taken from the state, and it falls
                // back to 1 when there is none.
                val nextNumber = DocumentNumberPolicy.compose(
                    state.prefix,
                    DocumentNumberPolicy.fiscalSegment(fiscalYear),
                    counterIdentity.counterCode(),
                    numbers.upcomingSerial(DocumentSeries.SALES_INVOICE, fiscalYear) ?: 1,
                )
                _uiState.update { it.copy(message = "Saved. The next invoice will be $nextNumber.") }
            } catch (error: Exception) {
                _uiState.update { it.copy(message = error.message ?: "Could not save the series.") }
            } finally {
                // This runs on success and on failure, so the screen is never left stuck in the
                // saving state.
                _uiState.update { it.copy(isSaving = false) }
            }
        }
    }

    private fun seedSerial() {
        val state = _uiState.value

        if (!state.canEdit) {
            _uiState.update { it.copy(message = "Only an admin or owner can change the invoice series.") }
            return
        }
        if (state.isSaving) return

        val serial = state.nextSerial.toIntOrNull()
        // A range error from withDerived takes precedence. A blank field has no serialError, so it
        // gets the prompt text instead.
        val blockingError = state.serialError ?: if (serial == null) "Enter the serial to start from." else null
        // Checking serial for null here also smart-casts it to Int for the seed call below.
        if (serial == null || blockingError != null) {
            _uiState.update { it.copy(message = blockingError) }
            return
        }

        _uiState.update { it.copy(isSaving = true, message = null) }
        viewModelScope.launch {
            try {
                numbers.seed(DocumentSeries.SALES_INVOICE, fiscalYear, serial)
                // The message uses the stored prefix, not an unsaved prefix still in the field.
                val storedPrefix = repository.getCompany()?.invoiceNumberPrefix
                    ?: DocumentSeries.SALES_INVOICE.defaultPrefix
                val nextNumber = DocumentNumberPolicy.compose(
                    storedPrefix,
                    DocumentNumberPolicy.fiscalSegment(fiscalYear),
                    counterIdentity.counterCode(),
                    serial,
                )
                // withDerived is not called here, so the preview and serialError keep their
                // earlier values until the next edit event.
                _uiState.update {
                    it.copy(
                        currentSerial = serial,
                        message = "The next invoice will be $nextNumber.",
                    )
                }
            } catch (error: Exception) {
                _uiState.update { it.copy(message = error.message ?: "Could not set the serial.") }
            } finally {
                _uiState.update { it.copy(isSaving = false) }
            }
        }
    }

    private companion object {
        const val MAX_PREFIX_LENGTH = 16
        /**
         * Seven digits cap the value at 9,999,999, which fits in an Int, so toIntOrNull never
         * overflows.
         */
        const val SERIAL_DIGITS = 7

        /**
         * Roles that may change the series; `canEdit` is derived from this set.
         */
        val EDIT_ROLES = setOf("ADMIN", "OWNER")
    }
}
