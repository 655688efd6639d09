package com.brarivex.app.ui.reports

import com.brarivex.app.TestGraph
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.StockAdjustmentReason
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.contracts.enums.WriteOffReason
import com.brarivex.app.database.entity.AdjustmentEntity
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.ExpenseEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.SupplierPaymentEntity
import com.brarivex.app.export.DesktopExportService
import com.brarivex.app.export.DesktopFileImportService
import com.brarivex.app.export.ExportService
import com.brarivex.app.export.FileImportService
import com.brarivex.app.export.SaveFilePicker
import com.brarivex.app.repository.AdjustmentRepository
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.repository.CompanySettingsRepository
import com.brarivex.app.repository.EmployeeRepository
import com.brarivex.app.repository.ExpenseRepository
import com.brarivex.app.repository.ItemRepository
import com.brarivex.app.repository.PartyRepository
import com.brarivex.app.repository.PaymentAllocationRepository
import com.brarivex.app.repository.PurchaseLine
import com.brarivex.app.repository.PurchaseRepository
import com.brarivex.app.repository.SalesReturnLine
import com.brarivex.app.repository.VoucherRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.printing.DesktopInvoicePrintService
import com.brarivex.app.printing.DesktopInvoiceShareService
import com.brarivex.app.printing.InvoicePrintService
import com.brarivex.app.printing.InvoiceShareService
import com.brarivex.app.repository.PurchaseReturnLine
import com.brarivex.app.contracts.enums.ReturnReason
import java.awt.print.PrinterJob
import java.io.File
import java.net.URI
import javax.print.DocFlavor
import javax.print.StreamPrintServiceFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.koin.dsl.module

/** Waits (at most 20 s) for the first value of a view model's flow that passes [test]. */
internal suspend fun <T> Flow<T>.await(test: (T) -> Boolean): T = withTimeout(20_000) { first(test) }

/** The next message a view model sends to its snackbar. */
internal suspend fun <T> Flow<T>.next(): T = withTimeout(20_000) { first() }

/** Rows of a CSV the export wrote, split on commas (the seeded names hold none). */
internal fun csvRows(path: String): List<List<String>> = File(path).readLines().map { it.split(',') }

/** What the outside hosts received: the PostScript a print job wrote, and the links the browser was handed. */
internal class Hosts(dir: File) {
    val printed = File(dir, "printed.ps")
    val invoices = File(dir, "Invoices")
    val browsed = mutableListOf<URI>()

    /** Pages the print jobs put out (Java's PostScript printer draws text as shapes, so pages are what can be read back). */
    fun pagesPrinted(): Int = if (printed.exists()) printed.readLines().count { it == "showpage" } else 0

    /** A print job on Java's PostScript stream printer, writing to [printed]. */
    fun printerJob(): PrinterJob {
        val factory = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
            DocFlavor.SERVICE_FORMATTED.PRINTABLE, DocFlavor.BYTE_ARRAY.POSTSCRIPT.mimeType,
        ).first()
        return PrinterJob.getPrinterJob().apply { printService = factory.getPrintService(printed.outputStream()) }
    }
}

/**
 * The program's Koin graph over a temp database, signed in as the owner, with the outside hosts
 * answered in [dir]: the Swing file choosers (exports land there under their suggested names,
 * imports read [importFile]), the printer (PostScript to [Hosts.printed]) and the browser that
 * WhatsApp sharing opens ([Hosts.browsed]).
 */
internal fun reportsGraph(dir: File, hosts: Hosts = Hosts(dir), importFile: () -> File? = { null }): TestGraph {
    val graph = TestGraph(dir)
    graph.session.save("token", "emp-1", "Ravi", "OWNER", "dist-1")
    val saveTo = object : SaveFilePicker {
        override fun pick(dialogTitle: String, defaultFileName: String, filterDescription: String, ext: String) =
            File(dir, defaultFileName)
    }
    graph.koin.loadModules(
        listOf(
            module {
                single<ExportService> { DesktopExportService(saveTo) }
                single<FileImportService> { DesktopFileImportService { _, _, _ -> importFile() } }
                single<InvoicePrintService> { DesktopInvoicePrintService(printerJob = hosts::printerJob) }
                single<InvoiceShareService> {
                    DesktopInvoiceShareService(get(), hosts.invoices, browse = { hosts.browsed += it }, copyToClipboard = {})
                }
            },
        ),
        allowOverride = true,
    )
    return graph
}

