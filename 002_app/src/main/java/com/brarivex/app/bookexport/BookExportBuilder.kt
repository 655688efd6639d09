/*
 * Turns one snapshot of the books into a workbook of named sheets, each sheet a column-header list
 * plus rows of typed cells. build creates one Lookups from the snapshot, and every sheet builder
 * except employees uses it to turn stored ids into readable names. build then makes the fourteen
 * data sheets in a fixed order, and only after that the Read-me sheet, because Read-me reports
 * each sheet's row count; Read-me is then placed first. Each builder sorts its own records and
 * maps each record to cells in the same order as its column list. The text, yesNo and words
 * helpers keep absent values blank and enum names readable.
 */
package com.brarivex.app.bookexport

import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity

/**
 * Everything another piece of accounting software needs to take over these books — parties with
 * their outstanding balances, items, batches with their cost value, and the whole bill, payment and
 * stock history behind every balance.
 *
 * Pure functions of an already-snapshotted [BookSnapshot]. No I/O.
 */
object BookExportBuilder {

    // Sheet names, as they leave the workbook. "Read me" lists them in this order.
    const val PARTIES = "Parties"
    /**
     * Each constant is both a sheet's name and its key into descriptions, so the Read-me text for
     * a sheet follows it through any rename.
     */
    const val ITEMS = "Items"
    const val STOCK = "Stock by batch"
    const val BILLS = "Bills"
    const val BILL_LINES = "Bill lines"
    const val RECEIPTS = "Receipts"
    const val SETTLEMENTS = "Bill settlements"
    const val SUPPLIER_PAYMENTS = "Supplier payments"
    const val EXPENSES = "Expenses"
    const val ADJUSTMENTS = "Stock adjustments"
    const val ORDERS = "Orders"
    const val ORDER_LINES = "Order lines"
    const val EMPLOYEES = "Employees"
    const val ROUTES = "Routes"

    /** What each sheet is, as the Read-me sheet says it. */
    private val descriptions: Map<String, String> = mapOf(
        PARTIES to "Customers and suppliers, with each one's balance today.",
        ITEMS to "Your item list: tax rates, units, MRP and stock on hand.",
        STOCK to "Stock on hand, batch by batch, with expiry and value at cost.",
        BILLS to "Every tax invoice, sales memo, purchase, credit note and debit note.",
        BILL_LINES to "Each line of every bill: item, batch, quantity, rate and tax.",
        RECEIPTS to "Money received from customers. A minus amount reverses an earlier receipt.",
        SETTLEMENTS to "Which bills each receipt paid, and every amount written off.",
        SUPPLIER_PAYMENTS to "Money paid to suppliers.",
        EXPENSES to "Running costs: fuel, labour, freight and the rest.",
        ADJUSTMENTS to "Stock written off or found, batch by batch.",
        ORDERS to "Orders taken by your salesmen.",
        ORDER_LINES to "Each line of every order.",
        EMPLOYEES to "Your staff. Sign-in PINs are never exported.",
        ROUTES to "Beats, the salesman on each and the days it runs.",
    )

    /**
     * exportedAt and appVersion reach only the Read-me sheet; every data sheet depends on the
     * snapshot alone.
     */
    fun build(snapshot: BookSnapshot, exportedAt: Long, appVersion: String): BookWorkbook {
        // Built once, so every sheet resolves ids against the same maps and the same bill
        // ordering, instead of each sheet re-indexing the snapshot.
        val ctx = Lookups(snapshot)

        // Built first: the Read-me sheet lists them, and says how many rows each sheet carries —
        // which cannot be known until it is built.
        val sheets: List<BookSheet> = listOf(
            parties(snapshot, ctx),
            items(snapshot, ctx),
            stock(snapshot, ctx),
            bills(snapshot, ctx),
            billLines(snapshot, ctx),
            receipts(snapshot, ctx),
            settlements(snapshot, ctx),
            supplierPayments(snapshot, ctx),
            expenses(snapshot, ctx),
            adjustments(snapshot, ctx),
            orders(snapshot, ctx),
            orderLines(snapshot, ctx),
            employees(snapshot),
            routes(snapshot, ctx),
        )
        // Read-me goes in front, and the data sheets follow in list order, which is also the order
        // of Read-me's sheet table.
        return BookWorkbook(listOf(readMe(snapshot, exportedAt, appVersion, sheets)) + sheets)
    }

