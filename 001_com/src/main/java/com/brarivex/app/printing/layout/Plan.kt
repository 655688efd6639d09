/*
 * Turns one ReceiptData into a list of DocPage objects, each holding the draw operations a
 * PageBuilder gathered for one printed page. build first runs the header and closing-block drawing
 * code on throwaway builders to learn their heights. paginate turns those heights and the body row
 * height into one index range of invoice lines per page. Each page is then drawn as the header,
 * its rows, and either the totals plus footer or a continuation line. All drawing methods share
 * the builder's y cursor and advance it themselves, so the order of calls is the vertical order on
 * paper, and the IGST or CGST/SGST column choice is fixed once per instance.
 */
package com.brarivex.app.printing.layout

import com.brarivex.app.printing.InvoiceCopy
import com.brarivex.app.printing.ReceiptData
import com.brarivex.app.utils.toFixed

/**
 * The tax-invoice paginator. One flat line table is split page-by-page with a
 * full header + table header repeated on every page, a "Continued on next page"
 * line on non-final pages and a full totals/footer block only on the last page.
 * Every column is a fixed fraction of the page width so the data aligns with its
 * header at any paper size. Rows stay whole (they are measured against the fixed
 * body row height), so no line is ever clipped mid-row.
 */
internal class Plan(
    private val r: ReceiptData,
    private val area: InvoiceLayoutEngine.Area,
    private val metrics: TextMetrics
) {
    /**
     * Decided once from the invoice total: a positive IGST total switches the table head, rows,
     * totals row and GST summary to the single IGST column set; zero or negative keeps the split
     * CGST and SGST columns.
     */
    private val isIgst = r.totalIgst > 0
    /**
     * CESS columns and the CESS totals row appear when either the invoice total or any single line
     * carries cess, so a line-level amount still shows even when the total is zero.
     */
    private val hasCess = r.totalCess > 0 || r.lines.any { it.cessAmount > 0 }

    fun build(): List<DocPage> {
        // Measured with pageCount 1, which hides the page label; that label sits on the invoice
        // number's baseline and adds no height, so the measured height also holds on multi-page
        // runs.
        val headerH = measure { drawHeader(it, pageIndex = 0, pageCount = 1) }
        // Height of the closing block drawn on the last page: totals row plus footer.
        val footerH = measure {
            it.y = 0f
            drawTotalsRow(it)
            drawFooter(it)
        }
        // Each range is the slice of r.lines for one page; an empty range is a page that carries
        // only the header and the closing block.
        val ranges = paginate(headerH, footerH)
        val total = ranges.size
        // Every page gets its own builder, so the y cursor restarts at the top of each page; total
        // is passed so headers and markers can print "Page i of n".
        return ranges.mapIndexed { index, range ->
            val b = PageBuilder(area.width, metrics)
            drawHeader(b, index, total)
            drawRows(b, range)
            // Only the last range closes with the totals row and footer, matching the footerH that
            // paginate reserved for it; the other pages get the continuation block instead.
            if (index == ranges.lastIndex) {
                drawTotalsRow(b)
                drawFooter(b)
            } else {
                drawContinuation(b)
            }
            // Drawn at a fixed offset from the page bottom, independent of where the cursor
            // stopped.
            drawPageMarker(b, index, total)
            DocPage(b.ops())
        }
    }

    /**
     * Runs the given drawing code against a builder created with collecting = false and returns
     * the y it ended at, so heights come from the same code that draws and follow any change to a
     * draw method.
     */
    private fun measure(block: (PageBuilder) -> Unit): Float =
        PageBuilder(area.width, metrics, collecting = false).also(block).y

    /**
     * Greedy fill: a row joins the current page only while the running marker
     * plus its height still fits, so a page's ops can never re-overflow once the
     * repeated header, the table header and the closing footer are counted. An
     * overlong line is placed alone on its page rather than dropped or split.
     */
    private fun paginate(headerH: Float, footerH: Float): List<IntRange>
    {
        // Every body row is counted as exactly one body-font line height, matching drawRows
        // advancing by ascent, descent and leading per row.
        val rowH = metrics.height(FONT_TBL_BODY)
        // Content must end PAGE_MARKER_GAP above the bottom so it stays clear of the marker drawn
        // PAGE_MARKER_OFFSET above the bottom.
        val limit = area.height - PAGE_MARKER_GAP
        val ranges = ArrayList<IntRange>()
        var index = 0
        // Remembers where the rows of the latest page ended; the check after the loop uses it to
        // decide whether the closing block still fits under them.
        var lastY = headerH
        while (index < r.lines.size) {
            // All remaining rows + closing footer on this page?
            var y = headerH
            var count = index
            // Example: limit 782, headerH 200, footerH 150 and rowH 12 need 200 + 12k + 150 <=
            // 782, so at most 36 rows share a page with the closing block.
            while (count < r.lines.size && y + rowH + footerH <= limit) {
                y += rowH
                count++
            }
            // Everything left fits beside the closing block, so this is the final page and the
            // loop stops.
            if (count == r.lines.size) {
                ranges.add(index until count)
                lastY = y
                index = count
                break
            }
            // Otherwise fill up to reserve room for the continuation footer.
            y = headerH
            count = index
            // Same example with the 16-unit continuation reserve: 200 + 12k + 16 <= 782 gives 47
            // rows on each non-final page.
            while (count < r.lines.size && y + rowH + CONTINUATION_HEIGHT <= limit) {
                y += rowH
                count++
            }
            // Forcing one row means index always advances, so the outer loop ends even when a
            // single row exceeds the space.
            if (count == index) {
                // One row taller than the page can hold beside the repeated
                // chrome: stand it up on its own page instead of looping.
                count = index + 1
            }
            ranges.add(index until count)
            lastY = y
            index = count
        }
        // Adds a trailing page with no rows when there were no lines at all, or when the last rows
        // were placed under the continuation reserve but the closing block does not fit below
        // them; in the example, 40 remaining rows are too many for 36 yet fit within 47, so the
        // totals move to a page of their own.
        if (ranges.isEmpty() || lastY + footerH > limit)
            ranges.add(IntRange.EMPTY)
        return ranges
    }

    /**
     * Order matters because each part starts at the y the previous one left: banner, supplier and
     * receiver columns, invoice meta row, a rule, then the two-line table head.
     */
    private fun drawHeader(b: PageBuilder, pageIndex: Int, pageCount: Int) {
        drawTopBanner(b)
        drawHeaderColumns(b)
        drawInvoiceMetaRow(b, pageIndex, pageCount)
        b.solidLine()
        drawTableHeader(b)
    }

    /** Banner: contact left, centered title, ORIGINAL/DUPLICATE ticks right. */
    private fun drawTopBanner(b: PageBuilder) {
        val fm = FONT_BOLD_SM
        // The shared baseline uses the largest ascent of the three banner fonts, so the tallest
        // glyphs of any of them stay below the previous cursor position.
        val rowTop = b.y + maxOf(metrics.ascent(fm), metrics.ascent(FONT_TITLE), metrics.ascent(
            FONT_COPY))
        if (r.companyPhone.isNotBlank()) {
            b.drawText(r.companyPhone, 0f, rowTop, fm)
        }
        val title = r.documentTitle
        // Centred by subtracting the measured title width from the builder width and halving the
        // rest.
        b.drawText(title, (b.width - metrics.width(title, FONT_TITLE)) / 2f, rowTop, FONT_TITLE)
        // A box is ticked only when invoiceCopy is exactly that copy; any other value leaves both
        // boxes empty.
        val originalTick = if (r.invoiceCopy == InvoiceCopy.ORIGINAL) "☑"
        else "☐"
        val duplicateTick = if (r.invoiceCopy == InvoiceCopy.DUPLICATE) "☑"
        else "☐"
        val copyH = metrics.height(FONT_COPY)
        b.rightTo("$originalTick Original For Recipient", b.width, rowTop, FONT_COPY)
        b.rightTo("$duplicateTick Duplicate For Supplier", b.width, rowTop + copyH, FONT_COPY)
        // Moves below whichever is deeper, the single line on the left or the two stacked copy
        // lines on the right, plus 2 units.
        b.y = rowTop + maxOf(metrics.descent(fm) + metrics.leading(fm), copyH + metrics.descent(
            FONT_COPY)) + 2f
        b.solidLine()
    }

    /**
     * Supplier block on the left, receiver block on the right of a center
     * divider.
     */
    private fun drawHeaderColumns(b: PageBuilder) {
        // The divider sits at half the width, and receiver text starts 6 units to its right.
        val split = b.width / 2f
        val leftX = 0f
        val rightX = split + 6f
        val top = b.y
        var leftY = top
        // Each b.line call's result becomes the cursor for the next line, so the supplier and
        // receiver blocks keep separate cursors that start at the same top; blank optional fields
        // take no space.
        leftY = b.line(r.companyName, leftX, leftY, FONT_CO_NAME)
        if (r.companyAddress.isNotBlank()) leftY = b.line(r.companyAddress, leftX, leftY, FONT_NORMAL)
        if (r.companyGstin.isNotBlank()) leftY = b.line(
            "GSTIN: ${r.companyGstin}",
            leftX,
            leftY,
            FONT_BOLD_SM
        )
        if (r.companyFssaiNumber.isNotBlank()) leftY = b.line(
            "FSSAI No: ${r.companyFssaiNumber}",
            leftX,
            leftY,
            FONT_NORMAL
        )
        if (r.companyTradeLicenseNumber.isNotBlank()) leftY = b.line("Trade License No: ${r.companyTradeLicenseNumber}", leftX, leftY,
            FONT_NORMAL)
        if (r.companyDrugLicenseNumber.isNotBlank()) leftY = b.line(
            "DL No: ${r.companyDrugLicenseNumber}",
            leftX,
            leftY,
            FONT_NORMAL
        )
        if (r.companyState.isNotBlank()) leftY = b.line(
            "State: ${r.companyState}" + if (r.companyStateCode.isNotBlank())
                "  State Code: ${r.companyStateCode}" else "",
            leftX,
            leftY,
            FONT_NORMAL
        )

        var rightY = top
        // Unlike the optional fields, the receiver heading and name are always printed, even when
        // customerName is blank.
        rightY = b.line("Details of Receiver / Billed to / Shipped to", rightX, rightY, FONT_BOLD_SM)
        rightY = b.line(r.customerName, rightX, rightY, FONT_CO_NAME)
        if (r.customerAddress.isNotBlank()) rightY = b.line(
            "Address: ${r.customerAddress}",
            rightX,
            rightY,
            FONT_NORMAL
        )
        if (r.customerPhone.isNotBlank()) rightY = b.line(
            "Phone: ${r.customerPhone}",
            rightX,
            rightY,
            FONT_NORMAL
        )
        if (r.customerGstin.isNotBlank()) rightY = b.line(
            "GSTIN: ${r.customerGstin}",
            rightX,
            rightY,
            FONT_BOLD_SM
        )
        if (r.customerState.isNotBlank()) rightY = b.line(
            "State: ${r.customerState}",
            rightX,
            rightY,
            FONT_NORMAL
        )
        if (r.customerPanNumber.isNotBlank()) rightY = b.line(
            "PAN No: ${r.customerPanNumber}",
            rightX,
            rightY,
            FONT_NORMAL
        )
        if (r.customerDlNumber.isNotBlank()) rightY = b.line(
            "DL No: ${r.customerDlNumber}",
            rightX,
            rightY,
            FONT_NORMAL
        )
        if (r.customerFssaiNumber.isNotBlank()) rightY = b.line("FSSAI No: ${r.customerFssaiNumber}",
            rightX, rightY,
            FONT_NORMAL)
        if (r.customerTradeLicenseNumber.isNotBlank()) rightY = b.line("Trade License No: ${r.customerTradeLicenseNumber}", rightX, rightY,
            FONT_NORMAL)
        // Beat and Salesman share one row ("   " separator); whichever part is
        // blank is left out.
        val beatLine = buildString {
            if (r.routeName.isNotBlank()) append("BEAT: ${r.routeName}")
            if (r.salesmanName.isNotBlank()) {
                if (isNotEmpty()) append("   ")
                append("Salesman: ${r.salesmanName}")
            }
        }
        if (beatLine.isNotEmpty()) rightY = b.line(beatLine, rightX, rightY, FONT_NORMAL)

        // The block ends 2 units below the longer of the two columns, and the divider spans that
        // full height.
        val bottom = maxOf(leftY, rightY) + 2f
        b.vLine(split, top, bottom)
        b.y = bottom
    }

    private fun drawInvoiceMetaRow(b: PageBuilder, pageIndex: Int, pageCount: Int) {
        val f = FONT_BOLD_SM
        // The meta row's baseline is placed one ascent plus 2 units below the rule drawn above it.
        b.y += metrics.ascent(f) + 2f
        b.drawText("Invoice No.: ${r.invoiceNumber}   Date: ${r.invoiceDate}", 0f, b.y, f)
        // Single-page invoices print no label here; on multi-page runs it is right-aligned on the
        // invoice number's baseline.
        if (pageCount > 1) {
            b.rightTo("Page ${pageIndex + 1} of $pageCount", b.width, b.y, FONT_NORMAL)
        }
        b.y += metrics.descent(f) + metrics.leading(f) + 2f
        // The reference line adds height only when present; build measures the header with it, so
        // the measurement fits every page of the invoice.
        if (r.originalInvoiceRef.isNotBlank()) {
            b.y += metrics.ascent(FONT_NORMAL)
            b.drawText("Against Original Bill: ${r.originalInvoiceRef}", 0f, b.y, FONT_NORMAL)
            b.y += metrics.descent(FONT_NORMAL) + metrics.leading(FONT_NORMAL) + 2f
        }
    }

    private fun drawTableHeader(b: PageBuilder) {
        val f = FONT_TBL_HDR
        val top1 = b.y + metrics.ascent(f)
        val top2 = top1 + metrics.height(f)
        // Each heading fills two stacked lines at its column position; an empty second part leaves
        // that slot blank, so one-word headings keep the same two-line height.
        fun cell(c1: String, c2: String, fraction: Float) {
            b.drawText(c1, b.x(fraction), top1, f)
            if (c2.isNotEmpty()) b.drawText(c2, b.x(fraction), top2, f)
        }
        cell("Sr.", "No.", fSno)
        cell("Name of Product", "", fItem)
        cell("HSN", "", fHsn)
        cell("MRP", "", fMrp)
        cell("Qty", "", fQty)
        cell("Unit", "", fUom)
        cell("RATE", "", fRate)
        cell("Item", "Value", fGross)
        cell("Disc", "%", fDiscPct)
        cell("Disc", "Amt", fDiscAmt)
        cell("Taxable", "Value", fTaxable)
        if (isIgst) {
            cell("IGST", "%", fTaxPct)
            cell("IGST", "Amt", fTaxAmt)
            cell("Net", "Rate", fNetRateIgst)
        } else {
            cell("CGST", "%", fTaxPct)
            cell("CGST", "Amt", fTaxAmt)
            cell("SGST", "%", fSgstPct)
            cell("SGST", "Amt", fSgstAmt)
            cell("Net", "Rate", fNetRate)
        }
        // The last column has no fraction and is right-aligned to the full width, matching
        // rightEdge for the line totals in drawRows.
        b.rightTo("Net Price", b.width, top1, f)
        b.y = top2 + metrics.descent(f) + metrics.leading(f)
        b.dashedLine()
    }

    private fun drawRows(b: PageBuilder, range: IntRange) {
        val f = FONT_TBL_BODY
        for (index in range) {
            val line = r.lines[index]
            b.y += metrics.ascent(f)
            // Per-unit price including tax: lineTotal 236.00 at quantity 2 prints 118.00, while a
            // zero or negative quantity prints 0.00 instead of dividing.
            val netRate = if (line.quantity > 0) line.lineTotal / line.quantity else 0.0
            val netRateFraction = if (isIgst) fNetRateIgst else fNetRate
            // Serial numbers come from the global line index, so numbering continues across pages;
            // in the pagination example page two begins at 48.
            b.col((index + 1).toString(), fSno, f)
            // Names are cut to the space between the item and HSN column positions less 3 units,
            // so a long product name cannot run into the HSN value.
            val nameMax = b.x(fHsn) - b.x(fItem) - 3f
            b.col(b.truncate(line.itemName, nameMax, f), fItem, f)
            b.col(line.hsnCode, fHsn, f)
            b.col(toFixed(line.mrp, 2), fMrp, f)
            b.col(line.quantity.toString(), fQty, f)
            b.col(line.uom, fUom, f)
            b.col(toFixed(line.rate, 2), fRate, f)
            b.col(toFixed(line.grossValue, 2), fGross, f)
            b.col(toFixed(line.discountPercent, 2), fDiscPct, f)
            b.col(toFixed(line.discountAmount, 2), fDiscAmt, f)
            b.col(toFixed(line.taxableValue, 2), fTaxable, f)
            if (isIgst) {
                b.col(toFixed(line.igstPercent, 2), fTaxPct, f)
                b.col(toFixed(line.igstAmount, 2), fTaxAmt, f)
            } else {
                b.col(toFixed(line.cgstPercent, 2), fTaxPct, f)
                b.col(toFixed(line.cgstAmount, 2), fTaxAmt, f)
                b.col(toFixed(line.sgstPercent, 2), fSgstPct, f)
                b.col(toFixed(line.sgstAmount, 2), fSgstAmt, f)
            }
            // The IGST layout uses its own net-rate position because it has no SGST columns.
            b.col(toFixed(netRate, 2), netRateFraction, f)
            b.rightEdge(toFixed(line.lineTotal, 2), f)
            b.y += metrics.descent(f) + metrics.leading(f)
        }
    }

    /** "Total" footer row under the item table, aligned to the column heads. */
    private fun drawTotalsRow(b: PageBuilder) {
        // Sums here are recomputed from r.lines, while drawFooter prints invoice-level fields such
        // as r.totalGross, so the two rows draw on different sources.
        b.dashedLine()
        val f = FONT_TBL_HDR
        b.y += metrics.ascent(f)
        b.col("Total", fSno, f)
        b.col(toFixed(r.lines.sumOf { it.grossValue }, 2), fGross, f)
        b.col(toFixed(r.lines.sumOf { it.discountAmount }, 2), fDiscAmt, f)
        b.col(toFixed(r.lines.sumOf { it.taxableValue }, 2), fTaxable, f)
        if (isIgst) {
            b.col(toFixed(r.lines.sumOf { it.igstAmount }, 2), fTaxAmt, f)
        } else {
            b.col(toFixed(r.lines.sumOf { it.cgstAmount }, 2), fTaxAmt, f)
            b.col(toFixed(r.lines.sumOf { it.sgstAmount }, 2), fSgstAmt, f)
        }
        b.rightEdge(toFixed(r.lines.sumOf { it.lineTotal }, 2), f)
        b.y += metrics.descent(f) + metrics.leading(f)
        b.solidLine()
    }

    /**
     * Its drawn height has to stay within CONTINUATION_HEIGHT, the room paginate reserves for it
     * on non-final pages.
     */
    private fun drawContinuation(b: PageBuilder) {
        b.dashedLine()
        b.y += metrics.ascent(FONT_BOLD_SM)
        b.rightEdge("Continued on next page →", FONT_BOLD_SM)
        b.y += metrics.descent(FONT_BOLD_SM) + metrics.leading(FONT_BOLD_SM)
    }

    /** A quiet "Page i of n · invoice no" line pinned under the page. */
    private fun drawPageMarker(b: PageBuilder, pageIndex: Int, pageCount: Int) {
        // Single-page invoices carry no marker.
        if (pageCount <= 1) return
        val text = "Page ${pageIndex + 1} of $pageCount · ${r.invoiceNumber}"
        b.rightTo(text, b.width, area.height - PAGE_MARKER_OFFSET, FONT_NORMAL)
    }

    /**
     * Footer on the last sheet: the totals column with the grand total, the GST
     * summary box beside it, the amount in words, the declaration and the
     * signature blocks.
     */
    private fun drawFooter(b: PageBuilder) {
        // The totals on the right and the GST summary on the left both start at footerTop; the
        // summary keeps its own cursor, so the two blocks sit side by side.
        val footerTop = b.y
        val split = b.width / 2f
        // Labels start at the builder width minus b.x(fTotalsLabel), and values are right-aligned
        // to the full width.
        val labelRight = b.width - b.x(fTotalsLabel)
        val valueRight = b.width

        drawTotalRow(b, labelRight, valueRight, "Gross Value:", r.totalGross)
        drawTotalRow(b, labelRight, valueRight, "LESS: Discount:", r.totalDiscount)
        if (r.isTaxDocument) {
            drawTotalRow(
                b,
                labelRight,
                valueRight,
                "ADD: GST:",
                r.totalCgst + r.totalSgst + r.totalIgst
            )
        }
        if (hasCess) drawTotalRow(b, labelRight, valueRight, "ADD: CESS:", r.totalCess)
        // Itemised rebate lines take precedence; the single schemeRebate amount is printed only
        // when there are none and it is positive.
        if (r.rebateLines.isNotEmpty()) {
            for (rebate in r.rebateLines) drawTotalRow(
                b,
                labelRight,
                valueRight,
                "LESS: ${rebate.schemeName}:",
                rebate.amount
            )
        } else if (r.schemeRebate > 0) drawTotalRow(
            b,
            labelRight,
            valueRight,
            "LESS: Scheme Rebate:",
            r.schemeRebate
        )
        b.y += 2f
        b.dashedLine()
        // The grand total is taken from r.grandTotal, not computed from the rows above it.
        drawTotalRow(b, labelRight, valueRight, "TOTAL:", r.grandTotal, FONT_GRAND)
        b.y += 4f

        // Non-tax documents skip the summary, so its bottom is footerTop and only the totals
        // column sets the block height.
        val gstBoxBottom = if (r.isTaxDocument) {
            var boxY = footerTop
            // The list starts with 0f for the left frame edge; the SGST pair is added only in
            // CGST/SGST mode and the cess column only when hasCess.
            val columns = buildList {
                add(0f)
                add(fGstRate)
                add(fGstAmt)
                if (!isIgst) {
                    add(fGstRate2)
                    add(fGstAmt2)
                }
                if (hasCess) add(fGstCess)
            }
            // The right frame edge lies a fixed fraction beyond the last column in the list, so
            // its position follows which optional columns were added.
            val right = columns.last() + 0.069565214f
            boxY = drawGstSummary(b, columns, right, boxY)
            boxY
        } else footerTop
        // The cursor moves below the deeper of the totals column and the summary box, plus 4
        // units.
        b.y = maxOf(b.y, gstBoxBottom) + 4f

        // The centre divider spans the whole side-by-side block before the closing solid rule.
        b.vLine(split, footerTop, b.y)
        b.solidLine()
        b.y += 3f

        if (r.totalAmountInWords.isNotBlank()) {
            b.y += metrics.ascent(FONT_BOLD_SM)
            b.drawText(r.totalAmountInWords, 0f, b.y, FONT_BOLD_SM)
            b.y += metrics.descent(FONT_BOLD_SM) + metrics.leading(FONT_BOLD_SM) + 2f
        }
        if (r.companyDeclaration.isNotBlank()) {
            b.y += metrics.ascent(FONT_NORMAL)
            b.drawText("Declaration: ${r.companyDeclaration}", 0f, b.y, FONT_NORMAL)
            b.y += metrics.descent(FONT_NORMAL) + metrics.leading(FONT_NORMAL)
        }
        // The 20-unit gap leaves room above the signature captions.
        b.y += 20f
        b.y += metrics.ascent(FONT_NORMAL)
        b.drawText("Receiver's Signature", 0f, b.y, FONT_NORMAL)
        b.rightEdge("For ${r.companyName}", FONT_NORMAL)
        b.y += metrics.height(FONT_NORMAL) + 16f
        // Falls back to a generic caption when no signatory name is set.
        val signatory = r.companyAuthorisedSignatory.ifBlank { "Authorised Signatory" }
        b.rightEdge(signatory, FONT_NORMAL)
        b.y += metrics.descent(FONT_NORMAL)
    }

    /**
     * Label and value share one baseline, and the cursor then moves one full line down in the
     * given font.
     */
    private fun drawTotalRow(
        b: PageBuilder,
        labelRight: Float,
        valueRight: Float,
        label: String,
        value: Double,
        font: DocFont = FONT_NORMAL
    ) {
        b.y += metrics.ascent(font)
        b.drawText(label, labelRight, b.y, font)
        b.rightTo(toFixed(value, 2), valueRight, b.y, font)
        b.y += metrics.descent(font) + metrics.leading(font)
    }

    /**
     * GST summary grouped by rate: one row per tax rate with its taxable value
     * and the CGST/SGST (or IGST) and CESS amounts, inside a ruled frame.
     */
    private fun drawGstSummary(
        b: PageBuilder,
        fractions: List<Float>,
        rightFraction: Float,
        top: Float
    ): Float {
        // One accumulator per distinct Double rate, kept in first-seen order until sorted below.
        val groups = LinkedHashMap<Double, GstGroup>()
        for (line in r.lines) {
            // In CGST/SGST mode lines are keyed by their CGST rate, and that same rate is printed
            // again in the SGST % column.
            val rate = if (isIgst) line.igstPercent else line.cgstPercent
            val group = groups.getOrPut(rate)
            { GstGroup() }
            group.taxable += line.taxableValue
            group.cgst += line.cgstAmount
            group.sgst += line.sgstAmount
            group.igst += line.igstAmount
            group.cess += line.cessAmount
        }
        var y = top
        val headerFont = FONT_TBL_HDR
        y += metrics.ascent(headerFont)
        b.drawText("GST Taxable Amt", 0f, y, headerFont)
        if (isIgst) {
            b.drawText("IGST %", b.x(fGstRate), y, headerFont)
            b.drawText("IGST Amt", b.x(fGstAmt), y, headerFont)
        } else {
            b.drawText("CGST %", b.x(fGstRate), y, headerFont)
            b.drawText("CGST Amt", b.x(fGstAmt), y, headerFont)
            b.drawText("SGST %", b.x(fGstRate2), y, headerFont)
            b.drawText("SGST Amt", b.x(fGstAmt2), y, headerFont)
        }
        if (hasCess) b.drawText("Cess Amt", b.x(fGstCess), y, headerFont)
        y += metrics.descent(headerFont) + metrics.leading(headerFont) + 1f
        val headRule = y
        val bodyFont = FONT_TBL_BODY
        // Rows come out in ascending rate order; lines at 9.0 and 2.5 print 2.5 first, with rates
        // at one decimal and amounts at two.
        for ((rate, group) in groups.entries.sortedBy
        { it.key }) {
            y += metrics.ascent(bodyFont)
            b.drawText(toFixed(group.taxable, 2), 0f, y, bodyFont)
            if (isIgst) {
                b.drawText(toFixed(rate, 1), b.x(fGstRate), y, bodyFont)
                b.drawText(toFixed(group.igst, 2), b.x(fGstAmt), y, bodyFont)
            } else {
                b.drawText(toFixed(rate, 1), b.x(fGstRate), y, bodyFont)
                b.drawText(toFixed(group.cgst, 2), b.x(fGstAmt), y, bodyFont)
                b.drawText(toFixed(rate, 1), b.x(fGstRate2), y, bodyFont)
                b.drawText(toFixed(group.sgst, 2), b.x(fGstAmt2), y, bodyFont)
            }
            if (hasCess) b.drawText(toFixed(group.cess, 2), b.x(fGstCess), y, bodyFont)
            y += metrics.descent(bodyFont) + metrics.leading(bodyFont)
        }
        // Rules are drawn after the rows so the bottom one can use the final y: top, under the
        // heading and at the bottom, with a vertical rule at each column position and at the right
        // edge.
        b.hLine(0f, b.x(rightFraction), top)
        b.hLine(0f, b.x(rightFraction), headRule)
        b.hLine(0f, b.x(rightFraction), y)
        for (fraction in fractions) b.vLine(b.x(fraction), top, y)
        b.vLine(b.x(rightFraction), top, y)
        // Returns the box bottom so drawFooter can compare it with the end of the totals column.
        return y
    }

    /**
     * Running sums for one rate; every line adds all of its tax amounts whatever the mode, and
     * only the active mode's amounts are printed.
     */
    private class GstGroup {
        var taxable = 0.0
        var cgst = 0.0
        var sgst = 0.0
        var igst = 0.0
        var cess = 0.0
    }

    /**
     * Spacing constants used by paginate, drawContinuation's reserve and drawPageMarker.
     */
    private companion object {
        /** Space kept free at the page bottom, below the last content line. */
        const val PAGE_MARKER_GAP = 18f

        /** Page marker's distance above the page bottom. */
        const val PAGE_MARKER_OFFSET = 8f

        /** Room reserved for the "Continued on next page" line block. */
        const val CONTINUATION_HEIGHT = 16f

        const val LAST_GST_COLUMN = 40f
    }
}
