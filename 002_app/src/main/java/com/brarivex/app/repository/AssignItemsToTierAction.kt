/*
 * Sets or clears the price tier for two lists of item ids, using one bulk DAO call per list.
 */
package com.brarivex.app.repository

class AssignItemsToTierAction(
    private val tierId: String,
    private val attachIds: List<String>,
    private val detachIds: List<String>,
    private val repository: ItemRepository
) {
    suspend fun invoke() {
        // An empty list skips its DAO call. An id that appears in both lists ends with no tier,
        // because detaching runs second.
        if (attachIds.isNotEmpty()) {
            repository.itemDao.setItemsPriceTier(attachIds, tierId)
        }
        // Detached items lose their price tier
        if (detachIds.isNotEmpty()) {
            repository.itemDao.setItemsPriceTier(detachIds, null)
        }
    }
}
