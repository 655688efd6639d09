package com.brarivex.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.brarivex.app.ui.bookexport.BookExportAction
import com.brarivex.app.ui.bookexport.BookExportPanel
import com.brarivex.app.ui.bookexport.BookExportViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * Panel that lets the user export all of their records as a single Excel file.
 */
@Composable
private fun BookExportSection() {
    // Collecting uiState as Compose state redraws the panel whenever the export state changes.
    val exportVm = koinViewModel<BookExportViewModel>()
    val exportState by exportVm.uiState.collectAsState()
    // The export callback is remembered per view model, so the panel receives the same lambda on
    // every recomposition.
    BookExportPanel(
        state = exportState,
        onExport = remember(exportVm) { { exportVm.onEvent(BookExportAction.Export) } },
        description =
            "Your records are safe on this computer, and they are yours. " +
                "You can save all of them as one Excel file at any time, " +
                "whatever the state of your subscription.",
    )
}
