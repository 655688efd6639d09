/*
 * Builds one small book and checks the exported workbook. The book has a supplier and a customer,
 * one item with a sellable batch and an inactive batch of the same code, and one converted sales
 * memo. The tests cover sheet order, the read-me counts and row widths. They also check how
 * balances, stock, batch status and bill kind are written.
 */
package com.brarivex.app.bookexport

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity
import kotlin.test.Test
import kotlin.test.assertEquals

class BookExportBuilderTest {
    /**
     * Every party built here has a pending balance of 250, which the Parties sheet is expected to
     * show as Balance now.
     */
    private fun party(id: String, name: String, type: PartyType) = PartyEntity(
        id = id, type = type, name = name, phone = "", routeId = null, address = "", state = IndianState.WEST_BENGAL,
        gstRegistrationType = GstRegistrationType.UNREGISTERED, gstin = "", creditLimit = 0.0, openingBalance = 0.0,
        pendingBalance = 250.0, panNumber = "", dlNumber = "", channel = CustomerChannel.RETAIL,
    )

    /**
     * One BOX holds 12 base PCS, and the item carries 18% GST.
     */
    private val item = ItemEntity(
        id = "i1", name = "Soap", hsnCode = "3401", barcode = "", categoryId = null, gstPercentage = GstRate.GST_18,
        baseUom = Uom.PCS, midUom = null, midConversion = 0, topUom = Uom.BOX, topConversion = 12, lowStockLimit = 5,
        sellableExpiryBufferDays = 0, expiryAlertDays = 30, brandId = null, mrpPerBase = 10.0, priceTierId = null,
    )

    private val snapshot = BookSnapshot(
        company = CompanyEntity(id = "c", name = "Sharma Traders", addressLine1 = "1 Park St", addressLine2 = "Kolkata"),
        parties = listOf(party("p1", "Zed Supply", PartyType.SUPPLIER), party("p2", "alpha stores", PartyType.CUSTOMER)),
        items = listOf(item),
        categories = emptyList(), brands = emptyList(), priceTiers = emptyList(),
        batches = listOf(
            BatchEntity("b1", "i1", "B-1", 5_000L, 20, 12, 8.5, 10.0),
            BatchEntity("quar-b1", "i1", "B-1", 5_000L, 0, 3, 8.5, 10.0, isActive = false),
        ),
        invoices = listOf(
            InvoiceEntity(
                id = "m1", partyId = "p2", invoiceNumber = "SM2627001", timestamp = 9_000L, type = InvoiceType.SALES_MEMO,
                subTotal = 100.0, cashDiscount = 0.0, totalCgst = 0.0, totalSgst = 0.0, totalIgst = 0.0, taxTotal = 0.0,
                grandTotal = 100.0, convertedToInvoiceId = "inv-9",
            ),
        ),
        invoiceItems = emptyList(), collections = emptyList(), paymentAllocations = emptyList(), supplierPayments = emptyList(),
        expenses = emptyList(), adjustments = emptyList(), orders = emptyList(), orderItems = emptyList(),
        employees = emptyList(), routes = emptyList(),
    )

    @Test
    fun `the workbook opens with a read-me that counts every sheet's rows`() {
        val book = BookExportBuilder.build(snapshot, exportedAt = 1_000L, appVersion = "26.10.0")
        assertEquals(
            listOf("Read me", "Parties", "Items", "Stock by batch", "Bills", "Bill lines", "Receipts", "Bill settlements",
                "Supplier payments", "Expenses", "Stock adjustments", "Orders", "Order lines", "Employees", "Routes"),
            book.sheets.map { it.name },
        )
        // The count is 2 parties + 1 item + 2 batches + 1 invoice = 6. The company row and the
        // empty lists add nothing.
        assertEquals(6, book.recordCount)
        val readMe = book.sheets.first().rows
        // Row 0 names the business. Row 2 joins addressLine1 and addressLine2 with a comma and a
        // space.
        assertEquals(listOf(BookCell.Text("Business"), BookCell.Text("Sharma Traders")), readMe[0])
        assertEquals(listOf(BookCell.Text("Address"), BookCell.Text("1 Park St, Kolkata")), readMe[2])
        // Count rows are the three-cell rows whose second cell is a Number. Keyed by sheet name,
        // they give one entry per sheet other than the read-me, hence sheets.size - 1.
        val counts = readMe.filter { it.size == 3 && it[1] is BookCell.Number }.associate { (it[0] as BookCell.Text).value to it[1] }
        assertEquals(BookCell.Number(2.0), counts["Parties"])
        assertEquals(BookCell.Number(0.0), counts["Routes"])
        assertEquals(book.sheets.size - 1, counts.size)
        // Every data row is as wide as its heading row.
        book.sheets.drop(1).forEach { sheet -> sheet.rows.forEach { assertEquals(sheet.headers.size, it.size, sheet.name) } }
    }

    @Test
    fun `balances, stock and bills are exported as the ledger holds them`() {
        val sheets = BookExportBuilder.build(snapshot, 1_000L, "26.10.0").sheets.associateBy { it.name }
        val parties = sheets.getValue("Parties")
        // Customers first, then suppliers; names without regard to case.
        assertEquals(listOf("Customer", "Supplier"), parties.rows.map { (it[0] as BookCell.Text).value })
        // The customer row sorts first, so row 0 is alpha stores, and its pending balance of 250
        // is its current balance.
        assertEquals(BookCell.Amount(250.0), parties.rows[0][parties.headers.indexOf("Balance now")])

        val items = sheets.getValue("Items")
        // 12 matches the sellable batch alone; adding the inactive batch's 3 would have given 15.
        assertEquals(BookCell.Number(12.0), items.rows.single()[items.headers.indexOf("Stock now")])

        val stock = sheets.getValue("Stock by batch")
        // The inactive batch is labelled Quarantine (damaged) and follows the active Sellable one.
        assertEquals(listOf("Sellable", "Quarantine (damaged)"), stock.rows.map { (it[3] as BookCell.Text).value })
        // 12 × 8.5 = 102 for the sellable batch.
        assertEquals(BookCell.Amount(102.0), stock.rows[0][stock.headers.indexOf("Value at cost")])

        val bills = sheets.getValue("Bills")
        // A SALES_MEMO with convertedToInvoiceId set gets the converted label. Column 4 shows the
        // customer's name as stored, with its lower case kept.
        assertEquals(BookCell.Text("Sales memo (converted to tax invoice)"), bills.rows.single()[2])
        assertEquals(BookCell.Text("alpha stores"), bills.rows.single()[4])
    }
}