    /**
     * Rows here have two cells (label, value), except the sheet table, whose rows carry a third
     * cell for the description; the header supplies three column titles to cover that.
     */
    private fun readMe(
        snapshot: BookSnapshot,
        exportedAt: Long,
        appVersion: String,
        sheets: List<BookSheet>,
    ): BookSheet {
        // The company record is nullable: with none, the four business rows below still appear,
        // with blank values, because text() on null gives Blank.
        val company = snapshot.company
        // Collected in order; the row order here is the order the sheet is read in.
        val rows = mutableListOf<List<BookCell>>()

        // Local helper that appends a label/value row; leaving value out gives a Blank second
        // cell, so line("") becomes a spacer of two Blank cells, since "" is blank and text()
        // turns it into Blank.
        fun MutableList<List<BookCell>>.line(
            label: String,
            value: BookCell = BookCell.Blank,
        ) = add(listOf(label.text(), value))

        rows.line("Business", company?.name.text())
        rows.line("GSTIN", company?.gstin.text())
        rows.line("Address", company?.address.text())
        rows.line("Phone", company?.phone.text())
        // Printed as a Moment cell, so the export time keeps its time of day, while columns like
        // Added on use Day.
        rows.line("Exported on", BookCell.Moment(exportedAt))
        rows.line("Distro version", appVersion.text())

        // Spacer row separating the business details from the note below.
        rows.line("")
        rows.line(
            "This file holds everything on this computer at the moment it was saved. " +
                "Entries made on a salesman's phone are included once they have synced to this computer.",
        )

        rows.line("")
        // Header for the sheet table; the label cell sits under "Sheet" and the value under
        // "Records".
        rows.line("Sheet", "Records".text())
        // The count is sheet.rows.size, the data rows only, because column titles are held apart
        // from rows: a Parties sheet with 40 parties shows 40. A sheet name with no entry in
        // descriptions gets a blank description.
        sheets.forEach { sheet ->
            rows += listOf(sheet.name.text(), BookCell.Number(sheet.rows.size), descriptions[sheet.name].text())
        }

        rows.line("")
        // A heading row: a label with a blank value cell.
        rows.line("How to read the balances")
        rows.line(
            "Customer balance",
            ("What the customer owes you. A minus figure is an advance they have paid.").text(),
        )
        rows.line(
            "Supplier balance",
            ("What you owe the supplier. A minus figure is an advance you have paid.").text(),
        )
        rows.line(
            "Returns",
            ("Credit notes and debit notes carry positive amounts; their Type says which way they " +
                "move money.").text(),
        )
        rows.line(
            "ID columns",
            ("The last columns of each sheet tie the sheets together. You can ignore them.").text(),
        )

        rows.line("")
        rows.line("Not in this file")
        // Each exclusion's what/why pair becomes one row, in the order NOT_EXPORTED holds them.
        BookExportScope.NOT_EXPORTED.forEach { exclusion ->
            rows += listOf(exclusion.what.text(), exclusion.why.text())
        }

        // "Read me" is a literal, not one of the sheet constants, so it has no description and is
        // not listed in its own sheet table.
        return BookSheet(
            "Read me",
            listOf("Distro — full export of your books", "", ""),
            rows,
        )
    }

    // ===== the ledger ============================================================================

