/*
 * Turns the loading-sheet data into a flat list of rows, splits those rows into pages that fit the
 * printable height, and draws one page each time the print system asks for an index. Each delivery
 * gives one header row followed by one row per item line. The page split is cached by sheet
 * height, so the repeated `print` calls for each page index reuse it. Only the last page draws the
 * totals, notes and sign-off lines, so pagination reserves footer space on whichever page ends the
 * rows.
 */
package com.brarivex.app.printing

import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.print.PageFormat
import java.awt.print.Printable

/**
 * The paginated van loading sheet: each delivery's customer header followed by its item / batch /
 * quantity lines, with the totals, notes and sign-off lines kept together on the last page.
 */
class LoadingSheetPrintable(private val data: VanLoadingSheetData) : Printable {

    /**
     * The info text joins only a non-blank address, a non-blank phone and the redelivery tag. If
     * all of them are dropped, the header row gets no secondary line and is one small row shorter.
     */
    private val rows = buildList {
        for (drop in data.drops) {
            val info = listOfNotNull(
                drop.customerAddress.takeIf { it.isNotBlank() },
                drop.customerPhone.takeIf { it.isNotBlank() },
                drop.redeliveryTag(),
            ).joinToString(" · ")
            add(Row(dropHeader = drop, line = null, secondary = info.takeIf { it.isNotBlank() }))
            drop.lines.forEach { add(Row(dropHeader = null, line = it, secondary = null)) }
        }
    }

    /**
     * The 12 extra points match the notes line that `print` draws only when notes exist.
     */
    private val footerHeight = 50.0 + if (data.notes != null) 12.0 else 0.0

    private var pagesForHeight = -1.0
    private var pages: List<IntRange> = emptyList()

    private class Row(
        val dropHeader: VanDropData?,
        val line: VanDropLine?,
        val secondary: String?,
    ) {
        val height: Double get() = LOAD_ROW_H + if (secondary != null) LOAD_SECONDARY_H else 0.0
    }

    private fun pages(sheet: Sheet): List<IntRange> {
        // The pages are reused while the sheet height stays the same. The starting value of -1
        // makes the first call paginate.
        if (sheet.height == pagesForHeight) return pages
        pages = paginate(sheet)
        pagesForHeight = sheet.height
        return pages
    }

    private fun paginate(sheet: Sheet): List<IntRange> {
        val bottom = sheet.contentBottom
        val out = mutableListOf<IntRange>()
        var i = 0
        var lastEndY = LOAD_CONTENT_TOP
        while (i < rows.size) {
            var end = i
            var used = LOAD_CONTENT_TOP
            // This first tries to fit every remaining row plus the footer. If that reaches the end
            // of the rows, the range becomes the final page.
            while (end < rows.size && used + rows[end].height + footerHeight <= bottom) {
                used += rows[end].height; end++
            }
            if (end == rows.size) { out.add(i until end); lastEndY = used; break }
            // Otherwise the rows are refilled without reserving footer space, so the page body
            // uses its full height.
            end = i
            var bodyUsed = LOAD_CONTENT_TOP
            while (end < rows.size && bodyUsed + rows[end].height <= bottom) {
                bodyUsed += rows[end].height; end++
            }
            // Paper too short to ever fit one row: take it anyway rather than loop forever.
            if (end == i) end = i + 1
            out.add(i until end)
            lastEndY = bodyUsed
            i = end
        }
        // An empty page that draws only the footer is added when there are no rows or the footer
        // will not fit. For example, with a bottom of 500, a last row ending at 470 and a footer
        // of 50, 520 is over 500, so an extra page is added.
        if (out.isEmpty() || lastEndY + footerHeight > bottom) out.add(IntRange.EMPTY)
        return out
    }

    override fun print(graphics: Graphics, format: PageFormat, pageIndex: Int): Int {
        val sheet = Sheet(format.imageableWidth, format.imageableHeight)
        val pages = pages(sheet)
        if (pageIndex >= pages.size) return Printable.NO_SUCH_PAGE
        val g = graphics as Graphics2D
        g.translate(format.imageableX, format.imageableY)
        g.prepare()
        var y = 0.0

        y = g.drawHeader(data, "VAN LOADING SHEET", "Sheet: ${data.loadNumber}", sheet)

        g.font = HEAD_FONT
        g.text("Customer / Item", 0.0, y, sheet.x(LOAD_NAME_W))
        g.text("Batch", sheet.x(LOAD_BATCH_X), y, sheet.x(LOAD_BATCH_W))
        g.rightText("Qty", sheet.x(LOAD_QTY_RIGHT), y)
        g.text("Bill", sheet.x(LOAD_BILL_X), y, sheet.x(LOAD_BILL_W))
        g.rightText("Value", sheet.width, y)
        y += 4.0; g.rule(y, sheet); y += 12.0

        // On the footer-only page the range is empty, so no rows are drawn.
        rows.slice(pages[pageIndex]).forEach { row ->
            row.dropHeader?.let { drop ->
                g.font = HEAD_FONT
                g.text(drop.customerName, 0.0, y, sheet.x(LOAD_NAME_W))
                g.font = BODY_FONT
                g.text(drop.invoiceNumber, sheet.x(LOAD_BILL_X), y, sheet.x(LOAD_BILL_W))
                g.rightText(money(drop.carriedValue), sheet.width, y)
                y += LOAD_ROW_H
                row.secondary?.let { g.font = SMALL_FONT; g.text(it, 8.0, y, sheet.x(0.70)); y += LOAD_SECONDARY_H }
                // This skips the item-line branch for header rows.
                return@forEach
            }
            row.line?.let { line ->
                g.font = BODY_FONT
                g.text(line.itemName, 12.0, y, sheet.x(LOAD_NAME_W) - 12.0)
                g.text(line.batchNumber, sheet.x(LOAD_BATCH_X), y, sheet.x(LOAD_BATCH_W))
                g.rightText(line.quantityLabel, sheet.x(LOAD_QTY_RIGHT), y)
                y += LOAD_ROW_H
            }
        }

        if (pageIndex == pages.lastIndex) {
            y += 6.0; g.rule(y, sheet); y += 14.0
            g.font = HEAD_FONT; g.text(
                "${data.dropCount} delivery(s) · ${data.lineCount} line(s) · goods on van ${money(data.totalValue)}",
                0.0, y, sheet.width,
            )
            data.notes?.let { y += 12.0; g.font = SMALL_FONT; g.text("Notes: $it", 0.0, y, sheet.width) }

            y += 30.0
            g.font = BODY_FONT
            g.text("Loaded by: ________________", 0.0, y)
            g.text("Driver: ________________", sheet.x(0.36), y)
            g.rightText("Checked: ________________", sheet.width, y)
        }

        // The page total counts any footer-only page.
        g.pageMarker("Page ${pageIndex + 1} of ${pages.size}", sheet)
        return Printable.PAGE_EXISTS
    }
}
