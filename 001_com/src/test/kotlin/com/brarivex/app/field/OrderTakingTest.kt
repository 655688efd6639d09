/*
 * Takes an order at the seeded shop through the cart view model, then checks the database and the
 * order screens. cart() opens the cart for the shop, and twoBoxes() adds the test item and sets
 * its quantity to two boxes. The first test follows one order from the line offer and box pricing
 * to the saved order, its line, a productive visit, the orders list and both detail view models.
 * The second seeds the shop with a 510.0 credit limit and expects the confirmation to be refused
 * with nothing saved.
 */
package com.brarivex.app.field

import com.brarivex.app.TestGraph
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.contracts.enums.VisitOutcome
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.VisitDao
import com.brarivex.app.ui.customer.OrderDetailsViewModel
import com.brarivex.app.ui.order.OrderCartUiAction
import com.brarivex.app.ui.order.OrderCartUiEffect
import com.brarivex.app.ui.order.OrderCartViewModel
import com.brarivex.app.ui.orders.OrderDetailViewModel
import com.brarivex.app.ui.orders.OrdersListViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.koin.core.parameter.parametersOf

/** Taking an order at a shop, then finding it in the salesman's orders. */
class OrderTakingTest {
    /**
     * The third constructor parameter is passed as null.
     */
    private fun TestGraph.cart() = koin.get<OrderCartViewModel> { parametersOf(SHOP, "Ganesh Stores", null) }

    /** Puts two boxes of soap in the cart; returns the cart once it shows them. */
    private suspend fun OrderCartViewModel.twoBoxes() =
        apply {
            uiState.await { it.availableItems.isNotEmpty() }
            onEvent(OrderCartUiAction.AddToCart(ITEM))
            onEvent(OrderCartUiAction.QuantityChanged(ITEM, "2"))
        }.uiState.await { it.cartItems.singleOrNull()?.quantity == 2 }

    @Test
    fun `an order with its line offer is saved, listed and opened`(@TempDir dir: File): Unit = runBlocking {
        TestGraph(dir).use { graph ->
            graph.signInAsSalesman()
            graph.seedBeat()
            val cart = graph.cart()
            // The item list is awaited until its one item carries an offer label, since the label
            // can arrive after the list itself.
            val soap = cart.uiState.await { it.availableItems.singleOrNull()?.offerLabel != null }.availableItems.single()
            assertEquals("Soap week · 10% off", soap.offerLabel)
            val filled = cart.twoBoxes()
            val line = filled.cartItems.single()
            assertEquals(Uom.BOX, line.selectedUomOption.uom)
            // Two boxes count as 24 base units, so the offer discount is 10% of 24 times the
            // per-unit selling price. With a unit price of 10, that is 24.
            assertEquals(24 * line.sellingPrice * 0.1, line.offerDiscount, 1e-9)
            // The grand total is the gross of 24 units less that discount. With a unit price of
            // 10, that is 240 - 24 = 216.
            assertEquals(24 * line.sellingPrice - line.offerDiscount, filled.grandTotal, 1e-9)

            cart.onEvent(OrderCartUiAction.ConfirmOrder)
            // The first effect must be OrderSaved, with no error ahead of it.
            assertEquals(OrderCartUiEffect.OrderSaved, cart.effects.await { true })
            val order = graph.koin.get<OrderDao>().getPendingSyncOrders().single()
            assertEquals(SALESMAN, order.employeeId)
            val saved = graph.koin.get<OrderDao>().getItemsForOrders(listOf(order.id)).single()
            // The line is stored in the unit the salesman picked, 2 BOX, not converted to base
            // units.
            assertEquals(2 to Uom.BOX, saved.quantity to saved.uom)
            // The rate is per box, 12 times the unit price, which matches the 24 units counted for
            // two boxes.
            assertEquals(12 * line.sellingPrice, saved.rate, 1e-9)
            // Confirming the order also records a PRODUCTIVE visit, waiting to be synced.
            assertEquals(VisitOutcome.PRODUCTIVE, graph.koin.get<VisitDao>().getPendingSyncVisits().single().outcome)

            val listed = graph.koin.get<OrdersListViewModel>().uiState.await { it.orders.isNotEmpty() }.orders.single()
            assertEquals("Ganesh Stores", listed.partyName)
            assertEquals(OrderStatus.PENDING to "₹240", listed.status to listed.grandTotalLabel)
            assertTrue(listed.canEdit)
            // The list detail view model is built from the listed row, while the details view
            // model below is built from the order id, shop id and name.
            val opened = graph.koin.get<OrderDetailViewModel> { parametersOf(listed) }.details.await { it != null }
            assertEquals(listOf(2), opened!!.items.map { it.quantity })
            val details = graph.koin.get<OrderDetailsViewModel> { parametersOf(order.id, SHOP, "Ganesh Stores") }
            assertEquals("Soap", details.uiState.await { it.details != null }.details!!.items.single().itemName)
        }
    }

    @Test
    fun `an order past the shop's credit limit is refused and nothing is saved`(@TempDir dir: File): Unit = runBlocking {
        TestGraph(dir).use { graph ->
            graph.signInAsSalesman()
            // A credit limit of 510.0 is set so that two boxes of the item push the shop past it.
            graph.seedBeat(creditLimit = 510.0)
            val cart = graph.cart()
            cart.twoBoxes()
            // The warning must appear before confirming, so that the refusal comes from the credit
            // check and not from an unloaded cart.
            cart.uiState.await { it.creditWarning != null }

            cart.onEvent(OrderCartUiAction.ConfirmOrder)
            val refused = cart.effects.await { true }
            assertTrue((refused as OrderCartUiEffect.ShowError).message.startsWith("Cannot save"))
            // A refused order leaves no pending order behind.
            assertEquals(emptyList(), graph.koin.get<OrderDao>().getPendingSyncOrders())
        }
    }
}
