package com.brarivex.app.repository

import com.brarivex.app.database.dao.CollectionWithPartyName
import com.brarivex.app.database.dao.FieldCollectionDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.OrderSummaryWithParty
import com.brarivex.app.database.dao.VisitDao
import com.brarivex.app.database.dao.VisitWithPartyName
import com.brarivex.app.database.entity.PartyEntity
import kotlinx.coroutines.flow.Flow

/**
 * Read-only observations of rows that have not yet been synced.
 */
class SyncPendingCountsRepository(
    private val orderDao: OrderDao,
    private val fieldCollectionDao: FieldCollectionDao,
    private val visitDao: VisitDao,
    private val masterDataDao: MasterDataDao,
) {
    /** Orders that have not yet been synced. */
    val pendingOrders: Flow<List<OrderSummaryWithParty>> =
        orderDao.observePendingSyncOrderSummaries()

    /** Field collections that have not yet been synced. */
    val pendingCollections: Flow<List<CollectionWithPartyName>> =
        fieldCollectionDao.observePendingCollections()

    /** Visits that have not yet been synced. */
    val pendingVisits: Flow<List<VisitWithPartyName>> =
        visitDao.observePendingVisits()

    /** Customer parties that have not yet been synced. */
    val pendingCustomerParties: Flow<List<PartyEntity>> =
        masterDataDao.observePendingCustomerParties()

    /** How many orders failed to sync. */
    val failedOrderCount: Flow<Int> =
        orderDao.observeFailedOrderCount()
}
