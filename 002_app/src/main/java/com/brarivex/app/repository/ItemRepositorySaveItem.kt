/*
 * Saves an item, choosing insert or update by whether its id is empty.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.entity.ItemEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.uuid.Uuid

internal suspend fun ItemRepository.upsertIfEditable(item: ItemEntity): MutationResult {
        return withContext(Dispatchers.IO) {
            // An empty id inserts the item with a random UUID and the current time as
            // createdAtMillis, then reports Success. Otherwise updateItemIfEditable decides the
            // result, and createdAtMillis becomes null when no stored row is found.
            if (item.id.isEmpty()) {
                itemDao.insertItem(
                    item.copy(
                        id = Uuid.random().toString(),
                        createdAtMillis = System.currentTimeMillis()
                    )
                )
                MutationResult.Success
            } else {
                // Preserve the stored creation timestamp on update.
                itemDao.updateItemIfEditable(item.copy(
                    createdAtMillis = itemDao.getItemById(item.id)?.createdAtMillis,
                ))
            }
        }
    }
