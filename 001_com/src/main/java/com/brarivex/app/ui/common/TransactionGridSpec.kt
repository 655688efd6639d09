package com.brarivex.app.ui.common

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// ---- class Spec ----

/**
 * Spec of column widths + the resolver. [minTotal] is the sum of all column minimums plus the
 * gaps between columns. [resolve] returns a [TransactionGridColumns] given an actual container
 * width in dp.
 */
class TransactionGridSpec internal constructor(
    private val specs: Map<GridColumn, GridColumnSpec>,
) {
    /** Sum of all minimums + the gaps between columns. */
    val minTotal: Dp = run {
        val minSum = specs.values.fold(0.dp) { acc, c -> acc + c.min }
        // One gap between each pair of adjacent columns.
        minSum + GRID_GAP * (specs.size - 1)
    }

    /**
     * When every weight is zero, resolve skips the division and keeps each column at its minimum.
     */
    private val totalWeight = specs.values.fold(0f) { acc, c -> acc + c.weight }

    /** Resolve widths given a target container width. Extra space is distributed proportionally
     * to weights; if there is not enough space, every column gets its minimum. */
    fun resolve(width: Dp): TransactionGridColumns {
        val extra = maxOf(width - minTotal, 0.dp)
        // For example, with width 400dp and minTotal 300dp, extra is 100dp, so a column of weight
        // 1 out of a total of 4 gets its minimum plus 25dp.
        val resolved = specs.mapValues { (_, spec) ->
            if (totalWeight == 0f) spec.min else spec.min + extra * (spec.weight / totalWeight)
        }
        return TransactionGridColumns(resolved)
    }
}
