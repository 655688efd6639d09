package com.brarivex.app.printing

import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.print.PageFormat
import java.awt.print.Printable

/**
 * Delivery notes for every drop of a van load, several to a printed page with
 * cut lines between them. A long invoice flows onto further notes of the same
 * drop; only the last one carries the signature block.
 */
class DeliveryNotePrintable(private val data: VanLoadingSheetData) : Printable {

    /** One invoice page: this drop's line slice plus its pagination context. */
    private class NoteBlock(
        val dropIndex: Int,
        /** Lines shown on this sheet (empty when only the signature block remains). */
        val lines: IntRange,
        val isLastOfDrop: Boolean,
        val pageOfDrop: Int,
        val pagesInDrop: Int,
    ) {
        /** Header, lines, the signature block on the last sheet, and the gap before the cut line. */
        val height: Double
            get() = NOTE_LINES_TOP + lines.count() * NOTE_LINE_H +
                (if (isLastOfDrop) NOTE_SIGN_OFF_H else 0.0) + PAGE_MARKER_GAP
    }

    private class Placed(val block: NoteBlock, val top: Double)

    private var planForHeight = -1.0
    private var plan: List<List<Placed>> = emptyList()

    private fun plan(sheet: Sheet): List<List<Placed>> {
        // print may be called more than once for the same page, so the layout is kept and rebuilt
        // only when the sheet height changes.
        if (sheet.height != planForHeight) {
            plan = paginate(sheet)
            planForHeight = sheet.height
        }
        return plan
    }

    private fun paginate(sheet: Sheet): List<List<Placed>> {
        val blocks = data.drops.indices.flatMap { blocksFor(it, sheet) }
        val pages = mutableListOf<MutableList<Placed>>()
        var page = mutableListOf<Placed>()
        var y = 0.0
        for (block in blocks) {
            // Start a new page when this block doesn't fit below the previous one.
            if (page.isNotEmpty() && y + CUT_GAP + block.height > sheet.height) {
                pages.add(page)
                page = mutableListOf()
                y = 0.0
            }
            val top = if (page.isEmpty()) 0.0 else y + CUT_GAP
            page.add(Placed(block, top))
            y = top + block.height
        }
        if (page.isNotEmpty()) pages.add(page)
        return pages
    }

    private fun blocksFor(dropIndex: Int, sheet: Sheet): List<NoteBlock> {
        val bottom = sheet.contentBottom
        val lineCount = data.drops[dropIndex].lines.size
        val ranges = mutableListOf<IntRange>()
        var cursor = 0
        var bottomOnLastSheet = NOTE_LINES_TOP
        while (cursor < lineCount) {
            var y = NOTE_LINES_TOP
            var end = cursor
            // First pass: take as many lines as fit with the 76-point signature block still below
            // them. For example, with a bottom of 400 this stops at 15 lines (112 + 15 × 13 + 76 =
            // 383).
            while (end < lineCount && y + NOTE_LINE_H + NOTE_SIGN_OFF_H <= bottom) {
                y += NOTE_LINE_H
                end++
            }
            if (end == lineCount) {
                ranges.add(cursor until end)
                bottomOnLastSheet = y
                break
            }
            // The rest doesn't fit beside the signature block: fill this sheet and continue on the next.
            y = NOTE_LINES_TOP
            end = cursor
            // Second pass: fill the sheet without the signature block. With a bottom of 400 that
            // is 21 lines, so 30 lines become 21 + 9, and the 9 share their sheet with the
            // signature.
            while (end < lineCount && y + NOTE_LINE_H <= bottom) {
                y += NOTE_LINE_H
                end++
            }
            // Take at least one line so the cursor always advances, even when a single line
            // overflows the sheet.
            if (end == cursor) end = cursor + 1
            ranges.add(cursor until end)
            bottomOnLastSheet = y
            cursor = end
        }
        // A drop with no lines still gets one note. If the last filled sheet has no room for the
        // signature, the block goes on an extra sheet with no lines.
        if (ranges.isEmpty() || bottomOnLastSheet + NOTE_SIGN_OFF_H > bottom) {
            ranges.add(IntRange.EMPTY)
        }
        return ranges.mapIndexed { i, range ->
            NoteBlock(dropIndex, range, i == ranges.lastIndex, i + 1, ranges.size)
        }
    }

