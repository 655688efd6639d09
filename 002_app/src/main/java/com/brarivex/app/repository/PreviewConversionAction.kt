/*
 * Runs the same conversion build as ConvertMemosAction but only summarises it, reporting failures
 * as a message inside the preview instead of throwing.
 */
package com.brarivex.app.repository

import kotlinx.coroutines.CoroutineScope

internal class PreviewConversionAction(
    private val memoIds: List<String>,
    private val salesMemoRepository: SalesMemoRepository
) {
    suspend operator fun invoke(scope: CoroutineScope): MemoConversionPreview {
        // An empty selection gives a zeroed preview rather than the exception ConvertMemosAction
        // throws.
        if (memoIds.isEmpty()) {
            return MemoConversionPreview(
                0, 0.0, 0.0, 0.0,
                "Select at least one memo.",
            )
        }
        return scope.runCatching {
            // The number supplier returns a fixed label, so documentNumbers.next is not called
            // during a preview.
            salesMemoRepository.buildConversion(
                memoIds,
                System.currentTimeMillis(),
                { "(preview)" },
            )
        }.fold(
            onSuccess = { plan ->
                MemoConversionPreview(
                    plan.memos.size,
                    plan.memoTotal,
                    plan.invoice.taxTotal + plan.cessTotal,
                    plan.invoice.grandTotal,
                    null,
                )
            },
            onFailure = { e ->
                MemoConversionPreview(
                    memoIds.size, 0.0, 0.0, 0.0,
                    e.message ?: "These memos cannot be converted.",
                )
            },
        )
    }
}
