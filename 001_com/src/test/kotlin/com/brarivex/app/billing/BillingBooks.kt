package com.brarivex.app.billing

import com.brarivex.app.TestGraph
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.AppDatabase
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.OrderEntity
import com.brarivex.app.database.entity.OrderItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PriceTierEntity
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.printing.AwtTextMetrics
import com.brarivex.app.printing.DesktopInvoicePrintService
import com.brarivex.app.printing.DesktopVanDocumentPrintService
import com.brarivex.app.printing.InvoicePrintService
import com.brarivex.app.printing.ReceiptData
import com.brarivex.app.printing.VanDocumentPrintService
import com.brarivex.app.printing.layout.DocOp
import com.brarivex.app.printing.layout.InvoiceLayoutEngine
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.ui.billing.BillingUiAction
import com.brarivex.app.ui.billing.BillingViewModel
import java.awt.Color
import java.awt.image.BufferedImage
import java.awt.print.PageFormat
import java.awt.print.Pageable
import java.awt.print.Printable
import java.awt.print.PrinterJob
import java.io.File
import java.util.Collections
import javax.imageio.ImageIO
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.koin.dsl.module

/**
 * The program's Koin graph over a fresh database in [dir], signed in as the owner, holding a
 * complete West Bengal company, a salesman, a route with one customer on it (West Bengal, so bills
 * carry CGST + SGST, by its [gstin] or, with none, by its state), and a 12% soap priced at 100 a
 * piece (MRP 112 less a 12 tier margin) with 100 pieces in batch B1. The printer paints its pages into [printer]. With the stand-in's
 * [bootstrapKey] nobody is signed in yet.
 */
class BillingBooks(
    val dir: File,
    baseUrl: String = "http://localhost:9/api/",
    bootstrapKey: String? = null,
    creditLimit: Double = 0.0,
    gstin: String = "19BBBBB1111B1Z5",
) : AutoCloseable {
    val graph = if (bootstrapKey == null) TestGraph(dir, baseUrl) else TestGraph(dir, baseUrl, bootstrapKey)
    val db: AppDatabase = graph.koin.get()
    val printer = PagePrinter(dir)

    init {
        graph.koin.loadModules(
            listOf(
                module {
                    single<InvoicePrintService> { printer.invoices }
                    single<VanDocumentPrintService> { DesktopVanDocumentPrintService(printerJob = printer::job) }
                },
            ),
            allowOverride = true,
        )
        runBlocking {
            db.masterDataDao().upsertCompany(
                CompanyEntity(
                    "co-1", name = "Brarivex Traders", phone = "9800000000", addressLine1 = "1 Station Road",
                    gstin = "19ABCDE1234F1Z5", state = IndianState.WEST_BENGAL,
                ),
            )
            db.masterDataDao().insertEmployee(EmployeeEntity(OWNER, "Owner", EmployeeRole.OWNER, "", true, "owner1", ""))
            db.masterDataDao().insertEmployee(EmployeeEntity(SALESMAN, "Ravi", EmployeeRole.SALESMAN, "", true, "sales1", ""))
            db.routeDao().insertRoute(RouteEntity(ROUTE, "Memari"))
            db.masterDataDao().insertParty(
                PartyEntity(
                    CUSTOMER, PartyType.CUSTOMER, "Maa Tara Stores", "9830000000", ROUTE, "Station Road", IndianState.WEST_BENGAL,
                    GstRegistrationType.REGULAR, gstin, creditLimit, 0.0, 0.0, "", "", channel = CustomerChannel.RETAIL,
                ),
            )
            db.priceTierDao().insertPriceTier(
                PriceTierEntity("tier-1", "Standard", 12.0, 0.0, 0.0, retailSchemeMode = RebateMode.PERCENT,
                    wholesaleSchemeMode = RebateMode.PERCENT, marginMode = RebateMode.AMOUNT),
            )
            db.itemDao().insertItem(
                ItemEntity(
                    ITEM, "Soap 100g", "3401", "", null, GstRate.GST_12, Uom.PCS, null, 1, null, 1, 0,
                    sellableExpiryBufferDays = 0, expiryAlertDays = 30, brandId = null, mrpPerBase = 112.0, priceTierId = "tier-1",
                ),
            )
            db.batchDao().insertBatch(BatchEntity(BATCH, ITEM, "B1", System.currentTimeMillis() + 365 * DAY, 100, 100, 60.0, 112.0))
        }
        // Against the stand-in the test signs in itself; offline, the owner's session is simply kept.
        if (bootstrapKey == null) graph.session.save("token", OWNER, "Owner", "OWNER", "dist-demo")
    }

    inline fun <reified T : Any> get(): T = graph.koin.get()

    suspend fun stock(): Int = db.batchDao().getBatchById(BATCH)!!.currentStockBase

    suspend fun balance(): Double = db.masterDataDao().getPartyById(CUSTOMER)!!.pendingBalance

    suspend fun sales(type: InvoiceType = InvoiceType.SALES): List<InvoiceEntity> =
        db.purchaseDao().getInvoicesForPartyByType(CUSTOMER, type)

    /** A field order the salesman took today for [qty] soaps at 100. */
    suspend fun fieldOrder(id: String, qty: Int) = db.orderDao().insertCompleteOrder(
        OrderEntity(id, CUSTOMER, SALESMAN, System.currentTimeMillis(), OrderStatus.PENDING),
        listOf(OrderItemEntity("$id-line", id, ITEM, qty, 100.0, Uom.PCS, 1)),
    )

    /**
     * A bill of [qty] soaps at 100 + 12% raised through the billing repository, to be delivered;
     * with [orderId], billed against that field order's line. A [type] of SALES_MEMO carries no tax;
     * [lineCount] repeats the line, as billing two orders of the same item and batch together does.
     */
    suspend fun bill(
        id: String, number: String, qty: Int, orderId: String? = null, type: InvoiceType = InvoiceType.SALES, lineCount: Int = 1,
    ) {
        val taxable = qty * 100.0
        val rate = if (type == InvoiceType.SALES_MEMO) 0.0 else 12.0
        val half = taxable * rate / 200
        val total = taxable + 2 * half
        val invoice = InvoiceEntity(id, CUSTOMER, number, System.currentTimeMillis(), type, taxable * lineCount, 0.0,
            half * lineCount, half * lineCount, 0.0, 2 * half * lineCount, total * lineCount)
        val lines = (1..lineCount).map { n ->
            InvoiceItemEntity("$id-$n", id, BATCH, qty, 100.0, 0.0, 0.0, taxable, rate, half, half, 0.0,
                2 * half, total, Uom.PCS, 112.0, 100.0, orderId?.let { "$it-line" }, uomConversion = 1, lineOfferAmount = 0.0)
        }
        val billing = get<BillingRepository>()
        if (orderId == null) billing.saveInvoice(invoice, lines, CUSTOMER, total * lineCount)
        else billing.saveInvoiceFromOrder(invoice, lines, CUSTOMER, total, billing.getOrderItemsForBilling(orderId))
    }

    override fun close() = graph.close()

    companion object {
        const val OWNER = "emp-owner"
        const val SALESMAN = "emp-ravi"
        const val ROUTE = "route-memari"
        const val CUSTOMER = "party-maa-tara"
        const val ITEM = "item-soap"
        const val BATCH = "batch-b1"
        const val DAY = 86_400_000L
    }
}

