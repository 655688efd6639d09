package com.brarivex.app.ui.salesmemoregister

import com.brarivex.app.memo.MemoState

/** Short label for a memo state chip. */
val MemoState.label: String
    get() = when (this) {
        // The when is exhaustive, so a new MemoState needs a label here.
        MemoState.OPEN -> "Open"
        MemoState.PART_RETURNED -> "Part returned"
        MemoState.RETURNED -> "Returned"
        MemoState.CONVERTED -> "Converted"
    }
