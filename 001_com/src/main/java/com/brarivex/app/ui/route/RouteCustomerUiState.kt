package com.brarivex.app.ui.route

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.NoOrderReason
import com.brarivex.app.contracts.enums.VisitOutcome

data class RouteCustomerUiState(
    val id: String,
    val name: String,
    val phone: String,
    val routeId: String?,
    val routeName: String,
    val pendingBalance: String,
    val channel: CustomerChannel,
    val isAdvance: Boolean = false,
    val pendingOrderCount: Int = 0,
    val hasOrderToday: Boolean = false,
    val hasVisitedToday: Boolean = false,
    val beatSequence: Int = 0,
    /** Today's visit outcome for this customer, or null. */
    val outcome: VisitOutcome? = null,
    /** Reason code set when outcome == NO_ORDER; null otherwise. */
    val noOrderReason: NoOrderReason? = null,
    /** True once today's collection has been recorded for this customer. */
    val hasCollectedToday: Boolean = false,
    val partyCode: String? = null,
) {
    /**
     * True for any non-empty text, even "0" or unparseable text; hasDues parses the amount
     * instead.
     */
    val hasPendingBalance: Boolean
        get() = pendingBalance.isNotEmpty()

    /**
     * Empty or unparseable text reads as 0.0, so such a customer never has dues.
     */
    private val rawPendingBalance: Double
        get() = pendingBalance.toDoubleOrNull() ?: 0.0

    // ── Shop visit state ──────────────────────────────────────────────────────

    /** High-level state for the "Shop" task on this customer. */
    val visitState: ShopVisitState
        get() = when {
            // An order taken today wins over any recorded outcome, even SHOP_CLOSED or NO_ORDER.
            outcome == VisitOutcome.PRODUCTIVE || hasOrderToday -> ShopVisitState.PRODUCTIVE
            outcome == VisitOutcome.SHOP_CLOSED -> ShopVisitState.SHOP_CLOSED
            outcome == VisitOutcome.NO_ORDER -> ShopVisitState.NO_ORDER
            else -> ShopVisitState.NOT_VISITED
        }

    /** Human-readable label for the shop visit state. */
    val visitStateLabel: String?
        get() = when (visitState) {
            ShopVisitState.NOT_VISITED -> null
            ShopVisitState.PRODUCTIVE -> "Order taken"
            ShopVisitState.SHOP_CLOSED -> "Shop closed"
            // For example "No order · <reason>"; plain "No order" when no reason is set.
            ShopVisitState.NO_ORDER -> noOrderReason?.displayName?.let { "No order · $it" } ?: "No order"
        }

    /** True when the shop has a recorded visit state or a collection was made today. */
    val isCovered: Boolean
        get() = visitState != ShopVisitState.NOT_VISITED || hasCollectedToday

    // ── Order task ────────────────────────────────────────────────────────────

    /** State for the "Order" task of this customer. */
    val orderTask: OrderTaskState
        get() = when {
            // Checked first so an order today shows DONE even if the shop was marked closed.
            hasOrderToday || outcome == VisitOutcome.PRODUCTIVE -> OrderTaskState.DONE
            outcome == VisitOutcome.SHOP_CLOSED -> OrderTaskState.CLOSED
            outcome == VisitOutcome.NO_ORDER -> OrderTaskState.DECLINED
            else -> OrderTaskState.PENDING
        }

    // ── Collect task ──────────────────────────────────────────────────────────

    /** True when this customer has outstanding dues and is not a pure advance. */
    val hasDues: Boolean
        get() = !isAdvance && rawPendingBalance > 0.005

    /** State for the "Collect" task of this customer. */
    val collectTask: CollectTaskState
        get() = when {
            // A recorded collection wins, even when the shop was also marked closed.
            hasCollectedToday -> CollectTaskState.DONE
            outcome == VisitOutcome.SHOP_CLOSED -> CollectTaskState.CLOSED
            // hasDues treats amounts at or below 0.005 as zero, so "0.004" gives NO_DUES and
            // "0.01" gives PENDING; advance customers always get NO_DUES.
            !hasDues -> CollectTaskState.NO_DUES
            else -> CollectTaskState.PENDING
        }
}
