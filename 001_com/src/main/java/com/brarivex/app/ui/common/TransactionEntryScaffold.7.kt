package com.brarivex.app.ui.common

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun <T> TransactionGridScaffold(
  gridSpec: TransactionGridSpec,
  gridScroll: ScrollState,
  lazyListState: LazyListState,
  lines: List<T>,
  lineKey: (T) -> Any,
  row: @Composable (Int, T, TransactionGridColumns) -> Unit,
  onAddLine: () -> Unit,
  gridHeader: @Composable (TransactionGridColumns) -> Unit,
) {
  BoxWithConstraints(Modifier.fillMaxSize()) {
    // The grid never gets narrower than the spec's minimum; it scrolls sideways instead.
    val gridWidth = maxOf(maxWidth, gridSpec.minTotal)
    // Column widths are recomputed only when the spec or grid width changes.
    val cols =
      remember(gridSpec, gridWidth) {
        gridSpec.resolve(gridWidth)
      }
    Column(
      Modifier
        .fillMaxSize()
        .horizontalScroll(gridScroll)
    ) {
      // Header and list share gridWidth inside one horizontal scroll, so their columns stay
      // aligned and scroll sideways together.
      Box(Modifier.width(gridWidth)) {
        gridHeader(cols)
      }
      LazyColumn(
        modifier = Modifier
          .weight(1f)
          .width(gridWidth),
        state = lazyListState,
        verticalArrangement = Arrangement.spacedBy(4.dp),
      ) {
        transactionGridLazyContent(lines, lineKey, row, cols, onAddLine)
      }
    }
  }
}

private fun <T> LazyListScope.transactionGridLazyContent(
	lines: List<T>,
	lineKey: (T) -> Any,
	row: @Composable (Int, T, TransactionGridColumns) -> Unit,
	cols: TransactionGridColumns,
	onAddLine: () -> Unit,
) {
	// Keys from lineKey must be unique across lines and must not equal the add slot's key, since
	// the lazy list rejects duplicate keys.
	itemsIndexed(
		items = lines,
		key = { _, l -> lineKey(l) },
		contentType = { _, _ -> "row" },
	) { index, item -> row(index, item, cols) }
	// The add slot always follows the last row, so it shows even when lines is empty.
	item(key = "lrs_add_slot") {
		Box(Modifier.fillMaxWidth().clickable(onClick = onAddLine))
	}
}
