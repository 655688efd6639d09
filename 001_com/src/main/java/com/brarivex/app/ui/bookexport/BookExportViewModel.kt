package com.brarivex.app.ui.bookexport

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.export.BookExportWriter
import com.brarivex.app.repository.BookExportRepository
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Exports this business's records as a workbook.
 *
 * Two platform boundaries cross here, both injected so the state machine is testable:
 *  - the **save destination** ([BookExportWriter.chooseDestination]).
 *  - the **clock** ([now]).
 *
 * A failed save is reported, never thrown: the owner must know whether the file
 * is there.
 */
class BookExportViewModel(
    private val repository: BookExportRepository,
    private val writer: BookExportWriter,
    private val appVersion: String,
    private val now: () -> Long,
) : ViewModel() {

    private val _uiState = MutableStateFlow(BookExportUiState())
    val uiState: StateFlow<BookExportUiState> = _uiState.asStateFlow()

    fun onEvent(action: BookExportAction) {
        when (action) {
            BookExportAction.Export -> export()
        }
    }

    private fun export() {
        // isExporting is set before the coroutine starts, so a repeated Export while one is
        // running returns here instead of opening a second picker.
        if (_uiState.value.isExporting) return
        _uiState.update { it.copy(isExporting = true) }

        viewModelScope.launch {
            val outcome = try {
                val businessName = repository.businessName()
                val fileName = suggestedFileName(businessName, now())

                val destination = writer.chooseDestination(fileName)
                if (destination == null) {
                    // Picker cancelled: a back-out, not a failure.
                    _uiState.update { it.copy(isExporting = false) }
                    return@launch
                }

                // Built only after a destination is chosen, so a cancelled picker costs no
                // workbook build. now() is read again here, so this time can differ slightly from
                // the date in the file name.
                val workbook = repository.buildWorkbook(now(), appVersion)
                writer.write(destination, workbook).fold(
                    onSuccess = { location ->
                        BookExportOutcome.Saved(path = location, records = workbook.recordCount)
                    },
                    // A failed write never surfaces as a crash; the owner is told
                    // that nothing was saved.
                    onFailure = { failure -> BookExportOutcome.Failed(failureReason(failure)) },
                )
            } catch (cancelled: CancellationException) {
                // Rethrown so that cancelling viewModelScope is not caught below and reported to
                // the owner as a failed save.
                throw cancelled
            } catch (unexpected: Exception) {
                BookExportOutcome.Failed(failureReason(unexpected))
            }

            // The flag and the outcome change in one update, so the UI never sees the export
            // finished without an outcome.
            _uiState.update { it.copy(isExporting = false, outcome = outcome) }
        }
    }

    private fun failureReason(cause: Throwable): String {
        val detail = cause.message ?: cause::class.simpleName
        return "The file could not be saved ($detail). Check the folder is not " +
            "read-only and the disk is not full, then try again."
    }

    companion object {
        // "Distro books - <business name> - yyyy-MM-dd"; empty parts are left out.
        fun suggestedFileName(businessName: String, atMillis: Long): String {
            // Locale.ROOT keeps the digits ASCII; the date uses the default time zone.
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date(atMillis))
            // File systems reserve these characters.
            val safeName = businessName.replace(Regex("[\\\\/:*?\"<>|]"), " ")
                .replace(Regex("\\s+"), " ")
                .trim()
            // A name of "A/B  Shop " becomes "A B Shop". A name that is empty after cleaning gives
            // "Distro books - <date>".
            return listOf("Distro books", safeName, date)
                .filter { it.isNotEmpty() }
                .joinToString(" - ")
        }
    }
}