/** Picks the customer and bills [qty] soaps on the first grid line, once the line is priced. */
suspend fun BillingViewModel.billSoap(qty: String) {
    val ready = uiState.await { s -> s.customers.isNotEmpty() && s.items.isNotEmpty() }
    onEvent(BillingUiAction.OnCustomerSelected(ready.customers.single { it.id == BillingBooks.CUSTOMER }))
    val line = ready.lines.first().id
    onEvent(BillingUiAction.OnItemSelected(line, ready.items.single { it.id == BillingBooks.ITEM }))
    uiState.await { s -> s.lines.first().selectedBatchId == BillingBooks.BATCH && s.lines.first().rate == "100.00" }
    onEvent(BillingUiAction.OnQuantityUpdated(line, qty))
    uiState.await { it.lines.first().lineTotal.isNotEmpty() }
}

/** Keeps a screen's WhileSubscribed state live, as the screen does while it is shown. */
fun CoroutineScope.watch(state: StateFlow<*>) = launch { state.collect {} }

/** The first value of this flow that passes [test], within 20 s. */
suspend fun <T> Flow<T>.await(test: (T) -> Boolean): T = withTimeout(20_000) { first(test) }

/**
 * The printer: print jobs that paint every page of what they are given onto an image, as the
 * paper would show it. [invoices] is the program's invoice printing over such jobs; it keeps each
 * receipt it printed so a page's text can be laid out again for reading.
 */
class PagePrinter(private val dir: File) {
    val pages: MutableList<BufferedImage> = Collections.synchronizedList(mutableListOf())
    val receipts: MutableList<ReceiptData> = Collections.synchronizedList(mutableListOf())

    val invoices = object : InvoicePrintService {
        private val real = DesktopInvoicePrintService(printerJob = ::job)
        override suspend fun print(receipt: ReceiptData) = real.print(receipt).also { receipts += receipt }
    }

    /** The words on the first page of [receipt], laid out for the page the invoice printer uses. */
    fun words(receipt: ReceiptData): List<String> {
        val g = BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics()
        val page = InvoiceLayoutEngine.layout(receipt, InvoiceLayoutEngine.Area(575f, 400f), AwtTextMetrics(g)).first()
        return page.ops.filterIsInstance<DocOp.Text>().map { it.text }
    }

    /** Dark pixels on [image]: zero for a blank sheet. */
    fun ink(image: BufferedImage): Int =
        (0 until image.height).sumOf { y -> (0 until image.width).count { x -> image.getRGB(x, y) and 0xFF < 128 } }

    fun job(): PrinterJob = object : PrinterJob() {
        private var printable: Printable? = null
        private var format = PageFormat()
        override fun setPrintable(painter: Printable) { printable = painter }
        override fun setPrintable(painter: Printable, format: PageFormat) { printable = painter; this.format = format }
        override fun setPageable(document: Pageable) = throw UnsupportedOperationException()
        override fun printDialog() = true
        override fun pageDialog(page: PageFormat) = page
        override fun defaultPage(page: PageFormat) = page.clone() as PageFormat
        override fun validatePage(page: PageFormat) = page
        override fun setCopies(copies: Int) = Unit
        override fun getCopies() = 1
        override fun getUserName() = "counter"
        override fun setJobName(jobName: String) = Unit
        override fun getJobName() = "distro"
        override fun cancel() = Unit
        override fun isCancelled() = false
        override fun print() {
            var index = 0
            while (true) {
                val image = BufferedImage(format.width.toInt(), format.height.toInt(), BufferedImage.TYPE_INT_RGB)
                val g = image.createGraphics()
                g.color = Color.WHITE
                g.fillRect(0, 0, image.width, image.height)
                g.color = Color.BLACK
                val result = printable!!.print(g, format, index)
                g.dispose()
                if (result == Printable.NO_SUCH_PAGE) break
                ImageIO.write(image, "png", File(dir, "page-${pages.size}.png"))
                pages += image
                index++
            }
        }
    }
}