/**
 * A month's books made through the program's repositories, all dated today: an opening batch of
 * butter, a purchase and a debit note, two bills (one part paid at the counter), a receipt, a sales return, a
 * memo, a supplier payment, an expense, a write-off and a stock adjustment.
 */
internal class ReportBooks(val graph: TestGraph) {
    val day = RegisterDateUtils.startOfDay()
    fun at(hour: Int) = day + hour * 3_600_000L

    lateinit var shah: PartyEntity
    lateinit var rao: PartyEntity
    lateinit var supplier: PartyEntity
    lateinit var batchId: String
    lateinit var itemId: String
    private val item = ItemEntity(
        id = "", name = "Butter 100g", hsnCode = "0405", barcode = "", categoryId = null,
        gstPercentage = GstRate.GST_18, baseUom = Uom.PCS, midUom = null, midConversion = 1, topUom = null,
        topConversion = 1, lowStockLimit = 5, sellableExpiryBufferDays = 0, expiryAlertDays = 30,
        brandId = null, mrpPerBase = 60.0, priceTierId = null,
    )

    init {
        runBlocking { seed() }
    }

    private inline fun <reified T : Any> repo(): T = graph.koin.get()

    private suspend fun seed() {
        repo<CompanySettingsRepository>().upsertCompany(
            CompanyEntity(
                id = "co-1", name = "Sample Traders", phone = "9800000000", addressLine1 = "1 Market Road",
                gstin = "27AAAAA0000A1Z5", state = IndianState.MAHARASHTRA,
            ),
        )
        val employees = repo<EmployeeRepository>()
        employees.saveEmployee(EmployeeEntity("emp-1", "Ravi", EmployeeRole.OWNER, "9811111111", true, "EMP001", ""))
        employees.saveEmployee(EmployeeEntity("emp-2", "Sunil", EmployeeRole.SALESMAN, "9822222222", true, "EMP002", ""))

        val items = repo<ItemRepository>()
        val brand = items.addNewBrand("Amul")
        items.saveItem(item.copy(brandId = brand.id))
        itemId = items.getItemsWithStock().first().single().itemId
        items.saveOpeningBatch(
            BatchEntity("", itemId, "B1", day + 365 * 86_400_000L, 100, 100, 40.0, 60.0),
        )
        batchId = items.getActiveBatchesForItem(itemId).first().single().id

        val parties = repo<PartyRepository>()
        fun party(type: PartyType, name: String, phone: String, reg: GstRegistrationType, gstin: String) = PartyEntity(
            id = "", type = type, name = name, phone = phone, routeId = null, address = "", state = IndianState.MAHARASHTRA,
            gstRegistrationType = reg, gstin = gstin, creditLimit = 0.0, openingBalance = 0.0, pendingBalance = 0.0,
            panNumber = "", dlNumber = "", channel = CustomerChannel.RETAIL,
        )
        parties.saveParty(party(PartyType.CUSTOMER, "Shah Stores", "9876543210", GstRegistrationType.REGULAR, "27BBBBB1111B1Z5"))
        parties.saveParty(party(PartyType.CUSTOMER, "Rao Mart", "9123456780", GstRegistrationType.UNREGISTERED, ""))
        parties.saveParty(party(PartyType.SUPPLIER, "Amul Dairy", "9000000000", GstRegistrationType.REGULAR, "27CCCCC2222C1Z5"))
        val byName = parties.getActiveParties().first().associateBy { it.name }
        shah = byName.getValue("Shah Stores")
        rao = byName.getValue("Rao Mart")
        supplier = byName.getValue("Amul Dairy")

        // 50 more packs bought at 40 + 18% GST: 2000 + 360 = 2360.
        repo<PurchaseRepository>().processAndSavePurchase(
            supplier.id, "PB-1", at(1),
            listOf(PurchaseLine(itemId, "P1", day + 300 * 86_400_000L, 50, Uom.PCS, 1, 40.0, 0.0, 60.0, 18.0, 360.0, 0.0)),
            isIgst = false,
        )

        // 5 of those go back to the supplier: 200 + 36 = 236.
        val p1 = items.getActiveBatchesForItem(itemId).first().single { it.batchNumber == "P1" }.id
        repo<PurchaseRepository>().processAndSaveReturn(
            supplier.id, "DN-1", at(1) + 60_000,
            listOf(PurchaseReturnLine(p1, 5, Uom.PCS, 1, 40.0, 18.0, 36.0, 0.0, ReturnReason.DAMAGED_IN_TRANSIT)),
            isIgst = false, originalInvoiceNumber = "PB-1",
        )

        // INV-1: 10 @ 100 to Shah = 1000 + 90 + 90 = 1180, 180 paid in cash at the counter.
        sell("inv-1", "INV-1", shah, 10, at(2), InvoiceType.SALES, paid = 180.0)
        // INV-2: 5 @ 100 to Rao = 500 + 45 + 45 = 590, all on credit.
        sell("inv-2", "INV-2", rao, 5, at(3), InvoiceType.SALES)
        // MEMO-1: 3 @ 100 to Rao, no tax on a memo.
        sell("memo-1", "MEMO-1", rao, 3, at(4), InvoiceType.SALES_MEMO)

        val allocations = repo<PaymentAllocationRepository>()
        // Sunil collects 500 by UPI from Shah against INV-1.
        allocations.saveReceipt(shah.id, "emp-2", 500.0, PaymentMode.UPI, "UTR1", null, mapOf("inv-1" to 500.0))
        // 40 of Rao's bill is written off as a settlement discount.
        allocations.writeOffBill(rao.id, "inv-2", 40.0, "emp-1", WriteOffReason.SETTLEMENT_DISCOUNT, "old customer")

        // Shah sends 2 packs back: 200 + 36 = 236 credit.
        repo<BillingRepository>().processAndSaveSalesReturn(
            shah.id, "CN-1", at(5),
            listOf(SalesReturnLine(batchId, ItemCondition.SELLABLE, 2, Uom.PCS, 1, 100.0, 18.0, 36.0, 0.0)),
            isIgst = false, originalInvoiceId = "inv-1", originalInvoiceNumber = "INV-1", originalInvoiceDate = at(2),
        )

        repo<VoucherRepository>().savePaymentVoucher(
            SupplierPaymentEntity("sp-1", "PV-1", supplier.id, at(6), 1000.0, PaymentMode.NEFT, "NEFT-77"),
            supplier.id, 1000.0,
        )
        repo<ExpenseRepository>().saveExpense(
            ExpenseEntity("ex-1", "EXP-1", ExpenseCategory.FREIGHT_INBOUND, 250.0, PaymentMode.CASH, "City Transport", null, null, "emp-1", at(7)),
        )
        repo<AdjustmentRepository>().saveAdjustment(
            AdjustmentEntity("adj-1", "ADJ-1", batchId, -2, StockAdjustmentReason.DAMAGED, "torn packs", "emp-1", at(8)),
        )
    }

