/*
 * Three statuses that SetupRow pairs with a SetupItem: GRANTED, ASK or BLOCKED.
 */
package com.brarivex.app.ui.setup

enum class SetupStatus {
    GRANTED,
    ASK,
    BLOCKED,
}
