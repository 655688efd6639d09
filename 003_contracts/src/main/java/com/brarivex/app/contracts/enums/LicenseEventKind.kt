package com.brarivex.app.contracts.enums

/**
 * Kind of license event.
 */
enum class LicenseEventKind {
    /** First key issued. */
    ISSUE,
    /** Keys issued after the first. */
    RENEW
}
