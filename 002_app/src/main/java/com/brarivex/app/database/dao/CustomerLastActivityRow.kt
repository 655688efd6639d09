package com.brarivex.app.database.dao

/**
 * When each customer was last billed and last ordered, with the route and rep covering them.
 */
data class CustomerLastActivityRow(
    val partyId: String,
    val partyName: String,
    val routeName: String?,
    val repName: String?,
    val quietAfterDays: Int?,
    /** Newest bill time for the customer, or null if none. */
    val lastBilledMillis: Long?,
    /** Newest order time for the customer, or null if none. */
    val lastOrderedMillis: Long?,
) {
    /** The most recent of the two. Null when neither is set. */
    val lastActivityMillis: Long? get() = listOfNotNull(lastBilledMillis, lastOrderedMillis).maxOrNull()
}
