package com.brarivex.app.ui.salesmemoregister

import com.brarivex.app.export.ExportFormat
import com.brarivex.app.memo.MemoState
import com.brarivex.app.ui.reports.ReportBooks
import com.brarivex.app.ui.reports.await
import com.brarivex.app.ui.reports.csvRows
import com.brarivex.app.ui.reports.next
import com.brarivex.app.ui.reports.reportsGraph
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

/** Job #57: return part of a memo, then convert the rest into one tax invoice, and export. */
class SalesMemoRegisterTest {

    @Test
    fun `a memo is part returned, then billed on a tax invoice`(@TempDir dir: File): Unit = runBlocking {
        reportsGraph(dir).use { graph ->
            ReportBooks(graph)
            val vm = graph.koin.get<SalesMemoRegisterViewModel>()
            assertEquals(MemoState.OPEN, vm.state.await { it.rows.isNotEmpty() }.rows.single().state)

            vm.onEvent(SalesMemoRegisterAction.RequestReturn("memo-1"))
            val line = vm.state.await { it.returnLines.isNotEmpty() }.returnLines.single()
            assertEquals(3, line.qty)
            vm.onEvent(SalesMemoRegisterAction.UpdateReturnQty(line.line.lineId, "1"))
            vm.state.await { it.returnTotalQty == 1 }
            vm.onEvent(SalesMemoRegisterAction.ConfirmReturn)
            val returned = (vm.effect.next() as SalesMemoRegisterEffect.ShowSnackbar).message
            assertTrue(returned.startsWith("Goods returned against the memo"), returned)
            vm.state.await { it.rows.single().state == MemoState.PART_RETURNED }

            vm.onEvent(SalesMemoRegisterAction.ToggleSelection("memo-1"))
            vm.state.await { it.selectedIds == setOf("memo-1") }
            vm.onEvent(SalesMemoRegisterAction.RequestConvert)
            val preview = vm.state.await { it.conversionPreview != null }.conversionPreview!!
            // The 2 packs still out: 200 plus 18% GST.
            assertEquals(Triple(200.0, 36.0, 236.0), Triple(preview.memoTotal, preview.taxToBeAdded, preview.invoiceTotal))
            vm.onEvent(SalesMemoRegisterAction.ConfirmConvert)
            val converted = (vm.effect.next() as SalesMemoRegisterEffect.ShowSnackbar).message
            assertTrue(converted.startsWith("Tax invoice ") && converted.endsWith(" raised from 1 memo(s)"), converted)
            val invoiceNo = converted.removePrefix("Tax invoice ").removeSuffix(" raised from 1 memo(s)")
            vm.state.await { it.rows.single().state == MemoState.CONVERTED }

            vm.onEvent(SalesMemoRegisterAction.Export(ExportFormat.CSV))
            val csv = csvRows((vm.effect.next() as SalesMemoRegisterEffect.ShowSnackbar).message.removePrefix("Exported: "))
            assertEquals(listOf("MEMO-1", "Rao Mart", "300.00", "Converted", "3", invoiceNo), csv[1].subList(1, 7))
        }
    }
}
