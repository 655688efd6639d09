/*
 * Converts the quantity slabs of a price tier between the network DTO and Room rows. The foreign
 * key on priceTierId lets a slab be inserted only when its parent tier row already exists.
 * Deleting a tier also deletes its slabs, so tiers must be saved before their slabs.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.contracts.network.dto.PriceTierSlabDto

/**
 * Room row for a quantity slab with a percentage, attached to a
 * [PriceTierEntity] per [CustomerChannel]. [minQty] is measured in
 * [thresholdUom].
 */
@Entity(
    tableName = "price_tier_slabs",
    foreignKeys = [
        ForeignKey(
            entity = PriceTierEntity::class,
            parentColumns = ["id"],
            childColumns = ["priceTierId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index("priceTierId")]
)
/**
 * The index on priceTierId lets cascade deletes and per-tier queries find slabs without scanning
 * the whole table.
 */
data class PriceTierSlabEntity(
    @PrimaryKey val id: String,
    val priceTierId: String,
    val channel: CustomerChannel,
    val minQty: Double,
    val thresholdUom: Uom,
    val pct: Double,
    val syncStatus: SyncStatus = SyncStatus.PENDING
)

/**
 * Slabs from the server are stored as SYNCED. minQty and thresholdUom are copied as a pair, since
 * the quantity only has meaning in that unit.
 */
fun PriceTierSlabDto.toEntity() = PriceTierSlabEntity(
    id = id,
    priceTierId = priceTierId,
    channel = channel,
    minQty = minQty,
    thresholdUom = thresholdUom,
    pct = pct,
    syncStatus = SyncStatus.SYNCED
)

/**
 * syncStatus stays local and is not sent in the DTO.
 */
fun PriceTierSlabEntity.toDto() = PriceTierSlabDto(
    id = id,
    priceTierId = priceTierId,
    channel = channel,
    minQty = minQty,
    thresholdUom = thresholdUom,
    pct = pct
)
