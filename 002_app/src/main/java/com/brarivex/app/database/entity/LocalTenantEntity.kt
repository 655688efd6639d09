package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** The local tenant. Single row, keyed by [SINGLETON_ID]. */
@Entity(tableName = "local_tenant")
data class LocalTenantEntity(
    @PrimaryKey val id: Int = SINGLETON_ID,
    val distributorId: String,
) {
    /**
     * The default primary key, so every row built without an explicit id shares it.
     */
    companion object {
        const val SINGLETON_ID = 1
    }
}
