/*
 * Builds a brand entity with a freshly generated random UUID string as its id, stores it through
 * the brand DAO and returns it.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.entity.BrandEntity
import kotlin.uuid.Uuid

class AddNewBrandAction(
    private val brandName: String,
    private val repository: ItemRepository
) {
    suspend fun invoke(): BrandEntity {
        val newBrand = BrandEntity(
            id = Uuid.random().toString(),
            name = brandName
        )
        repository.brandDao.insertBrand(newBrand)
        return newBrand
    }
}
