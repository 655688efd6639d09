/*
 * Returns a brand's name for an id, or an empty string if the id is null or matches no brand.
 */
package com.brarivex.app.repository

class GetBrandNameByIdAction(
    private val brandId: String?,
    private val repository: ItemRepository
) {
    suspend fun invoke(): String {
        return brandId?.let { repository.brandDao.getBrandById(it)?.name ?: "" } ?: ""
    }
}
