package com.brarivex.app.contracts.enums

import kotlinx.serialization.Serializable

/** The five expense headings, each with its display label. */
@Serializable
enum class ExpenseCategory(val displayName: String) {
    /**
     * Serialization uses the constant names, not these labels, so labels can change but names
     * cannot.
     */
    FUEL_AND_VEHICLE("Fuel & Vehicle Maintenance"),
    LOADING_UNLOADING("Loading / Unloading (Labour)"),
    STAFF_ALLOWANCE("Staff Allowance / Food / Tea"),
    FREIGHT_INBOUND("Freight / Inbound Transport"),
    GODOWN_MISC("Godown / Miscellaneous Expense")
}