    private fun parties(s: BookSnapshot, ctx: Lookups): BookSheet {
        // Twenty-one titles; the cell list built for each party below must keep exactly this
        // order, or values land under the wrong heading.
        val columns = listOf(
            "Type", "Name", "Code", "Phone", "Address", "State", "GSTIN", "GST registration",
            "PAN", "DL number", "FSSAI", "Trade licence", "Channel", "Route",
            "Credit limit", "Opening balance", "Balance now", "Added on", "Added by", "Active", "Party ID",
        )
        // false sorts before true, so customers (type != CUSTOMER is false) come first; any other
        // type goes after and is labelled Supplier. Names then sort ignoring case, so "apex" and
        // "Apex" sit together.
        val rows = s.parties
            .sortedWith(
                compareBy(
                    { it.type != PartyType.CUSTOMER },          // customers first, then suppliers
                    { it.name.lowercase() },
                ),
            )
            .map { p ->
                listOf(
                    (if (p.type == PartyType.CUSTOMER) "Customer" else "Supplier").text(),
                    p.name.text(),
                    p.partyCode.text(),
                    p.phone.text(),
                    p.address.text(),
                    p.state?.displayName.text(),
                    p.gstin.text(),
                    p.gstRegistrationType.displayName.text(),
                    p.panNumber.text(),
                    p.dlNumber.text(),
                    p.fssaiNumber.text(),
                    p.tradeLicenseNumber.text(),
                    words(p.channel.name).text(),
                    p.routeId?.let { ctx.routeName(it) }.text(),
                    BookCell.Amount(p.creditLimit),
                    BookCell.Amount(p.openingBalance),
                    BookCell.Amount(p.pendingBalance),
                    p.createdAtMillis?.let { BookCell.Day(it) } ?: BookCell.Blank,
                    p.createdByEmployeeId?.let { ctx.employeeName(it) }.text(),
                    p.isActive.yesNo(),
                    p.id.text(),
                )
            }
        return BookSheet(PARTIES, columns, rows)
    }

    private fun items(s: BookSnapshot, ctx: Lookups): BookSheet {
        // Nineteen titles, matched one-for-one by the cells built for each item below.
        val columns = listOf(
            "Name", "HSN", "GST %", "Cess %", "Base UOM", "Mid UOM", "Mid conversion", "Top UOM",
            "Top conversion", "MRP", "Category", "Brand", "Barcode", "Price tier", "Low stock limit",
            "Stock now", "Added on", "Active", "Item ID",
        )
        // Stock on hand per item, counted from sellable batches only.
        val stockByItem = s.batches.filter { it.isActive }.groupBy { it.itemId }
            .mapValues { (_, batches) -> batches.sumOf { it.currentStockBase } }

        // Items sort by lower-cased name, so capitalisation does not split the list.
        val rows = s.items.sortedBy { it.name.lowercase() }.map { i ->
            listOf(
                i.name.text(),
                i.hsnCode.text(),
                BookCell.Number(i.gstPercentage.percentage),
                BookCell.Number(i.cessPercentage),
                i.baseUom.displayName.text(),
                i.midUom?.displayName.text(),
                // Only an absent tier prints a blank conversion.
                if (i.midUom != null) BookCell.Number(i.midConversion) else BookCell.Blank,
                i.topUom?.displayName.text(),
                if (i.topUom != null) BookCell.Number(i.topConversion) else BookCell.Blank,
                BookCell.Amount(i.mrpPerBase),
                i.categoryId?.let { ctx.categories[it] }.text(),
                i.brandId?.let { ctx.brands[it] }.text(),
                i.barcode.text(),
                i.priceTierId?.let { ctx.priceTiers[it] }.text(),
                BookCell.Number(i.lowStockLimit),
                BookCell.Number(stockByItem[i.id] ?: 0),
                i.createdAtMillis?.let { BookCell.Day(it) } ?: BookCell.Blank,
                i.isActive.yesNo(),
                i.id.text(),
            )
        }
        return BookSheet(ITEMS, columns, rows)
    }

