package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.VanDeliveryStatus
import com.brarivex.app.contracts.enums.VanLoadStatus
import com.brarivex.app.database.dao.InvoiceDeliveryState
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.LoadableInvoiceRow
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.OrderInvoiceLink
import com.brarivex.app.database.dao.OrderRegisterRow
import com.brarivex.app.database.dao.OutstandingInvoiceLine
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.dao.VanLoadDao
import com.brarivex.app.database.dao.VanLoadInvoiceLine
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.database.entity.VanLoadEntity
import com.brarivex.app.database.entity.VanLoadInvoiceEntity
import com.brarivex.app.database.entity.VanLoadInvoiceItemEntity
import com.brarivex.app.database.entity.VanLoadInvoiceItemWithDetails
import com.brarivex.app.database.entity.VanLoadInvoiceWithDetails
import com.brarivex.app.database.entity.VanLoadWithDetails
import com.brarivex.app.utils.DerivedId
import com.brarivex.app.utils.uomQuantityLabel
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * Read methods pass DAO flows through, some of them filtered or combined. Write methods validate
 * their input and throw IllegalArgumentException before delegating the write to the DAO.
 */
class VanLoadRepository(
    private val vanLoadDao: VanLoadDao,
    private val orderDao: OrderDao,
    private val routeDao: RouteDao,
    private val masterDataDao: MasterDataDao,
    private val invoiceRegisterDao: InvoiceRegisterDao
) {

    /** Active routes. */
    fun getActiveRoutes(): Flow<List<RouteEntity>> = routeDao.getActiveRoutes()

    /** Active employees whose role is one of [VAN_ROLES], for the driver picker. */
    fun getActiveDrivers(): Flow<List<EmployeeEntity>> =
        masterDataDao.getAllEmployees().map { list ->
            list.filter { it.isActive && it.role in VAN_ROLES }
        }

    /**
     * Creates a new active DRIVER from the van-load header and returns it, so the caller can
     * auto-select them in the picker.
     */
    @OptIn(ExperimentalUuidApi::class)
    suspend fun addDriver(name: String, phone: String): EmployeeEntity {
        // Name and phone are trimmed. The employee code is computed from a one-off read of all
        // employees, taken before the insert.
        val employee = EmployeeEntity(
            id = Uuid.random().toString(),
            name = name.trim(),
            role = EmployeeRole.DRIVER,
            phone = phone.trim(),
            isActive = true,
            empCode = nextEmployeeCode(masterDataDao.getAllEmployeesOnce()),
            Uuid.random().toString(),
            false
        )
        // The employee is inserted before it is returned, so the caller can select it straight
        // away.
        masterDataDao.insertEmployee(employee)
        return employee
    }

    // ── Vehicle history ──

    /** Distinct, previously-typed vehicle labels, for freeform-with-suggestions entry. */
    fun observeKnownVehicleLabels(): Flow<List<String>> = vanLoadDao.observeKnownVehicleLabels()

    // ── Run (delivery list) queries ──

    /** Loadable bills for the optional route + date filter. */
    fun observeLoadableInvoices(
        routeId: String?,
        from: Long,
        to: Long
    ): Flow<List<LoadableInvoiceRow>> = vanLoadDao.observeLoadableInvoices(routeId, from, to)

    /** Open, unbilled orders on the optional route for the date window. */
    fun observeUnbilledOrdersOnRoute(
        routeId: String?,
        from: Long,
        to: Long
    ): Flow<List<OrderRegisterRow>> =
        orderDao.observeOrdersInRange(from, to).map { list ->
            list.filter { it.status in OPEN_ORDER_STATUSES && (routeId == null || it.routeId == routeId) }
        }

    /** Delivery state per invoice id. */
    fun observeDeliveryStates(): Flow<Map<String, DeliveryState>> =
        vanLoadDao.observeDeliveryStates().map { rows ->
            rows.associate { it.invoiceId to it.resolve() }
        }

    /**
     * Delivery state per SALES ORDER id for order–invoice links in the date window. Links
     * orders → invoices → delivery rows and rolls them up per order.
     */
    fun observeDeliveryByOrderInRange(from: Long, to: Long): Flow<Map<String, DeliveryState>> =
        combine(
            invoiceRegisterDao.observeOrderInvoiceLinksInRange(from, to),
            rawDeliveryStates()
        ) { links, states -> rollUpDeliveryByOrder(links, states) }

    /** Delivery state per SALES ORDER id for the order–invoice links of one employee. Same roll-up. */
    fun observeDeliveryByOrderForEmployee(employeeId: String): Flow<Map<String, DeliveryState>> =
        combine(
            invoiceRegisterDao.observeOrderInvoiceLinksForEmployee(employeeId),
            rawDeliveryStates()
        ) { links, states -> rollUpDeliveryByOrder(links, states) }

    /** Raw (unresolved) delivery rows keyed by invoice id — the input the order roll-up needs. */
    private fun rawDeliveryStates(): Flow<Map<String, InvoiceDeliveryState>> =
        vanLoadDao.observeDeliveryStates().map { rows -> rows.associateBy { it.invoiceId } }

    /** Those of [invoiceIds] that sit on an open (not yet reconciled) van load. */
    fun observeInvoicesOnOutstandingVan(invoiceIds: Set<String>): Flow<Set<String>> =
        vanLoadDao.observeDeliveryStates().map { rows ->
            rows.filter { it.isOnOpenVan && it.invoiceId in invoiceIds }.map { it.invoiceId }.toSet()
        }

    /** Outstanding lines of one invoice — the carry preview source. */
    suspend fun getOutstandingLinesForInvoice(invoiceId: String): List<OutstandingInvoiceLine> =
        vanLoadDao.getOutstandingLinesForInvoice(invoiceId)

    /** Deliveries whose resolved state needs a back-office decision. */
    fun observeUnresolvedDeliveries(): Flow<List<UnresolvedDelivery>> =
        vanLoadDao.observeDeliveryStates().map { rows ->
            rows.mapNotNull { row ->
                val state = row.resolve()
                // Only states flagged as needing action produce a row; mapNotNull drops all the
                // others.
                if (state.needsAction) {
                    UnresolvedDelivery(
                        invoiceId = row.invoiceId,
                        invoiceNumber = row.invoiceNumber,
                        partyName = row.partyName,
                        grandTotal = row.grandTotal,
                        state = state,
                        outstandingBase = row.outstandingBase,
                        billedBase = row.billedBase,
                        isMemo = row.isMemo
                    )
                } else null
            }
        }

    // ── Load queries ──

    /** Open loads. */
    fun observeOpenVanLoads(): Flow<List<VanLoadWithDetails>> = vanLoadDao.observeOpenVanLoads()

    /** The bills riding on a load. */
    fun observeInvoicesForLoad(vanLoadId: String): Flow<List<VanLoadInvoiceWithDetails>> =
        vanLoadDao.observeInvoicesForLoad(vanLoadId)

    /** The items carried on a load, with their details. */
    fun observeCarriedItemsForLoad(vanLoadId: String): Flow<List<VanLoadInvoiceItemWithDetails>> =
        vanLoadDao.observeCarriedItemsForLoad(vanLoadId)

    /** Builds the printable run sheet for a load, or null if it has no print rows. */
    suspend fun buildPrintData(vanLoadId: String): VanPrintData? {
        val rows = vanLoadDao.getPrintRowsForLoad(vanLoadId)
        // A load with no print rows yields null rather than an empty sheet.
        if (rows.isEmpty()) return null
        // Load-level header fields are read from the first row, so every print row is expected to
        // repeat the same load header.
        val load = rows.first()
        // The company record may be absent, so its fields fall back to empty strings on the sheet.
        val company = masterDataDao.getCompany()
        return VanPrintData(
            companyName = company?.name.orEmpty(),
            companyAddress = company?.address.orEmpty(),
            companyPhone = company?.phone.orEmpty(),
            loadNumber = load.loadNumber,
            vehicleLabel = load.vehicleLabel,
            driverName = load.driverName,
            routeName = load.routeName,
            dispatchedAt = load.loadedAt,
            notes = load.notes,
            drops = rows.groupBy { it.invoiceId }.values.map { invRows ->
                val f = invRows.first()
                // isPartial is true when any carried line is below its billed quantity, or when
                // fewer lines rode than the invoice has. For example, an invoice of 3 lines with
                // only 2 carried counts as partial even if both are carried in full.
                VanPrintDrop(
                    customerName = f.partyName,
                    customerAddress = f.partyAddress,
                    customerPhone = f.partyPhone,
                    invoiceNumber = f.invoiceNumber,
                    invoiceDate = f.invoiceDate,
                    grandTotal = f.grandTotal,
                    carriedValue = invRows.sumOf { it.carriedValue },
                    isPartial = invRows.any { it.carriedBase < it.billedBase } ||
                        invRows.size < f.invoiceLineCount,
                    attemptNumber = f.attemptNumber,
                    lines = invRows.map { r ->
                        VanPrintLine(
                            itemName = r.itemName,
                            batchNumber = r.batchNumber,
                            quantityLabel = uomQuantityLabel(
                                r.carriedBase, r.uomConversion, r.uom.displayName,
                                r.baseUom.displayName, r.midConversion, r.midUom?.displayName
                            )
                        )
                    }
                )
            }
        )
    }

    /** Invoice lines of bills loaded in the window. */
    fun observeVanLoadLines(from: Long, to: Long): Flow<List<VanLoadInvoiceLine>> =
        vanLoadDao.observeVanLoadLines(from, to)

    // ── Writes ──

    /**
     * Creates a DISPATCHED load of the chosen bills and locks each bill's full outstanding
     * to the load. Bills already out on another open van are rejected.
     *
     * @throws IllegalArgumentException on a validation failure (caller surfaces the message)
     */
    suspend fun dispatch(
        vanLoadId: String,
        loadNumber: String,
        routeId: String?,
        vehicleLabel: String,
        employeeId: String,
        notes: String?,
        invoiceIds: List<String>,
        now: Long
    ) {
        // Validation failures throw IllegalArgumentException with a message the caller shows
        // as-is.
        require(invoiceIds.isNotEmpty()) { "Select at least one delivery to load." }
        // Blank or whitespace-only labels are rejected here; the label is trimmed only when it is
        // stored.
        require(vehicleLabel.isNotBlank()) { "Vehicle is required." }

        // A bill can ride only one open van load at a time.
        val alreadyOut = vanLoadDao.getInvoiceIdsOnOpenVans(invoiceIds)
        // Checked before any rows are built, so a rejected dispatch writes nothing. The message
        // reports how many of the chosen bills are already out.
        require(alreadyOut.isEmpty()) {
            "${alreadyOut.size} of these bills are already out on another van. Refresh and retry."
        }

        // Links and items are only collected here and are written in the single call below, after
        // every validation has passed.
        val links = mutableListOf<VanLoadInvoiceEntity>()
        val items = mutableListOf<VanLoadInvoiceItemEntity>()
        for (invoiceId in invoiceIds) {
            val outstanding = vanLoadDao.getOutstandingLinesForInvoice(invoiceId)
                .filter { it.outstandingBase > 0 }
            if (outstanding.isEmpty()) continue // nothing left to deliver on this bill
            // The link id is built from the load id and the invoice id. Item ids below are built
            // from this link id and the invoice item id.
            val linkId = DerivedId.of("vl-", vanLoadId, invoiceId)
            links += VanLoadInvoiceEntity(
                id = linkId,
                vanLoadId = vanLoadId,
                invoiceId = invoiceId,
                deliveryStatus = VanDeliveryStatus.PENDING
            )
            // One carried item is created per outstanding line of the bill.
            for (line in outstanding) {
                // The whole outstanding base quantity of each line is locked to this load. For
                // example, a line billed 10 with 4 already delivered loads 6.
                items += VanLoadInvoiceItemEntity(
                    id = DerivedId.of("vli-", linkId, line.invoiceItemId),
                    vanLoadInvoiceId = linkId,
                    invoiceItemId = line.invoiceItemId,
                    carriedBase = line.outstandingBase,
                    deliveredBase = null
                )
            }
        }
        // Bills with no outstanding lines are skipped above, so this rejects a selection where
        // every bill was skipped. In that case nothing is written.
        require(links.isNotEmpty()) { "The selected bills have nothing left to deliver." }

        // The load, its links and its items go to the DAO in one call. The vehicle label is
        // trimmed, and blank notes are stored as null.
        vanLoadDao.dispatchVanLoad(
            VanLoadEntity(
                id = vanLoadId,
                loadNumber = loadNumber,
                routeId = routeId,
                vehicleLabel = vehicleLabel.trim(),
                employeeId = employeeId,
                status = VanLoadStatus.DISPATCHED,
                loadedAt = now,
                null,
                notes = notes?.takeIf { it.isNotBlank() }
            ),
            links,
            items
        )
    }

    /** Back-office reconciliation of a returned load. See [VanLoadDao.reconcileVanLoad]. */
    suspend fun reconcile(vanLoadId: String, deliveredByItemId: Map<String, Int>, now: Long) {
        vanLoadDao.reconcileVanLoad(vanLoadId, deliveredByItemId, now)
    }

    /** Cancels a load. See [VanLoadDao.cancelVanLoad]. */
    suspend fun cancelVanLoad(vanLoadId: String) {
        vanLoadDao.cancelVanLoad(vanLoadId)
    }

    private companion object {
        /**
         * Only these statuses count as open, so orders in any other status never appear in the
         * unbilled-on-route list.
         */
        val OPEN_ORDER_STATUSES = setOf(OrderStatus.PENDING, OrderStatus.PARTIAL)
    }
}

