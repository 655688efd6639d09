/*
 * Checks that every definition in the program's Koin graph can be built, so a wiring mistake fails
 * this test instead of a screen. A TestGraph is created and signed in, every distinct bean
 * definition is read from Koin's registry, and each is resolved by its primary type and qualifier.
 * View models that take arguments get them from the parameters map, and all others get none. Every
 * failure is gathered with its root cause, so one run reports all broken definitions together.
 */
package com.brarivex.app

import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.ui.collection.CollectPaymentViewModel
import com.brarivex.app.ui.offers.ActiveOffersViewModel
import com.brarivex.app.ui.customer.AllInvoicesViewModel
import com.brarivex.app.ui.customer.CustomerActionsViewModel
import com.brarivex.app.ui.customer.InvoiceDetailsViewModel
import com.brarivex.app.ui.customer.OrderDetailsViewModel
import com.brarivex.app.ui.order.OrderCartViewModel
import com.brarivex.app.ui.orders.OrderDetailViewModel
import com.brarivex.app.ui.orders.OrderSummaryUiState
import com.brarivex.app.ui.returnregister.ReturnRegisterKind
import com.brarivex.app.ui.returnregister.ReturnRegisterViewModel
import com.brarivex.app.ui.salesmanreport.SalesmanDayActivityViewModel
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.emptyParametersHolder
import org.koin.core.parameter.parametersOf

class DesktopGraphTest {

    /** What the screens hand the view models that show one party, order or invoice. */
    private val parameters = mapOf(
        ReturnRegisterViewModel::class to parametersOf(ReturnRegisterKind.SALES_RETURN),
        SalesmanDayActivityViewModel::class to parametersOf("emp-1", "Ravi"),
        CustomerActionsViewModel::class to parametersOf("party-1"),
        ActiveOffersViewModel::class to parametersOf("party-1"),
        AllInvoicesViewModel::class to parametersOf("party-1"),
        OrderDetailsViewModel::class to parametersOf("order-1", "party-1", "Shop"),
        InvoiceDetailsViewModel::class to parametersOf("invoice-1"),
        OrderCartViewModel::class to parametersOf("party-1", "Shop", "order-1"),
        CollectPaymentViewModel::class to parametersOf("party-1", "Shop"),
        OrderDetailViewModel::class to parametersOf(
            OrderSummaryUiState(
                "order-1", "party-1", "Shop", "10:00", OrderStatus.entries.first(), SyncStatus.SYNCED,
                1, "0", "", canEdit = false, canCancel = false,
            ),
        ),
    )

    /**
     * The instance registry is internal Koin API, so reading it needs this opt-in.
     */
    @OptIn(KoinInternalApi::class)
    @Test
    fun `every definition of the program's graph resolves`(@TempDir dir: File) {
        // use closes the graph even when an assertion fails, which cancels its scope and removes
        // its preference nodes.
        TestGraph(dir).use { graph ->
            // The screens exist only behind sign-in.
            graph.session.save("token", "emp-1", "Owner", "OWNER", "dist-1")
            // One definition bound to extra types can sit under several registry keys, so distinct
            // keeps one entry per definition and each is resolved once.
            val definitions = graph.koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
            // Guards against an empty or partly loaded registry, which would leave no failures and
            // let the test pass trivially.
            assertTrue(definitions.size > 100, "only ${definitions.size} definitions")
            // mapNotNull keeps going past a failure, so the final assertion lists every broken
            // definition at once.
            val failures = definitions.mapNotNull { definition ->
                runCatching {
                    graph.koin.get<Any>(definition.primaryType, definition.qualifier) {
                        // A type missing from the map gets an empty holder. A view model that
                        // needs arguments but has no entry would fail here.
                        parameters[definition.primaryType] ?: emptyParametersHolder()
                    }
                }.exceptionOrNull()?.let { e ->
                    "${definition.primaryType.simpleName}: ${generateSequence(e) { it.cause }.last()}"
                }
            }
            // Comparing against an empty list puts the whole failure list into the assertion
            // message.
            assertEquals(emptyList(), failures)
        }
    }
}
