package com.brarivex.app.database.dao

/**
 * Returnable quantity per line: the already-returned quantity of each item is
 * consumed against that item's lines in list order, and each line keeps what
 * is left of its billed quantity.
 */
fun <T> netReturnablePerLine(
    lines: List<T>,
    itemIdOf: (T) -> String,
    billedBaseOf: (T) -> Int,
    alreadyReturnedByItem: Map<String, Int>
): List<Int> {
    // Mutable credit ledger: one entry per item, drained in bill order; never mutate the caller's.
    val remainingReturned = alreadyReturnedByItem.toMutableMap()
    return lines.map { line ->
        val itemId = itemIdOf(line)
        val billed = billedBaseOf(line)
        // Capping at the billed quantity lets leftover credit spill onto later lines of the same
        // item. For example, 5 already returned against lines billed 3 and 4 gives [0, 2].
        val consumed = minOf(remainingReturned[itemId] ?: 0, billed)
        remainingReturned[itemId] = (remainingReturned[itemId] ?: 0) - consumed
        billed - consumed
    }
}

/**
 * Rejects any item whose incoming return base quantity exceeds what was billed
 * minus what has already been returned.
 *
 * Items missing from [billed] or [alreadyReturned] count as 0.
 */
fun enforceReturnCap(
    returnBaseQtyByItem: Map<String, Int>,
    billed: List<ItemBaseQtyRow>,
    alreadyReturned: List<ItemBaseQtyRow>
) {
    // associate keeps only the last row for a repeated itemId, so each item should appear once per
    // list.
    val billedByItem = billed.associate { it.itemId to it.baseQty }
    val returnedByItem = alreadyReturned.associate { it.itemId to it.baseQty }
    returnBaseQtyByItem.forEach { (itemId, incoming) ->
        val cap = (billedByItem[itemId] ?: 0) - (returnedByItem[itemId] ?: 0)
        // The cap can be negative when more was returned than billed, so even a zero incoming
        // quantity then fails. Throws IllegalArgumentException.
        require(incoming <= cap) {
            "Return exceeds the billed quantity for this item against the linked bill: " +
                    "attempting $incoming base unit(s) but only $cap remain " +
                    "(billed ${billedByItem[itemId] ?: 0}, already returned ${returnedByItem[itemId] ?: 0})."
        }
    }
}
