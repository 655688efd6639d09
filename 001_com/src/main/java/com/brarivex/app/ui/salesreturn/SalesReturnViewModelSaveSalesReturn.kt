package com.brarivex.app.ui.salesreturn

import com.brarivex.app.printing.InvoiceCopy
import com.brarivex.app.repository.SalesReturnLine
import com.brarivex.app.ui.common.companyProfileIssues
import com.brarivex.app.ui.common.companyProfileSaveError
import com.brarivex.app.ui.common.lockDateRefusal
import com.brarivex.app.ui.common.parseDdMmYyToEpoch
import com.brarivex.app.ui.common.todayAsDdMmYy
import kotlinx.coroutines.flow.update

// Suspend body of saveSalesReturn: checks the company profile and the lock date,
// saves the credit note, prints it and resets the form.
internal suspend fun SalesReturnViewModel.saveSalesReturnBody(state: SalesReturnUiState, returnLines: List<SalesReturnLine>) {
    try {
        val company = companySettingsRepository.getCompany()
        val issues = companyProfileIssues(company)
        if (issues.isNotEmpty()) {
            // Profile issues are checked before customer and date, so an incomplete company
            // profile blocks saving even when the form is filled in.
            _state.update { it.copy(companyProfileIssues = issues, isSaving = false, saveError = companyProfileSaveError(issues)) }
            return
        }
        val customerId = state.selectedCustomer?.id ?: return
        val returnDateEpoch = parseDdMmYyToEpoch(state.returnDate) ?: return
        // A credit note dated inside a locked period is refused before it is saved.
        companySettingsRepository.lockDateRefusal(returnDateEpoch)?.let { refusal ->
            _state.update { it.copy(returnDateError = true, isSaving = false, saveError = refusal) }
            return
        }
        val documentId = repository.processAndSaveSalesReturn(
            customerId = customerId,
            creditNoteNo = state.creditNoteNumber,
            returnDate = returnDateEpoch,
            lines = returnLines,
            isIgst = resolveIsIgst(state),
            originalInvoiceId = state.selectedOriginalInvoiceId,
            originalInvoiceNumber = state.selectedOriginalInvoiceNumber,
            originalInvoiceDate = state.selectedOriginalInvoiceDate
        )
        // A credit note prints automatically as its ORIGINAL copy.
        val print = reprintInvoice(documentId, InvoiceCopy.ORIGINAL)
        // A print failure is captured here instead of thrown, so it never reaches the catch below
        // once the return is already saved.
        val printError = print.exceptionOrNull()
        // Labelled as a Credit Note with the number the repository assigned, if any.
        val savedNumber = repository.documentNumber(documentId)
        // For example, "CN-12" gives "Credit Note CN-12"; a null or blank number gives just
        // "Credit Note".
        val noteLabel = sequenceOf("Credit Note", savedNumber?.takeIf { it.isNotBlank() }).filterNotNull().joinToString(" ")
        _state.update {
            // This is a fresh state, not a copy: only company, customers and items carry over, the
            // date resets to today, and every other field returns to its default.
            SalesReturnUiState(
                companyState = it.companyState,
                customers = it.customers,
                items = it.items,
                returnDate = todayAsDdMmYy(),
                saveSuccess = printError == null,
                // The return committed + number allocated; if only the print failed, surface that.
                saveError = printError?.let { e -> "$noteLabel saved but print failed: ${e.message}" },
                savedNoteLabel = noteLabel,
            )
        }
    } catch (e: Exception) {
        // Failures from the profile lookup, lock check or save end here, and the form keeps its
        // entries.
        _state.update { it.copy(isSaving = false, saveError = e.message ?: "Failed to save sales return") }
    }
}