    override fun print(graphics: Graphics, format: PageFormat, pageIndex: Int): Int {
        val sheet = Sheet(format.imageableWidth, format.imageableHeight)
        val pages = plan(sheet)
        // Returning NO_SUCH_PAGE past the last page ends the print job.
        if (pageIndex >= pages.size) return Printable.NO_SUCH_PAGE

        val g = graphics as Graphics2D
        // Coordinates from here on are relative to the printable area.
        g.translate(format.imageableX, format.imageableY)
        g.prepare()
        for ((i, placed) in pages[pageIndex].withIndex()) {
            g.translate(0.0, placed.top)
            // The note gets a sheet only as tall as its block, so its footer marker lands inside
            // the block.
            drawNote(g, placed.block, Sheet(sheet.width, placed.block.height))
            // Undo the block offset so the next block's top is measured from the page again.
            g.translate(0.0, -placed.top)
            // Each cut line sits 8 points above a block, halfway through the 16-point gap; the
            // first block on a page has none.
            if (i > 0) g.cutLine(sheet, placed.top - 8.0)
        }
        return Printable.PAGE_EXISTS
    }

    /** Draws one invoice page in its own top-left coordinate space. */
    private fun drawNote(g: Graphics2D, page: NoteBlock, sheet: Sheet) {
        val drop = data.drops[page.dropIndex]
        var y = 0.0

        // --- Header ---
        y = g.drawHeader(
            data, "DELIVERY NOTE",
            "Against Bill: ${drop.invoiceNumber} dt. ${drop.invoiceDate}",
            sheet,
        )

        g.font = HEAD_FONT
        g.text("Deliver to: ${drop.customerName}", 0.0, y, sheet.x(0.55))
        if (drop.isPartial) {
            // A partial delivery shows only the value of the goods on this trip.
            g.rightText("Goods on this trip: ${money(drop.carriedValue)}", sheet.width, y)
        } else {
            g.rightText("Bill value: ${money(drop.grandTotal)}", sheet.width, y)
        }
        y += 11
        g.font = SMALL_FONT
        val caption = listOf(drop.customerAddress, drop.customerPhone)
            .filter { it.isNotBlank() }
            .joinToString(" · ")
            .takeIf { it.isNotBlank() }
        if (caption != null) g.text(caption, 0.0, y, sheet.x(0.55))
        // Redeliveries are tagged; a partial one also shows the full bill.
        drop.redeliveryTag()?.let {
            val note = if (drop.isPartial) "$it · full bill ${money(drop.grandTotal)}" else it
            g.rightText(note, sheet.width, y)
        }
        y += 12
        y += 2

        // --- Quantity header ---
        g.font = HEAD_FONT
        g.text("Item", 0.0, y, sheet.x(NOTE_ITEM_W))
        g.text("Batch", sheet.x(NOTE_BATCH_X), y, sheet.x(NOTE_BATCH_W))
        g.rightText("Sent", sheet.x(NOTE_SENT_RIGHT), y)
        g.rightText("Received", sheet.x(NOTE_RECEIVED_RIGHT), y)
        y += 4
        g.rule(y, sheet)
        y += 13

        // --- Lines ---
        for (line in drop.lines.slice(page.lines)) {
            g.font = BODY_FONT
            g.text(line.itemName, 0.0, y, sheet.x(NOTE_ITEM_W))
            g.text(line.batchNumber, sheet.x(NOTE_BATCH_X), y, sheet.x(NOTE_BATCH_W))
            g.rightText(line.quantityLabel, sheet.x(NOTE_SENT_RIGHT), y)
            // "Received" column is blank — a line for the customer to write on.
            g.drawLine(sheet.x(NOTE_RECEIVED_X).toInt(), (y + 2).toInt(), sheet.x(NOTE_RECEIVED_RIGHT).toInt(), (y + 2).toInt())
            y += NOTE_LINE_H
        }

        // --- Signature block ---
        if (page.isLastOfDrop) {
            y += 4
            g.rule(y, sheet)
            y += 16
            g.font = SMALL_FONT
            g.text(
                "Goods received in good condition and in the quantities written above. " +
                    "This note is not a tax invoice.",
                0.0, y, sheet.width,
            )
            y += 26
            g.font = BODY_FONT
            g.text("Received by (name): ________________", 0.0, y)
            g.rightText("Signature: ____________________", sheet.width, y)
            y += 22
            g.text("Date / time: __________________", 0.0, y)
            g.rightText("Driver: ${data.driverName}   Vehicle: ${data.vehicleLabel}", sheet.width, y)
        }

        var footer = "${data.loadNumber} · drop ${page.dropIndex + 1} of ${data.drops.size}"
        if (page.pagesInDrop > 1) footer += " · page ${page.pageOfDrop} of ${page.pagesInDrop}"
        g.pageMarker(footer, sheet)
    }
}
