/*
 * Deactivates one item through the item DAO and does nothing when the id is an empty string.
 */
package com.brarivex.app.repository

class DeactivateItemAction(
    private val itemId: String,
    private val repository: ItemRepository
) {
    suspend fun invoke() {
        if (itemId.isNotEmpty()) {
            repository.itemDao.deactivateItem(itemId)
        }
    }
}
