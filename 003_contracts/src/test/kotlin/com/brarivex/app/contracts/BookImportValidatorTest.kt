/*
 * Tests the checks run on spreadsheet sheets before a book import. The `items` helper puts the
 * header on row 1 and numbers data rows from 2, and errors report these row numbers. `check` runs
 * with a fixed zone, a fixed day and a four-digit HSN rule. A column problem stops the sheet's
 * rows from being read, a bad cell fails only its own row, and a missing sheet is only a warning.
 */
package com.brarivex.app.contracts.bookimport

import java.time.LocalDate
import java.time.ZoneId
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class BookImportValidatorTest {
    private val zone = ZoneId.of("Asia/Kolkata")
    private val today = LocalDate.of(2026, 4, 1)

    /**
     * The index i starts at 0, so the first data row is row 2, just below the header.
     */
    private fun items(headers: List<String>, vararg rows: List<String>) = RawSheet(
        ImportSheet.ITEMS, 1, headers,
        rows.mapIndexed { i, cells -> RawRow(i + 2, cells) },
    )

    private fun check(vararg sheets: RawSheet) = BookImportValidator.check(sheets.toList(), zone, today, hsnDigits = 4)

    @Test
    fun `a good items sheet passes, headers matched by alias and spelling`() {
        // The headers use aliases and punctuation. The values "18%", "nos" and "1,080.00" must all
        // be accepted.
        val result = check(
            items(
                listOf("Item Name", "HSN/SAC", "GST %", "unit", "M.R.P."),
                listOf("Soap 100g", "3401", "18%", "Pcs", "45.00"),
                listOf("Tea 250g", "0902", "5", "nos", "1,080.00"),
            ),
        )
        assertTrue(result.canImport, result.errors.joinToString { it.text })
        assertEquals(listOf("Soap 100g", "Tea 250g"), result.items.map { it.name })
    }

    @Test
    fun `a missing, duplicated or trapped column is reported with its kind`() {
        // Without an MRP column the sheet yields no items at all.
        val missing = check(items(listOf("Name", "HSN", "GST %", "Base UOM"), listOf("Soap", "3401", "18", "Pcs")))
        assertEquals(listOf(IssueKind.COLUMN_MISSING), missing.errors.map { it.kind })
        assertEquals(ImportColumn.ITEM_MRP, missing.errors.single().column)
        assertTrue(missing.items.isEmpty())

        // "Name" and "Item" resolve to the same column, so the column is reported as duplicated.
        val duplicated = check(
            items(listOf("Name", "Item", "HSN", "GST %", "Base UOM", "MRP"), listOf("Soap", "Soap", "3401", "18", "Pcs", "45")),
        )
        assertEquals(IssueKind.COLUMN_DUPLICATED, duplicated.errors.single().kind)

        // The stock sheet has no data rows, so only its headers are checked, and "Opening Qty" is
        // flagged as a trap for the quantity column.
        val stock = RawSheet(ImportSheet.OPENING_STOCK, 1, listOf("Item", "Batch", "Expiry", "Opening Qty"), emptyList())
        assertTrue(check(stock).errors.any { it.kind == IssueKind.COLUMN_TRAP && it.column == ImportColumn.QUANTITY })
    }

    @Test
    fun `a bad value fails its row alone, with the right kind`() {
        // Row 2 has a letter O in its HSN, row 3 a GST rate that is refused, and row 4 an unknown
        // unit. Only Tea on row 5 is read.
        val result = check(
            items(
                listOf("Name", "HSN", "GST %", "Base UOM", "MRP"),
                listOf("Soap", "34O1", "18", "Pcs", "45"),
                listOf("Oil", "1512", "12", "Pcs", "120"),
                listOf("Salt", "2501", "5", "Bag of sorts", "20"),
                listOf("Tea", "0902", "5", "Pcs", "80"),
            ),
        )
        assertFalse(result.canImport)
        assertEquals(
            listOf(IssueKind.BAD_HSN to 2, IssueKind.BAD_GST_RATE to 3, IssueKind.UNKNOWN_UOM to 4),
            result.errors.map { it.kind to it.rowNumber },
        )
        assertEquals(listOf("Tea"), result.items.map { it.name })
    }

    @Test
    fun `a missing sheet is only a warning`() {
        // With no sheets at all, import is still allowed, and each of the four expected sheets
        // gets a missing-sheet warning.
        val result = check()
        assertTrue(result.canImport)
        assertEquals(4, result.warnings.count { it.kind == IssueKind.SHEET_MISSING })
    }
}