    /** Saves a bill of [qty] packs at 100 each from the opening batch, 18% GST within the state. */
    private suspend fun sell(
        id: String, number: String, party: PartyEntity, qty: Int, time: Long, type: InvoiceType, paid: Double = 0.0,
    ) {
        val taxable = qty * 100.0
        val half = if (type == InvoiceType.SALES_MEMO) 0.0 else taxable * 0.09
        val total = taxable + 2 * half
        val invoice = InvoiceEntity(
            id = id, partyId = party.id, invoiceNumber = number, timestamp = time, type = type, subTotal = taxable,
            cashDiscount = 0.0, totalCgst = half, totalSgst = half, totalIgst = 0.0, taxTotal = 2 * half, grandTotal = total,
        )
        val line = InvoiceItemEntity(
            id = "$id-line", invoiceId = id, batchId = batchId, quantity = qty, rate = 100.0, discountPercentage = 0.0,
            discountAmount = 0.0, taxableAmount = taxable, taxPercent = if (type == InvoiceType.SALES_MEMO) 0.0 else 18.0,
            cgst = half, sgst = half, igst = 0.0, taxAmount = 2 * half, lineTotal = total, uom = Uom.PCS, mrp = 60.0,
            sellingPrice = 100.0, uomConversion = 1, lineOfferAmount = 0.0,
        )
        val payment = if (paid > 0) {
            CollectionEntity("$id-cash", "emp-1", party.id, paid, PaymentMode.CASH, time, notes = null, invoiceId = id)
        } else {
            null
        }
        repo<BillingRepository>().saveInvoice(invoice, listOf(line), party.id, total - paid, payment)
    }
}
