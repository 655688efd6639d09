/*
 * Names each kind of import issue as a fixed enum, grouped into whole-book structure problems and
 * per-row problems; it carries no severity, which is the separate IssueSeverity enum.
 */
package com.brarivex.app.contracts.bookimport

/** Stable machine identity of an issue. */
enum class IssueKind {
    // ── Structure — whole-book problems. ──
    DUPLICATE_TIER,
    BAD_TIER_VALUE,
    UNKNOWN_TIER,
    TIER_LEAVES_NO_PRICE,
    ITEMS_WITHOUT_TIER,
    SHEET_MISSING,
    COLUMN_MISSING,
    COLUMN_DUPLICATED,
    COLUMN_TRAP,
    /**
     * Constants take ordinals by position, so this last structure kind is ordinal 9 and
     * BLANK_REQUIRED below is 10; inserting or reordering constants shifts every later ordinal.
     */
    SALE_RATES_IGNORED,
    // ── Rows. ─────────────────────────────────────────────────────────────────────────
    BLANK_REQUIRED,
    BAD_NUMBER,
    NEGATIVE_VALUE,
    BAD_HSN,
    BAD_GST_RATE,
    UNKNOWN_UOM,
    BAD_UOM_LADDER,
    BAD_STATE,
    BAD_GSTIN,
    STATE_MISSING,
    STATE_GSTIN_MISMATCH,
    GSTIN_REQUIRED,
    BAD_REGISTRATION,
    REGISTRATION_ASSUMED,
    BAD_CHANNEL,
    CHANNEL_MISSING,
    BAD_DR_CR,
    SIGN_CONFLICTS_DR_CR,
    NOT_A_PARTY_SKIPPED,
    DUPLICATE_ITEM,
    DUPLICATE_PARTY,
    DUPLICATE_BATCH,
    UNKNOWN_ITEM,
    BAD_EXPIRY,
    EXPIRED,
    NEGATIVE_STOCK,
    UOM_NOT_ON_ITEM,
    EMPTY_BATCHES_SKIPPED,
}