    private fun stock(s: BookSnapshot, ctx: Lookups): BookSheet {
        // Twelve titles matching the cells below, in order.
        val columns = listOf(
            "Item", "Batch", "Expiry", "Status", "Opening quantity", "Quantity now", "Unit",
            "Purchase rate", "MRP", "Value at cost", "Item ID", "Batch ID",
        )
        // Every batch is listed, sellable or not, sorted by item name and then expiry; a batch
        // whose item is unknown has an empty name and sorts first.
        val rows = s.batches
            .sortedWith(compareBy({ ctx.itemName(it.itemId).lowercase() }, { it.expiryDate }))
            .map { b ->
                listOf(
                    ctx.itemName(b.itemId).text(),
                    b.batchNumber.text(),
                    BookCell.Day(b.expiryDate),
                    b.batchStatus().text(),
                    BookCell.Number(b.openingStockBase),
                    BookCell.Number(b.currentStockBase),
                    ctx.items[b.itemId]?.baseUom?.displayName.text(),
                    BookCell.Amount(b.purchasePricePerBase),
                    BookCell.Amount(b.mrpPerBase),
                    // What this stock is worth at cost.
                    BookCell.Amount(b.currentStockBase * b.purchasePricePerBase),
                    b.itemId.text(),
                    b.id.text(),
                )
            }
        return BookSheet(STOCK, columns, rows)
    }

    /** An isActive=false batch is one of two things; only the id tells them apart. */
    private fun BatchEntity.batchStatus(): String = when {
        // isActive is checked first, so an active batch is Sellable even if its id starts with
        // "quar-"; the id prefix only labels batches that are already inactive.
        isActive -> "Sellable"
        // Quarantined (damaged) stock sits in batches whose id starts with "quar-".
        id.startsWith("quar-") -> "Quarantine (damaged)"
        else -> "Inactive"
    }

    // ===== what was sold, bought, returned, paid and adjusted ====================================

    private fun bills(s: BookSnapshot, ctx: Lookups): BookSheet {
        // Twenty-one titles matching the cells built for each bill below.
        val columns = listOf(
            "Number", "Date", "Type", "Party code", "Party", "Party GSTIN", "Party state",
            "Sub total", "Cash discount", "Scheme rebate", "CGST", "SGST", "IGST", "Cess",
            "Tax total", "Grand total", "Against bill", "Against bill date", "Needs delivery",
            "Bill ID", "Party ID",
        )
        // The bill header has no cess total; it is summed from the bill's lines.
        val cessByBill = s.invoiceItems.groupBy { it.invoiceId }
            .mapValues { (_, lines) -> lines.sumOf { it.cessAmount } }
        // Bills come from the shared billsInOrder, so this sheet and Bill lines list bills in the
        // same order.
        val rows = ctx.billsInOrder.map { b ->
            val party = ctx.parties[b.partyId]
            listOf(
                b.invoiceNumber.text(),
                BookCell.Moment(b.timestamp),
                billType(b).text(),
                party?.partyCode.text(),
                party?.name.text(),
                party?.gstin.text(),
                party?.state?.displayName.text(),
                BookCell.Amount(b.subTotal),
                BookCell.Amount(b.cashDiscount),
                BookCell.Amount(b.schemeRebate),
                BookCell.Amount(b.totalCgst),
                BookCell.Amount(b.totalSgst),
                BookCell.Amount(b.totalIgst),
                BookCell.Amount(cessByBill[b.id] ?: 0.0),
                BookCell.Amount(b.taxTotal),
                BookCell.Amount(b.grandTotal),
                b.originalInvoiceNumber.text(),
                b.originalInvoiceDate?.let { BookCell.Day(it) } ?: BookCell.Blank,
                b.requiresDelivery.yesNo(),
                b.id.text(),
                b.partyId.text(),
            )
        }
        return BookSheet(BILLS, columns, rows)
    }

