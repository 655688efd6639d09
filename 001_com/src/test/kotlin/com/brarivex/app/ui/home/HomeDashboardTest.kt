/*
 * Tests the home dashboard view model over records saved through the real repositories. These are
 * a signed-in employee, two customers and a supplier, one item bought into one batch, two bills,
 * one receipt and one damage adjustment. The first test waits for the dashboard state to reflect
 * all of them. It then checks today's sales and collections, receivables and their aging,
 * shrinkage, the stock, credit-limit and quiet-customer alerts, and the sales trend over two
 * ranges. The second test sends each quick action and card click, then checks the screen requested
 * and the pending tab, filter or day left in the navigator.
 */
package com.brarivex.app.ui.home

import com.brarivex.app.TestGraph
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.StockAdjustmentReason
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.entity.AdjustmentEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.repository.AdjustmentRepository
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.repository.EmployeeRepository
import com.brarivex.app.repository.ItemRepository
import com.brarivex.app.repository.PartyRepository
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.repository.PurchaseLine
import com.brarivex.app.repository.PurchaseRepository
import com.brarivex.app.repository.SalesTrendRange
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.DesktopScreen
import com.brarivex.app.ui.StockLedgerQuickFilter
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.reports.ReportTab
import com.brarivex.app.ui.voucher.VoucherTab
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** The home dashboard's figures over real bills, receipts and stock, and its drill-downs. */
class HomeDashboardTest {
    /**
     * One day in milliseconds, used to date the batch expiry and the old bill.
     */
    private val day = 86_400_000L

    /**
     * Builds a customer with an empty id and no balance. The test never uses that id; it looks the
     * saved ids up by name.
     */
    private fun customer(name: String, creditLimit: Double, quietAfterDays: Int?) = PartyEntity(
        id = "", type = PartyType.CUSTOMER, name = name, phone = "", routeId = null, address = "",
        state = IndianState.entries.first(), gstRegistrationType = GstRegistrationType.REGULAR, gstin = "",
        creditLimit = creditLimit, openingBalance = 0.0, pendingBalance = 0.0, panNumber = "", dlNumber = "",
        channel = CustomerChannel.RETAIL, quietAfterDays = quietAfterDays,
    )

    /** A bill of [qty] pieces at 100 plus 18% tax, as the billing screen hands it to the repository. */
    private suspend fun bill(billing: BillingRepository, id: String, partyId: String, batchId: String, qty: Int, at: Long) {
        // For qty 10 the taxable amount is 1000 and the tax 180, split 90 CGST and 90 SGST, for a
        // grand total of 1180. The invoice and its one line carry the same figures.
        val taxable = qty * 100.0
        val tax = taxable * 0.18
        val invoice = InvoiceEntity(
            id = id, partyId = partyId, invoiceNumber = "INV-$id", timestamp = at, type = InvoiceType.SALES,
            subTotal = taxable, cashDiscount = 0.0, totalCgst = tax / 2, totalSgst = tax / 2, totalIgst = 0.0,
            taxTotal = tax, grandTotal = taxable + tax,
        )
        val line = InvoiceItemEntity(
            id = "$id-1", invoiceId = id, batchId = batchId, quantity = qty, rate = 100.0, discountPercentage = 0.0,
            discountAmount = 0.0, taxableAmount = taxable, taxPercent = 18.0, cgst = tax / 2, sgst = tax / 2, igst = 0.0,
            taxAmount = tax, lineTotal = taxable + tax, uom = Uom.PCS, mrp = 150.0, sellingPrice = 100.0,
            uomConversion = 1, lineOfferAmount = 0.0,
        )
        // The party's balance rises by the grand total, tax included: 1180 for 10 pieces, 590 for
        // 5.
        billing.saveInvoice(invoice, listOf(line), partyId, balanceChange = taxable + tax)
    }

