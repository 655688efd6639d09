package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.database.dao.CollectionRegisterDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.NewShopCount
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.OrderRegisterRow
import com.brarivex.app.database.dao.OrderSummaryWithParty
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.dao.VisitActivityRow
import com.brarivex.app.database.dao.VisitDao
import com.brarivex.app.database.entity.CollectionWithDetails
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.RouteEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

/** Thin read layer behind the Salesman Performance report. Every flow runs on the
 *  IO dispatcher. */
class SalesmanReportRepository(
    private val orderDao: OrderDao,
    private val collectionRegisterDao: CollectionRegisterDao,
    private val visitDao: VisitDao,
    private val masterDataDao: MasterDataDao,
    private val routeDao: RouteDao,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /** All active salesmen. */
    fun getActiveSalesmen(): Flow<List<EmployeeEntity>> =
        masterDataDao.getAllActiveSalesmen().flowOn(ioDispatcher)

    /** Orders in the window across every employee. */
    fun getOrdersInRange(from: Long, to: Long): Flow<List<OrderRegisterRow>> =
        orderDao.observeOrdersInRange(from, to).flowOn(ioDispatcher)

    /** Collections in the window across every employee. */
    fun getCollectionsInRange(from: Long, to: Long): Flow<List<CollectionWithDetails>> =
        collectionRegisterDao.getCollectionsInRange(from, to).flowOn(ioDispatcher)

    /** Route visits in the window across every employee. */
    fun getVisitsInRange(from: Long, to: Long): Flow<List<VisitActivityRow>> =
        visitDao.getVisitsInRange(from, to).flowOn(ioDispatcher)

    /** New shops in the window, counted per employee. */
    fun getNewShopsInRange(from: Long, to: Long): Flow<List<NewShopCount>> =
        masterDataDao.observeNewShopsByEmployee(from, to).flowOn(ioDispatcher)

    /** Full route list — resolves a salesman's assigned route names. */
    fun getAllRoutes(): Flow<List<RouteEntity>> =
        routeDao.getAllRoutes().flowOn(ioDispatcher)

    /** Active customer parties. */
    fun getActiveCustomers(): Flow<List<PartyEntity>> =
        masterDataDao.getActivePartiesByType(PartyType.CUSTOMER).flowOn(ioDispatcher)

    /** The employee's own orders in a half-open day range. */
    fun getOrdersForEmployeeDay(
        employeeId: String,
        dayStart: Long,
        dayEndExclusive: Long,
    ): Flow<List<OrderSummaryWithParty>> =
        orderDao.getMyOrdersToday(employeeId, dayStart, dayEndExclusive)
            .flowOn(ioDispatcher)
}