    private fun billLines(s: BookSnapshot, ctx: Lookups): BookSheet {
        // Twenty-six titles matching the cells below, in order.
        val columns = listOf(
            "Bill number", "Date", "Type", "Party", "Item", "HSN", "Batch", "Expiry",
            "Quantity", "Unit", "Quantity in base units", "Rate", "MRP",
            "Discount %", "Discount", "Taxable", "GST %", "CGST", "SGST", "IGST", "Cess",
            "Line total", "Return reason", "Condition", "Bill ID", "Line ID",
        )
        // Grouped once, rather than filtering the lines again for every bill.
        val linesByBill = s.invoiceItems.groupBy { it.invoiceId }

        // Lines are reached only through bills, so they come out grouped under their bill in bill
        // order, keeping snapshot order within a bill; a line whose invoiceId matches no bill
        // never appears.
        val rows = ctx.billsInOrder.flatMap { bill ->
            val lines = linesByBill[bill.id] ?: emptyList()
            lines.map { l ->
                val batch = ctx.batches[l.batchId]
                val item = batch?.let { ctx.items[it.itemId] }
                // Looked up per line; every line of a bill resolves to the same party.
                val party = ctx.parties[bill.partyId]

                // Every amount is printed exactly as recorded.
                listOf(
                    bill.invoiceNumber.text(),
                    BookCell.Moment(bill.timestamp),
                    billType(bill).text(),
                    party?.name.text(),
                    item?.name.text(),
                    item?.hsnCode.text(),
                    batch?.batchNumber.text(),
                    batch?.let { BookCell.Day(it.expiryDate) } ?: BookCell.Blank,
                    BookCell.Number(l.quantity),
                    l.uom.displayName.text(),
                    BookCell.Number(l.quantity.toLong() * l.uomConversion),
                    BookCell.Amount(l.rate),
                    BookCell.Amount(l.mrp),
                    BookCell.Number(l.discountPercentage),
                    BookCell.Amount(l.discountAmount),
                    BookCell.Amount(l.taxableAmount),
                    BookCell.Number(l.taxPercent),
                    BookCell.Amount(l.cgst),
                    BookCell.Amount(l.sgst),
                    BookCell.Amount(l.igst),
                    BookCell.Amount(l.cessAmount),
                    BookCell.Amount(l.lineTotal),
                    l.returnReason?.let { words(it.name) }.text(),
                    l.condition?.let { words(it.name) }.text(),
                    bill.id.text(),
                    l.id.text(),
                )
            }
        }
        return BookSheet(BILL_LINES, columns, rows)
    }

    /**
     * when over the enum with no else, so a new InvoiceType value stops compilation until it is
     * given a label here. Internal, so other code in the module shares the same labels.
     */
    internal fun billType(b: InvoiceEntity): String = when (b.type) {
        InvoiceType.SALES -> "Tax invoice"
        InvoiceType.PURCHASE -> "Purchase"
        InvoiceType.SALES_RETURN -> "Credit note (sales return)"
        InvoiceType.PURCHASE_RETURN -> "Debit note (purchase return)"
        // A memo's three states are told apart on one row.
        InvoiceType.SALES_MEMO -> when {
            // The conversion check comes first: a memo with both a converted invoice and a source
            // memo is labelled as converted.
            b.convertedToInvoiceId != null -> "Sales memo (converted to tax invoice)"
            // A memo that points at a source memo is a return against that memo.
            b.sourceMemoId != null -> "Sales memo return"
            else -> "Sales memo"
        }
    }

