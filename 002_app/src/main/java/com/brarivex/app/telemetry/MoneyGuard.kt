package com.brarivex.app.telemetry

/**
 * Which money / stock guard refused a write. Only the guard's name is
 * reported; never the amount.
 */
enum class MoneyGuard {
    /**
     * Each constant's name is sent as the "guard" tag, so renaming one changes the reported value.
     */
    RETURN_CAP,
    SETTLEMENT_CAP,
    MEMO_RETURN_CAP,
    CREDIT_LIMIT,
    LOCK_DATE,
    BATCH_STOCK,
}
