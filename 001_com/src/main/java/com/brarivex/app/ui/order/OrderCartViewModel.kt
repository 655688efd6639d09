package com.brarivex.app.ui.order

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.VisitOutcome
import com.brarivex.app.credit.CreditLimitPolicy
import com.brarivex.app.database.entity.OrderEntity
import com.brarivex.app.database.entity.OrderItemEntity
import com.brarivex.app.repository.ItemRepository
import com.brarivex.app.repository.OrderMutationResult
import com.brarivex.app.repository.OrderRepository
import com.brarivex.app.repository.VisitRepository
import java.util.UUID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

data class CartItemUiState(
    val itemId: String,
    val itemName: String,
    val itemCode: String,
    val mrp: Double,
    val quantity: Int = 0,
    val availableUom: List<UomOption>,
    val selectedUomOption: UomOption,
    val sellingPrice: Double
) {
    /**
     * Example: 3 units at 12.5 give a subtotal of 37.5.
     */
    val subtotal: Double get() = quantity * sellingPrice
}

data class OrderCartUiState(
    val cartItems: List<CartItemUiState> = emptyList()
) {
    val grandTotal: Double get() = cartItems.sumOf { it.subtotal }
}

sealed interface OrderCartUiEffect {
    data object OrderSaved : OrderCartUiEffect
    data object NavigateBack : OrderCartUiEffect
    data class ShowError(val message: String) : OrderCartUiEffect
}

class OrderCartViewModel(
    private val orderRepository: OrderRepository,
    private val visitRepository: VisitRepository,
    private val syncTrigger: SyncTrigger,
    private val partyId: String,
    private val partyName: String,
    private val existingOrderId: String?,
    private val itemRepository: ItemRepository
) : ViewModel() {

    /**
     * A buffered channel lets effects sent with no active collector wait until the screen collects
     * them, each delivered once.
     */
    private val _effects = Channel<OrderCartUiEffect>(Channel.BUFFERED)
    private val _isSaving = MutableStateFlow(false)

    val effects: Flow<OrderCartUiEffect> = _effects.receiveAsFlow()

    /**
     * Example: 1234.5 becomes "1234.50", using the default locale's decimal separator.
     */
    private fun formatAmount(amount: Double): String = "%.2f".format(amount)

    fun confirmOrder(currentState: OrderCartUiState, employeeId: String) {
        viewModelScope.launch {
            _isSaving.value = true
            try {
                // Refuse to save when the order would push the party past its credit limit
                val credit = itemRepository.getPartyCreditSnapshot(partyId)
                // When no credit snapshot exists for the party, status stays null and the order is
                // saved without a limit check.
                val status = credit?.let {
                    // The projected total covers the whole cart; zero-quantity lines add 0, so
                    // they do not affect it.
                    CreditLimitPolicy.evaluate(it.pendingBalance, it.creditLimit, currentState.grandTotal)
                }
                if (status?.isOverLimit == true) {
                    _effects.send(OrderCartUiEffect.ShowError(
                        "Cannot save \u2014 " + partyName + " would be \u20b9" +
                            formatAmount(status.overBy) +
                            " over their \u20b9" +
                            formatAmount(status.creditLimit) +
                            " credit limit. Ask the office to collect payment or raise the limit."
                    ))
                    return@launch
                }

                // Reusing the existing id makes the rebuilt lines belong to the order being
                // edited.
                val orderId = existingOrderId ?: UUID.randomUUID().toString()

                // Lines with zero quantity are dropped. If every line is zero, an empty list is
                // still saved or sent as the update.
                val orderItems = currentState.cartItems.filter { it.quantity > 0 }.map { line ->
                    OrderItemEntity(
                        orderItemId = UUID.randomUUID().toString(),
                        orderId = orderId,
                        itemId = line.itemId,
                        quantity = line.quantity,
                        sellingPrice = line.sellingPrice,
                        uom = line.selectedUomOption.uom,
                        conversionToBase = line.selectedUomOption.conversionToBase
                    )
                }

                when (existingOrderId) {
                    null -> {
                        orderRepository.saveOrder(
                            OrderEntity(
                                orderId = orderId,
                                partyId = partyId,
                                createdBy = employeeId,
                                createdAt = System.currentTimeMillis(),
                                orderStatus = OrderStatus.PENDING
                            ),
                            orderItems
                        )
                        // Only a new order marks the visit as productive; edits leave the visit
                        // outcome unchanged.
                        visitRepository.logOutcome(partyId, VisitOutcome.PRODUCTIVE)
                        // The upload is triggered only after the local save returns, so the sync
                        // sees the new order.
                        syncTrigger.triggerImmediateUpload()
                        _effects.send(OrderCartUiEffect.OrderSaved)
                    }
                    else -> {
                        val result = orderRepository.updateOrder(existingOrderId, orderItems)
                        when (result) {
                            is OrderMutationResult.Success -> {
                                syncTrigger.triggerImmediateUpload()
                                _effects.send(OrderCartUiEffect.OrderSaved)
                            }
                            is OrderMutationResult.BlockedBySyncStatus -> {
                                val message = when (result.syncStatus) {
                                    SyncStatus.IN_PROGRESS ->
                                        "This order is currently uploading. Please call the office for any changes."
                                    SyncStatus.SYNCED ->
                                        "This order has already uploaded. Please call the office for any changes."
                                    SyncStatus.PENDING, SyncStatus.FAILED ->
                                        error("Invariant violation: PENDING/FAILED orders should be editable")
                                }
                                // The error is sent before NavigateBack so the message is queued
                                // ahead of leaving the screen.
                                _effects.send(OrderCartUiEffect.ShowError(message))
                                _effects.send(OrderCartUiEffect.NavigateBack)
                            }
                            is OrderMutationResult.BlockedByOrderStatus -> {
                                val message = when (result.orderStatus) {
                                    OrderStatus.PARTIAL, OrderStatus.COMPLETED, OrderStatus.SHORT_CLOSED ->
                                        "This order has already been completed and cannot be edited."
                                    OrderStatus.CANCELLED ->
                                        "This order has been cancelled and cannot be edited."
                                    OrderStatus.PENDING ->
                                        error("Invariant violation: PENDING orders should be editable")
                                }
                                _effects.send(OrderCartUiEffect.ShowError(message))
                                _effects.send(OrderCartUiEffect.NavigateBack)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // The error() calls in the invariant branches throw IllegalStateException, which
                // is caught here too, so the user sees this generic message and stays on the
                // screen instead of being sent back.
                _effects.send(OrderCartUiEffect.ShowError("Failed to save order. Please try again."))
            } finally {
                // This runs on every path, including the early return for the credit limit, so the
                // saving flag never stays set.
                _isSaving.value = false
            }
        }
    }
}