    private fun receipts(s: BookSnapshot, ctx: Lookups): BookSheet {
        // Fifteen titles matching the cells below, in order.
        val columns = listOf(
            "Date", "Party code", "Party", "Amount", "Mode", "Reference",
            "Collected by", "Against bill", "Handed over", "Reversal", "Notes",
            "Payment photo", "Receipt ID", "Reverses receipt ID", "Party ID",
        )
        // Receipts and their reversals are interleaved by time, so a reversal appears after the
        // receipt it cancels only if its timestamp is later.
        val rows = s.collections
            .sortedBy { it.timestamp }
            .map { c ->
                val party = ctx.parties[c.partyId]
                listOf(
                    BookCell.Moment(c.timestamp),
                    party?.partyCode.text(),
                    party?.name.text(),
                    BookCell.Amount(c.amount),
                    c.paymentMode.displayName.text(),
                    c.referenceNumber.text(),
                    ctx.employeeName(c.employeeId).text(),
                    c.invoiceId?.let { ctx.billNumber(it) }.text(),
                    c.isHandedOver.yesNo(),
                    // Blank, not "No", on an ordinary receipt.
                    if (c.reversedCollectionId != null) "Yes".text() else BookCell.Blank,
                    c.notes.text(),
                    if (c.proofObjectKey != null) "On file".text() else BookCell.Blank,
                    c.id.text(),
                    c.reversedCollectionId.text(),
                    c.partyId.text(),
                )
            }
        return BookSheet(RECEIPTS, columns, rows)
    }

    private fun settlements(s: BookSnapshot, ctx: Lookups): BookSheet {
        // Eleven titles matching the cells below, in order.
        val columns = listOf(
            "Date", "Party", "Bill number", "Kind", "Amount", "Write-off reason",
            "Recorded by", "Notes", "Receipt ID", "Bill ID", "Settlement ID",
        )
        // One row per allocation, by time; Kind says whether it is a payment or a write-off, and
        // the receipt and bill ids tie it back to the other two sheets.
        val rows = s.paymentAllocations
            .sortedBy { it.timestamp }
            .map { a ->
                listOf(
                    BookCell.Moment(a.timestamp),
                    ctx.parties[a.partyId]?.name.text(),
                    ctx.billNumber(a.invoiceId).text(),
                    a.kind.displayName.text(),
                    BookCell.Amount(a.amount),
                    a.writeOffReason?.displayName.text(),
                    ctx.employeeName(a.employeeId).text(),
                    a.notes.text(),
                    a.collectionId.text(),
                    a.invoiceId.text(),
                    a.id.text(),
                )
            }
        return BookSheet(SETTLEMENTS, columns, rows)
    }

    private fun supplierPayments(s: BookSnapshot, ctx: Lookups): BookSheet {
        // Nine titles matching the cells below, in order.
        val columns = listOf(
            "Voucher", "Date", "Supplier", "Amount", "Mode", "Reference", "Remarks", "Payment ID", "Supplier ID",
        )
        // Sorted on date, which is also what the Date column prints.
        val rows = s.supplierPayments
            .sortedBy { it.date }
            .map { p ->
                listOf(
                    p.voucherNo.text(),
                    BookCell.Moment(p.date),
                    ctx.parties[p.supplierId]?.name.text(),
                    BookCell.Amount(p.amount),
                    p.paymentMode.displayName.text(),
                    p.referenceNo.text(),
                    p.remarks.text(),
                    p.id.text(),
                    p.supplierId.text(),
                )
            }
        return BookSheet(SUPPLIER_PAYMENTS, columns, rows)
    }

    private fun expenses(s: BookSnapshot, ctx: Lookups): BookSheet {
        // Ten titles matching the cells below, in order.
        val columns = listOf(
            "Number", "Date", "Category", "Amount", "Mode", "Paid to",
            "Route", "Recorded by", "Notes", "Expense ID",
        )
        // Expenses sort by time only; the Number column is printed as stored.
        val rows = s.expenses
            .sortedBy { it.timestamp }
            .map { e ->
                listOf(
                    e.expenseNumber.text(),
                    BookCell.Moment(e.timestamp),
                    e.category.displayName.text(),
                    BookCell.Amount(e.amount),
                    e.paymentMode.displayName.text(),
                    e.paidTo.text(),
                    e.routeId?.let { ctx.routeName(it) }.text(),
                    ctx.employeeName(e.employeeId).text(),
                    e.notes.text(),
                    e.id.text(),
                )
            }
        return BookSheet(EXPENSES, columns, rows)
    }

