/*
 * Saves a purchase return as a debit note only when the company profile is complete and the return
 * date is outside a locked period. It then prints the original copy and resets the form. Every
 * state change goes through _state.update. Each refusal and each caught exception clears isSaving
 * and sets saveError, while a successful save replaces the whole state. A print failure does not
 * undo the save; it is reported next to the success flag.
 */
package com.brarivex.app.ui.purchasereturn

import com.brarivex.app.printing.InvoiceCopy
import com.brarivex.app.repository.PurchaseReturnLine
import com.brarivex.app.ui.common.companyProfileIssues
import com.brarivex.app.ui.common.companyProfileSaveError
import com.brarivex.app.ui.common.lockDateRefusal
import com.brarivex.app.ui.common.parseDdMmYyToEpoch
import com.brarivex.app.ui.common.todayAsDdMmYy
import kotlinx.coroutines.flow.update

/**
 * Saves a purchase return as a debit note, prints its original copy and
 * resets the form, reporting any refusal or failure through [PurchaseReturnUiState].
 */
internal suspend fun PurchaseReturnViewModel.runSavePurchaseReturn(
    state: PurchaseReturnUiState,
    returnLines: List<PurchaseReturnLine>,
) {
    try {
        // An incomplete company profile blocks the save
        val company = companySettingsRepository.getCompany()
        val companyIssues = companyProfileIssues(company)
        // Any profile issue stops the save here, and the issues are kept in the state so the form
        // can show them.
        if (companyIssues.isNotEmpty()) {
            _state.update {
                it.copy(
                    companyProfileIssues = companyIssues,
                    isSaving = false,
                    saveError = companyProfileSaveError(companyIssues),
                )
            }
            return
        }

        // A missing supplier or an unparseable date ends the call without touching the state.
        val supplier = state.selectedSupplier ?: return
        val returnDate = parseDdMmYyToEpoch(state.returnDate) ?: return

        // A return dated inside a locked period is refused before anything is saved
        val lockRefusal = companySettingsRepository.lockDateRefusal(returnDate)
        if (lockRefusal != null) {
            _state.update {
                it.copy(
                    returnDateError = true,
                    isSaving = false,
                    saveError = lockRefusal,
                )
            }
            return
        }

        // The returned id drives both the print and the document-number lookup below.
        val invoiceId = repository.processAndSaveReturn(
            supplierId = supplier.id,
            debitNoteNo = state.debitNoteNumber,
            returnDate = returnDate,
            lines = returnLines,
            isIgst = resolveIsIgst(state),
            originalInvoiceId = state.selectedOriginalInvoiceId,
            originalInvoiceNumber = state.selectedOriginalInvoiceNumber,
            originalInvoiceDate = state.selectedOriginalInvoiceDate
        )

        // printed is a Result, so a print failure is reported in the reset state rather than
        // thrown.
        val printed = reprintInvoice(invoiceId, InvoiceCopy.ORIGINAL)
        val document = repository.documentNumber(invoiceId)
        // For example, document "DN-7" gives "Debit Note DN-7", while a null or blank number gives
        // just "Debit Note".
        val label = listOfNotNull("Debit Note", document?.takeIf { it.isNotBlank() }).joinToString(" ")

        // Start a fresh form, keeping the loaded suppliers and items
        _state.update {
            // A new state object resets every field not passed here to its default, so isSaving is
            // cleared without being named.
            PurchaseReturnUiState(
                companyState = it.companyState,
                suppliers = it.suppliers,
                items = it.items,
                returnDate = todayAsDdMmYy(),
                saveSuccess = printed.isSuccess,
                saveError = printed.exceptionOrNull()?.let { e ->
                    "$label saved but print failed: ${e.message}"
                },
                savedNoteLabel = label,
            )
        }
    } catch (e: Exception) {
        // This also catches failures from processAndSaveReturn and the print lookup, and falls
        // back to a fixed message when the exception has none.
        _state.update {
            it.copy(
                isSaving = false,
                saveError = e.message ?: "Failed to save purchase return",
            )
        }
    }
}