internal val VAN_ROLES = setOf(EmployeeRole.DRIVER, EmployeeRole.SALESMAN)

/** Rollup of per-bill states into an order-level delivery state. Pure. */
fun rollUpDeliveryByOrder(
    links: List<OrderInvoiceLink>,
    statesByInvoice: Map<String, InvoiceDeliveryState>,
): Map<String, DeliveryState> = links.groupBy { it.orderId }.mapNotNull { (orderId, ls) ->
    val states = ls.mapNotNull { statesByInvoice[it.invoiceId] }
    // Orders whose invoices have no known state are left out. The rest are summed into a
    // placeholder state with blank ids, where one open van makes the order in transit and it
    // counts as memo only if every bill is memo.
    if (states.isEmpty()) null else orderId to InvoiceDeliveryState(orderId, "", "", 0.0,
        billedBase = states.sumOf { it.billedBase },
        deliveredBase = states.sumOf { it.deliveredBase },
        creditedBase = states.sumOf { it.creditedBase },
        outstandingBase = states.sumOf { it.outstandingBase },
        attemptCount = states.sumOf { it.attemptCount },
        isOnOpenVan = states.any { it.isOnOpenVan },
        isMemo = states.all { it.isMemo }).resolve()
}.toMap()

/**
 * Order of checks: on an open van first, then anything still outstanding,
 * then whether any quantity was delivered at all.
 */
fun InvoiceDeliveryState.resolve(): DeliveryState = when {
    // This check wins over any outstanding or delivered amounts.
    isOnOpenVan -> DeliveryState.IN_TRANSIT
    outstandingBase > 0 ->
        if (deliveredBase > 0) DeliveryState.PART_DELIVERED else DeliveryState.UNDELIVERED
    else ->
        if (deliveredBase > 0) DeliveryState.DELIVERED else DeliveryState.RETURNED
}

/** Next EMP code after the highest existing one. Pure. */
fun nextEmployeeCode(existing: List<EmployeeEntity>): String {
    // Codes not of the form EMP plus digits are skipped, so an empty list gives EMP001, and EMP007
    // with EMP012 gives EMP013.
    val n = existing.mapNotNull { it.empCode.removePrefix("EMP").toIntOrNull() }.maxOrNull() ?: 0
    return "EMP" + (n + 1).toString().padStart(3, '0')
}