    private fun adjustments(s: BookSnapshot, ctx: Lookups): BookSheet {
        // Eleven titles matching the cells below, in order.
        val columns = listOf(
            "Number", "Date", "Item", "Batch", "Change", "Unit", "Reason",
            "Recorded by", "Notes", "Adjustment ID", "Batch ID",
        )
        // Sorted by time, so the running effect of write-offs and finds on a batch reads top to
        // bottom.
        val rows = s.adjustments
            .sortedBy { it.timestamp }
            .map { a ->
                val batch = ctx.batches[a.batchId]
                // As on Bill lines, the item comes through the batch, so an unknown batch blanks
                // item, batch and unit.
                val item = batch?.let { ctx.items[it.itemId] }
                listOf(
                    a.adjustmentNumber.text(),
                    BookCell.Moment(a.timestamp),
                    item?.name.text(),
                    batch?.batchNumber.text(),
                    // Signed: minus is stock leaving the shelf.
                    BookCell.Number(a.deltaBase),
                    item?.baseUom?.displayName.text(),
                    words(a.reason.name).text(),
                    ctx.employeeName(a.employeeId).text(),
                    a.notes.text(),
                    a.id.text(),
                    a.batchId.text(),
                )
            }
        return BookSheet(ADJUSTMENTS, columns, rows)
    }

    // ===== what was placed =======================================================================

    private fun orders(s: BookSnapshot, ctx: Lookups): BookSheet {
        // Seven titles matching the cells below, in order.
        val columns = listOf("Date", "Party", "Salesman", "Status", "Lines", "Quoted value", "Order ID")
        // An order's quoted value is the straight sum of its lines.
        val linesByOrder = s.orderItems.groupBy { it.orderId }
        // Orders sort by time; Orders and Order lines each group the order items themselves.
        val rows = s.orders
            .sortedBy { it.timestamp }
            .map { o ->
                val lines = linesByOrder[o.id] ?: emptyList()
                listOf(
                    BookCell.Moment(o.timestamp),
                    ctx.parties[o.partyId]?.name.text(),
                    ctx.employeeName(o.employeeId).text(),
                    words(o.status.name).text(),
                    BookCell.Number(lines.size),
                    BookCell.Amount(lines.sumOf { it.quantity * it.rate }),
                    o.id.text(),
                )
            }
        return BookSheet(ORDERS, columns, rows)
    }

    private fun orderLines(s: BookSnapshot, ctx: Lookups): BookSheet {
        // Nine titles matching the cells below, in order.
        val columns = listOf(
            "Order date", "Party", "Item", "Quantity", "Unit", "Quoted rate",
            "Billed so far (base units)", "Order ID", "Line ID",
        )
        // Grouped once per order.
        val linesByOrder = s.orderItems.groupBy { it.orderId }
        // Driven by orders rather than by order items, so lines come out under their order in time
        // order, and a line whose orderId matches no order never appears.
        val rows = s.orders.sortedBy { it.timestamp }.flatMap { o ->
            val lines = linesByOrder[o.id] ?: emptyList()
            lines.map { l ->
                listOf(
                    BookCell.Moment(o.timestamp),
                    ctx.parties[o.partyId]?.name.text(),
                    ctx.itemName(l.itemId).text(),
                    BookCell.Number(l.quantity),
                    l.uom.displayName.text(),
                    BookCell.Amount(l.rate),
                    // How much of the line has been billed, in base units.
                    BookCell.Number(l.fulfilledBaseQty),
                    o.id.text(),
                    l.id.text(),
                )
            }
        }
        return BookSheet(ORDER_LINES, columns, rows)
    }

    // ===== who, and where =======================================================================

