package com.brarivex.app.ui.billing

import androidx.lifecycle.ViewModel
import com.brarivex.app.database.dao.OrderManagementRow
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.repository.BillingRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class BillingViewModel(
    private val billingRepository: BillingRepository
) : ViewModel() {

    private val _state = MutableStateFlow(InternalState())

    suspend fun loadOrdersIntoBill(orderIds: List<String>) {
        // --- 1. Gather all order items across selected orders ---
        val allOrderItems = orderIds.flatMap { id ->
            billingRepository.getOrderItemsForBilling(id)
        }
        if (allOrderItems.isEmpty()) {
            throw IllegalStateException(
                "Orders $orderIds have no items — cannot bill an empty order"
            )
        }

        // --- 2. Resolve the party from the first order ---
        val firstOrderId = orderIds.first()
        // Throws if the first order is absent from pendingFieldOrders. An empty orderIds never
        // gets here because the empty check above throws first.
        val orderRow: OrderManagementRow = _state.value.pendingFieldOrders
            .first { it.id == firstOrderId }

        val partyId = orderRow.partyId

        val party: PartyEntity = billingRepository.getPartyById(partyId)
            ?: throw IllegalArgumentException("Party $partyId not found")

        // An inactive party is reported through state and the method returns, whereas a missing
        // party throws.
        if (!party.isActive) {
            _state.update {
                it.copy(
                    errorMessage = "${party.name} is not active — " +
                            "reactivate the customer before billing this order",
                    isLoadingOrders = false
                )
            }
            return
        }

        val channel = party.channel

        // --- 3. Build order line rows with pooled stock ---
        // Map of itemId -> base qty that can be billed: the remaining need, capped by available stock
        val itemGroups = allOrderItems.groupBy { it.itemId }
        val pooledBaseByItem = mutableMapOf<String, Double>()

        for ((itemId, items) in itemGroups) {
            // Lines already fulfilled beyond their ordered quantity count as zero, so they never
            // reduce what other lines of the same item still need. For example, quantity 2 ×
            // conversion 12 with 30 fulfilled gives −6, which becomes 0.
            val totalBaseNeeded = items.sumOf { oi ->
                (oi.quantity * oi.uomConversion - oi.fulfilledBaseQty).coerceAtLeast(0)
            }
            val availableBatches = billingRepository.getAvailableBatches(itemId)
            val totalAvailable = availableBatches.sumOf { it.currentStockBase }
            // The pool is capped at the smaller of need and stock. For example, needing 10 base
            // units with 6 in stock pools 6.
            pooledBaseByItem[itemId] = minOf(totalBaseNeeded, totalAvailable).toDouble()
        }

        // Allocate units across rows for each item
        val itemUnitsConsumed = mutableMapOf<String, Int>() // itemId -> units already allocated

        // itemUnitsConsumed is shared across all rows, so earlier rows of an item draw from its
        // pool first and order matters. Every itemId was grouped above, so the pooled lookup
        // always finds a value.
        val fills = allOrderItems.map { oi ->
            val totalPooledAvailableBase = requireNotNull(pooledBaseByItem[oi.itemId]) {
                "Pooled base not found for item ${oi.itemId}"
            }
            buildOrderLineRows(oi, channel, itemUnitsConsumed, totalPooledAvailableBase)
        }

        val orderLineRows = fills.flatMap { it.rows }

        val shortageNotice = buildShortageNotice(fills)

        // When nothing could be filled, the shortage notice is preferred over the generic message.
        if (orderLineRows.isEmpty()) {
            _state.update {
                it.copy(
                    errorMessage = shortageNotice ?: "No stock available to bill these orders",
                    isLoadingOrders = false
                )
            }
            return
        }

        // --- 4. Resolve customer + compute tax breakdowns ---
        val customerOption = _state.value.customers.find { it.id == partyId }
            ?: CustomerOption(
                id = party.id,
                name = party.name,
                gstin = party.gstin,
                channel = party.channel,
                creditLimit = party.creditLimit,
                pendingBalance = party.pendingBalance
            )

        val customerStateCode = extractStateCode(customerOption.gstin)

        // The shortage notice is kept as errorMessage even on success, so partial fills are still
        // reported.
        _state.update { prev ->
            prev.copy(
                orderLineRows = orderLineRows.map { row ->
                    calculateRow(
                        row = row,
                        companyStateCode = prev.companyStateCode,
                        customerStateCode = customerStateCode,
                        isTaxEnabled = prev.documentType.chargesTax
                    )
                },
                selectedCustomer = customerOption,
                selectedPartyDisplayName = customerOption.name,
                customerStateCode = customerStateCode,
                linkedOrderIds = orderIds,
                linkedOrderItems = allOrderItems,
                errorMessage = shortageNotice,
                isLoadingOrders = false
            )
        }
    }
}
