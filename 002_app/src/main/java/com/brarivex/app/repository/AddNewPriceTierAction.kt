/*
 * Creates a price tier from a margin, a retail scheme and a wholesale scheme value, each paired
 * with its own rebate mode, gives it a random UUID string id, saves it with the price tier DAO and
 * returns it.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.database.entity.PriceTierEntity
import kotlin.uuid.Uuid

class AddNewPriceTierAction(
    private val name: String,
    private val marginValue: Double,
    private val retailSchemeValue: Double,
    private val wholesaleSchemeValue: Double,
    private val retailSchemeMode: RebateMode,
    private val wholesaleSchemeMode: RebateMode,
    private val marginMode: RebateMode,
    private val repository: ItemRepository
) {
    suspend fun invoke(): PriceTierEntity {
        val tier = PriceTierEntity(
            id = Uuid.random().toString(),
            name = name,
            marginValue = marginValue,
            retailSchemeValue = retailSchemeValue,
            wholesaleSchemeValue = wholesaleSchemeValue,
            retailSchemeMode = retailSchemeMode,
            wholesaleSchemeMode = wholesaleSchemeMode,
            marginMode = marginMode
        )
        // The insert happens before the return, so the caller only gets the entity back once it is
        // stored.
        repository.priceTierDao.insertPriceTier(tier)
        return tier
    }
}