    private fun employees(s: BookSnapshot): BookSheet {
        // Seven titles matching the cells below; there is deliberately no PIN among them.
        val columns = listOf("Code", "Name", "Role", "Phone", "Active", "Field app", "Employee ID")
        // Sorted by lower-cased name, like parties, items and routes.
        val rows = s.employees
            .sortedBy { it.name.lowercase() }
            .map { e ->
                listOf(
                    e.empCode.text(),
                    e.name.text(),
                    words(e.role.name).text(),
                    e.phone.text(),
                    e.isActive.yesNo(),
                    e.mobileAccess.yesNo(),
                    e.id.text(),
                )
            }
        // No PIN column: sign-in PINs are never exported.
        return BookSheet(EMPLOYEES, columns, rows)
    }

    private fun routes(s: BookSnapshot, ctx: Lookups): BookSheet {
        // Six titles matching the cells below, in order.
        val columns = listOf("Name", "Salesman", "Beat days", "Description", "Active", "Route ID")
        // Sorted by lower-cased name.
        val rows = s.routes
            .sortedBy { it.name.lowercase() }
            .map { r ->
                listOf(
                    r.name.text(),
                    r.assignedEmployeeId?.let { ctx.employeeName(it) }.text(),
                    r.beatDays.sortedBy { it.ordinal }.joinToString(", ") { it.shortLabel }.text(),
                    r.description.text(),
                    r.isActive.yesNo(),
                    r.id.text(),
                )
            }
        return BookSheet(ROUTES, columns, rows)
    }

    // ===== lookups and cells =====================================================================

    /**
     * Every name a record needs to be readable on its own line, looked up by id.
     * Built once and shared by every sheet.
     */
    private class Lookups(s: BookSnapshot) {
        /**
         * associateBy keeps the last record for a repeated id, so a duplicate id resolves to
         * whichever came last in the snapshot.
         */
        val parties: Map<String, PartyEntity> = s.parties.associateBy { it.id }
        val items: Map<String, ItemEntity> = s.items.associateBy { it.id }
        val batches: Map<String, BatchEntity> = s.batches.associateBy { it.id }
        /**
         * Category, brand and price-tier maps hold names only, since the sheets need nothing else
         * from those records.
         */
        val categories: Map<String, String> = s.categories.associate { it.id to it.name }
        val brands: Map<String, String> = s.brands.associate { it.id to it.name }
        val priceTiers: Map<String, String> = s.priceTiers.associate { it.id to it.name }
        /**
         * Kept private and reached only through employeeName, which returns null for an unknown
         * id; text() then prints a blank cell.
         */
        private val employees: Map<String, String> = s.employees.associate { it.id to it.name }
        private val routes: Map<String, String> = s.routes.associate { it.id to it.name }
        /**
         * Used by billNumber for receipts and settlements that refer to a bill by id.
         */
        private val billNumbers: Map<String, String> = s.invoices.associate { it.id to it.invoiceNumber }

        /** Sales, purchases and their returns interleave in time, in the order they were made. */
        val billsInOrder: List<InvoiceEntity> = s.invoices.sortedWith(
            compareBy({ it.timestamp }, { it.invoiceNumber }),
        )

        /**
         * Returns "" rather than null, because the stock sort calls lowercase() on it and needs a
         * non-null value.
         */
        fun itemName(itemId: String): String = items[itemId]?.name.orEmpty()
        fun employeeName(id: String): String? = employees[id]
        fun routeName(id: String): String? = routes[id]
        fun billNumber(id: String): String? = billNumbers[id]
    }

    /** An absent or blank value exports as a blank cell, never the string "null". */
    private fun String?.text(): BookCell = if (isNullOrBlank()) BookCell.Blank else BookCell.Text(this)

    /**
     * Always a Text cell, never blank, unlike the nullable columns that go through text().
     */
    private fun Boolean.yesNo(): BookCell = BookCell.Text(if (this) "Yes" else "No")

    /** `INTER_STATE` → `Inter state`. */
    internal fun words(enumName: String): String =
        enumName.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
}
