package com.brarivex.app.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Readable name of the price tier, or empty if there is no id. If the id does not resolve, the DB
 * invariant is broken and an exception is thrown.
 */
suspend fun ItemRepository.getPriceTierNameById(priceTierId: String?): String = withContext(Dispatchers.IO) {
    priceTierId?.let {
        // A null id returns an empty string without a lookup. A missing tier throws
        // IllegalArgumentException.
        requireNotNull(priceTierDao.getPriceTierById(it)) {
            "PriceTier $it referenced by item not found — DB invariant violated"
        }.name
    }.orEmpty()
}
