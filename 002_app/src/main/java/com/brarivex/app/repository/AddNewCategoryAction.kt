/*
 * Builds a category entity with a newly generated random UUID string as its id, inserts it through
 * the category DAO and returns it.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.entity.CategoryEntity
import kotlin.uuid.Uuid

class AddNewCategoryAction(
    private val categoryName: String,
    private val repository: ItemRepository
) {
    suspend fun invoke(): CategoryEntity {
        val newCategory = CategoryEntity(
            id = Uuid.random().toString(),
            name = categoryName
        )
        repository.categoryDao.insertCategory(newCategory)
        return newCategory
    }
}
