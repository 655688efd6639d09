package com.brarivex.app.ui.common

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarivex.app.ui.theme.distroSemanticColors

// --- Compact ledger grid scaffold -----------------------------------------

/** Header row + lazy line grid + totals footer. */
@Composable
fun <L> TransactionGridScaffold(
    onSaveShortcut: () -> Unit,
    topBar: @Composable () -> Unit,
    header: @Composable () -> Unit,
    linesError: Boolean,
    gridHeader: @Composable (TransactionGridColumns) -> Unit,
    lines: List<L>,
    lineKey: (L) -> Any,
    isLineFilled: (L) -> Boolean,
    onAddLine: () -> Unit,
    grandTotal: Double,
    footerButtonText: String,
    footerEnabled: Boolean,
    onSave: () -> Unit,
    snackbarHostState: SnackbarHostState,
    gridSpec: TransactionGridSpec,
    gridNotice: String? = null,
    row: @Composable (Int, L, TransactionGridColumns) -> Unit,
) {
    // The wrapper is recreated only when onSaveShortcut changes, so onSaveKeyPressed gets the same
    // callback instance across recompositions.
    val onSaveShortcutCallback = remember(onSaveShortcut) { { onSaveShortcut() } }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp)
            .onSaveKeyPressed(onSaveShortcutCallback),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        topBar()
        header()
        Spacer(Modifier.height(16.dp))
        HorizontalDivider()
        Spacer(Modifier.height(8.dp))
        if (linesError) {
            Text(
                "Add at least one line item with all mandatory fields filled.",
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(bottom = 4.dp),
            )
        }
        if (gridNotice != null) {
            Text(
                gridNotice,
                color = distroSemanticColors.warning,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.padding(bottom = 4.dp),
            )
        }
        // The list state is created here so the footer status row can read the scroll position.
        val lazyState = rememberLazyListState()
        // Scroll to the newest line whenever the line count changes.
        LaunchedEffect(lines.size) {
            // The guard is needed because lastIndex is -1 for an empty list. Since the key is the
            // size, edits that keep the count unchanged do not scroll.
            if (lines.isNotEmpty()) lazyState.animateScrollToItem(lines.lastIndex)
        }
        val horizontalScrollState = rememberScrollState()
        // Weight gives the grid only the height left over, so the footer and snackbar stay on
        // screen.
        BoxWithConstraints(Modifier.weight(1f).fillMaxWidth()) {
            val contentWidth = gridSpec.totalWidth(maxWidth)
            // A grid wider than the viewport is given its full width and scrolls horizontally.
            // Otherwise it stretches to fill the available width.
            val contentModifier = if (contentWidth > maxWidth) {
                Modifier.width(contentWidth)
            } else {
                Modifier.fillMaxWidth()
            }
            // Columns are resolved against the viewport width, not the scrolled content width, and
            // are recomputed only when the spec or that width changes.
            val columns = remember(gridSpec, maxWidth) { gridSpec.resolve(maxWidth) }
            Column(
                Modifier
                    .fillMaxSize()
                    .horizontalScroll(horizontalScrollState)
            ) {
                Column(contentModifier) {
                    SpreadsheetHeaderRow {
                        gridHeader(columns)
                    }
                    HorizontalDivider()
                    if (lines.isEmpty()) {
                        // The empty state fills the leftover height, capped at one row.
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .heightIn(max = SpreadsheetRowHeight),
                            contentAlignment = Alignment.Center,
                        ) {
                            EmptyLineItemsState(onAdd = onAddLine)
                        }
                    } else {
                        LazyColumn(Modifier.fillMaxWidth().weight(1f), state = lazyState) {
                            // Keys keep each row's state attached to its line when lines are
                            // inserted or removed. lineKey must return a distinct value per line,
                            // since LazyColumn rejects duplicate keys.
                            itemsIndexed(lines, key = { _, line -> lineKey(line) }) { i, line ->
                                row(i, line, columns)
                                HorizontalDivider()
                            }
                        }
                    }
                }
            }
        }

        HorizontalDivider(Modifier.padding(vertical = 8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            GridLinesStatus(
                lazyState = lazyState,
                totalItems = lines.size,
                filledItems = lines.count { isLineFilled(it) },
            )
            TransactionFooter(
                grandTotal = grandTotal,
                buttonText = footerButtonText,
                onSave = onSave,
                modifier = Modifier.weight(1f),
                enabled = footerEnabled,
            )
        }
        SnackbarHost(snackbarHostState)
    }
}