    @Test
    fun `today's figures, aging, trend and alerts come from the bills, receipts and stock saved`(@TempDir dir: File): Unit = runBlocking {
        TestGraph(dir).use { graph ->
            // What a sign-in leaves behind: the signed-in employee, who records receipts and adjustments.
            graph.session.save("token", "emp-1", "Owner", "OWNER", "dist-demo")
            val koin = graph.koin
            // Saves emp-1 as an employee, matching the id that the receipt and the adjustment
            // below are recorded under.
            koin.get<EmployeeRepository>().saveEmployee(EmployeeEntity("emp-1", "Owner", EmployeeRole.OWNER, "", true, "owner1", ""))
            val parties = koin.get<PartyRepository>()
            val items = koin.get<ItemRepository>()
            val now = System.currentTimeMillis()

            // Gupta Stores has a 500 credit limit and no quiet threshold. Quiet Mart has a 0 limit
            // and counts as quiet after 30 days without a bill.
            parties.saveParty(customer("Gupta Stores", creditLimit = 500.0, quietAfterDays = null))
            parties.saveParty(customer("Quiet Mart", creditLimit = 0.0, quietAfterDays = 30))
            // Made a supplier by copying a customer with another type.
            parties.saveParty(customer("Anand Traders", creditLimit = 0.0, quietAfterDays = null).copy(type = PartyType.SUPPLIER))
            // Reads both active lists once and merges them into a name-to-id map.
            val byName = (parties.getActivePartiesByType(PartyType.CUSTOMER).first() +
                parties.getActivePartiesByType(PartyType.SUPPLIER).first()).associate { it.name to it.id }
            // Stock under 50 pieces counts as low, and batches raise an alert within 30 days of
            // expiry.
            items.saveItem(
                ItemEntity(
                    id = "", name = "Soap 100g", hsnCode = "3401", barcode = "", categoryId = null, gstPercentage = GstRate.GST_18,
                    baseUom = Uom.PCS, midUom = null, midConversion = 1, topUom = null, topConversion = 1, lowStockLimit = 50,
                    sellableExpiryBufferDays = 0, expiryAlertDays = 30, brandId = null, mrpPerBase = 150.0, priceTierId = null,
                ),
            )
            // The only active item is the one just saved.
            val soap = items.getAllActiveItemsForAttach().single().id
            // 40 pieces bought at 10 today, in a batch that expires in 10 days.
            koin.get<PurchaseRepository>().processAndSavePurchase(
                byName.getValue("Anand Traders"), "S-1", now,
                listOf(PurchaseLine(soap, "B1", now + 10 * day, 40, Uom.PCS, 1, 10.0, 0.0, 150.0, 18.0, 72.0, 0.0)),
                isIgst = false,
            )
            // The 72 on the purchase line is 18% of 40 × 10 = 400. The purchase made one batch,
            // and its id is used by both bills and the adjustment.
            val batchId = items.getActiveBatchesForItem(soap).first().single().id

            val billing = koin.get<BillingRepository>()
            // Today's bill: 10 pieces, so Gupta Stores owes 1180.
            bill(billing, "today", byName.getValue("Gupta Stores"), batchId, qty = 10, at = now)
            // A bill of 5 pieces dated 40 days back, so Quiet Mart owes 590.
            bill(billing, "old", byName.getValue("Quiet Mart"), batchId, qty = 5, at = now - 40 * day)
            // 500 received from Gupta Stores, pinned wholly to today's bill.
            koin.get<PaymentAllocationRepository>().saveReceipt(
                byName.getValue("Gupta Stores"), "emp-1", 500.0, PaymentMode.CASH, null, null, mapOf("today" to 500.0),
            )
            // Two pieces written off as damaged, recorded as −2.
            koin.get<AdjustmentRepository>().saveAdjustment(
                AdjustmentEntity("adj-1", "ADJ-1", batchId, -2, StockAdjustmentReason.DAMAGED, null, "emp-1", now),
            )

            val vm = koin.get<HomeDashboardViewModel>()
            // The state fills in asynchronously. The test waits up to 20 seconds for a loaded
            // state that already shows the adjustment and the receipt.
            val state = withTimeout(20_000) {
                vm.uiState.first { !it.isLoading && it.writeOffTotalCount == 1 && it.todaysCollections == 500.0 }
            }
            // Net sales are before tax (1000), not the billed 1180; the 40-day-old bill is not today's.
            assertEquals(1000.0, state.todaysSales, 0.001)
            // The receipt was saved today, so it counts as today's collection.
            assertEquals(500.0, state.todaysCollections, 0.001)
            // Gupta owes 1180 − 500 = 680 (current); Quiet Mart 590, 40 days old.
            assertEquals(680.0 + 590.0, state.totalOutstandingReceivables, 0.001)
            // Gupta's 680 is current because its bill is from today. Quiet Mart's 590 falls in the
            // 31–60 bucket because its bill is 40 days old.
            assertEquals(680.0, state.receivablesAging.current, 0.001)
            assertEquals(590.0, state.receivablesAging.days31to60, 0.001)
            // Shrinkage is valued at the purchase rate: 2 × 10 = 20, not at the 100 selling price
            // or the 150 MRP.
            assertEquals(20.0, state.todaysShrinkage, 0.001)
            // No field orders were saved.
            assertEquals(0, state.pendingFieldOrdersCount)

            // 40 − 10 − 5 − 2 = 23 pieces left, under the limit of 50, in a batch inside its alert window.
            assertEquals(listOf("Soap 100g" to "23 PCS"), state.lowStockAlerts.map { it.itemName to it.currentStockLabel })
            // B1 expires in 10 days, which is within the item's 30-day alert window.
            assertEquals(listOf("B1"), state.expiringSoonAlerts.map { it.batchNumber })
            assertEquals(listOf("Soap 100g" to 20.0), state.writeOffAlerts.map { it.itemName to it.value })
            // Gupta owes 680 against a 500 limit, so it is over by 180. Quiet Mart owes 590 with a
            // 0 limit and is not listed, so the count is 1.
            assertEquals(1, state.overCreditLimitTotalCount)
            assertEquals(listOf("Gupta Stores" to 180.0), state.overCreditLimitAlerts.map { it.partyName to it.overBy })
            // Quiet Mart's only bill is 40 days old, past its 30; Gupta has no threshold and is
            // not listed.
            assertEquals(listOf("Quiet Mart" to 40), state.goneQuietAlerts.map { it.partyName to it.daysSilent })

            // The 30-day trend: one bucket a day, today's last, holding today's net sales and receipt.
            assertEquals(30, state.salesTrend.size)
            assertEquals(1000.0, state.salesTrend.last().amount, 0.001)
            // The whole 30-day trend sums to 1000, so the 40-day-old bill falls outside it.
            assertEquals(1000.0, state.salesTrend.sumOf { it.amount }, 0.001)
            // Today's receipt shows up in the last bucket of the collections trend.
            assertEquals(500.0, state.collectionsTrend.last().amount, 0.001)

            // The one-year range takes the old bill in too, in 12 buckets of 30 days.
            vm.onEvent(HomeDashboardUiAction.SalesTrendRangeSelected(SalesTrendRange.LAST_1_YEAR))
            // Waits only for the range change; the year figures are read from that same state.
            val year = withTimeout(20_000) { vm.uiState.first { it.selectedTrendRange == SalesTrendRange.LAST_1_YEAR } }
            assertEquals(12, year.salesTrend.size)
            // 1000 today plus the old bill's 500 before tax.
            assertEquals(1500.0, year.salesTrend.sumOf { it.amount }, 0.001)
        }
    }

