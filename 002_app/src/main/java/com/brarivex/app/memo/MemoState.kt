package com.brarivex.app.memo

/**
 * Where a memo sits in the lifecycle, derived from what has come back.
 *
 * [RETURNED] is fully unwound and [CONVERTED] has been turned into an invoice.
 */
enum class MemoState { OPEN, PART_RETURNED, RETURNED, CONVERTED }
