/*
 * Returns a category's name for an id, or an empty string if the id is null or matches no
 * category.
 */
package com.brarivex.app.repository

class GetCategoryNameByIdAction(
    private val categoryId: String?,
    private val repository: ItemRepository
) {
    suspend fun invoke(): String {
        return categoryId?.let { repository.categoryDao.getCategoryById(it)?.name ?: "" } ?: ""
    }
}