    @Test
    fun `quick actions and cards leave the navigator on the matching screen and filter`(@TempDir dir: File): Unit = runBlocking {
        TestGraph(dir).use { graph ->
            val navigator = graph.koin.get<DesktopNavigator>()
            val vm = graph.koin.get<HomeDashboardViewModel>()

            // Starts listening on screenRequests before sending the action. UNDISPATCHED runs the
            // async block up to its first suspension, so the collector is already subscribed when
            // onEvent emits. The first request after the action is the one returned, or the call
            // times out after 5 seconds.
            suspend fun screenAfter(action: HomeDashboardUiAction): DesktopScreen {
                val screen = async(start = CoroutineStart.UNDISPATCHED) { navigator.screenRequests.first() }
                vm.onEvent(action)
                return withTimeout(5_000) { screen.await() }
            }

            assertEquals(DesktopScreen.BILLING, screenAfter(HomeDashboardUiAction.NewBillClicked))
            assertEquals(DesktopScreen.PURCHASE, screenAfter(HomeDashboardUiAction.NewPurchaseClicked))
            assertEquals(DesktopScreen.MONEY, screenAfter(HomeDashboardUiAction.ReceiveMoneyClicked))
            // Receive money also sets the MONEY container's tab to voucher entry.
            assertEquals(VoucherTab.VOUCHER_ENTRY, navigator.containerTabs.value[DesktopScreen.MONEY])
            assertEquals(DesktopScreen.ORDERS, screenAfter(HomeDashboardUiAction.PendingOrdersClicked))

            assertEquals(DesktopScreen.REPORTS, screenAfter(HomeDashboardUiAction.LowStockClicked))
            // Low stock opens reports on the stock ledger with the low-stock filter pending.
            assertEquals(ReportTab.STOCK_LEDGER, navigator.pendingReportTab.value)
            assertEquals(StockLedgerQuickFilter.LOW_STOCK, navigator.pendingStockLedgerFilter.value)
            // The returned screen is not checked here, but going through screenAfter makes the
            // test wait for the request before reading the filter.
            screenAfter(HomeDashboardUiAction.ExpiringSoonClicked)
            assertEquals(StockLedgerQuickFilter.EXPIRING_SOON, navigator.pendingStockLedgerFilter.value)

            screenAfter(HomeDashboardUiAction.TodaysSalesClicked)
            assertEquals(ReportTab.SALES_REGISTER, navigator.pendingReportTab.value)
            // The pending day is compared after rounding both values to the start of the day, so
            // any time within today passes.
            assertEquals(RegisterDateUtils.startOfDay(), RegisterDateUtils.startOfDayOf(navigator.pendingSalesRegisterDay.value!!))
            screenAfter(HomeDashboardUiAction.TodaysCashCollectedClicked)
            assertEquals(ReportTab.COLLECTION_REGISTER, navigator.pendingReportTab.value)
            assertEquals(RegisterDateUtils.startOfDay(), RegisterDateUtils.startOfDayOf(navigator.pendingCollectionRegisterDay.value!!))

            screenAfter(HomeDashboardUiAction.GoneQuietClicked)
            assertEquals(ReportTab.CUSTOMER_PERFORMANCE, navigator.pendingReportTab.value)
            // Gone quiet opens customer performance with the gone-quiet flag set.
            assertTrue(navigator.pendingCustomersGoneQuiet.value)
            screenAfter(HomeDashboardUiAction.TotalOutstandingClicked)
            assertEquals(ReportTab.PARTY_OUTSTANDING, navigator.pendingReportTab.value)
            screenAfter(HomeDashboardUiAction.TodaysShrinkageClicked)
            assertEquals(ReportTab.STOCK_ADJUSTMENT_REGISTER, navigator.pendingReportTab.value)
        }
    }
}
