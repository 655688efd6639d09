/*
 * Renders the GSTR-3B worksheet for a date range and forwards date edits and export requests to
 * the view model as actions. It collects the view model's state and shows its one-off effects as
 * snackbars. Once a report exists, a LazyColumn is filled by worksheet, which adds each table as
 * one header item from a rowHead helper followed by one item per report row. Each header cell and
 * body cell in a table uses the same RowScope weight, which keeps the columns aligned. If there is
 * no report, a centred spinner or message fills the space.
 */
package com.brarivex.app.ui.gstr3b

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.gst.Gstr3bReturn
import com.brarivex.app.gst.Gstr3bRow
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.ReportColumn
import com.brarivex.app.utils.toFixed
import org.koin.compose.viewmodel.koinViewModel


/**
 * Declared on RowScope because a Button's content lambda runs in a RowScope, so this can only be
 * called from inside one.
 */
@Composable
private fun RowScope.ExportWorksheetLabel() {
    Text("Export worksheet")
}

/**
 * Each rowHead helper adds one lazy item that holds both the section title and its column header.
 * Because they share an item, the two scroll together and are never split apart.
 */
private fun LazyListScope.rowHead() {
    item { SectionTitle("3.1  Details of Outward Supplies and inward supplies liable to reverse charge"); TaxTableHeader(outward = true) }
}

private fun LazyListScope.rowHeadR() {
    item { SectionTitle("3.1.1  Supplies notified under sub-section (5) of section 9"); TaxTableHeader(outward = true) }
}

private fun LazyListScope.rowHead2() {
    item {
        SectionTitle("3.2  Of the supplies shown in 3.1(a), inter-State supplies made to unregistered persons, composition taxable persons and UIN holders")
        Text("Already counted in 3.1(a) — this repeats those supplies by place of supply, it does not add to them.",
            style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(bottom = 6.dp))
        InterStateHeader()
    }
}

/**
 * worksheet calls this only when report.interState is empty, so the 3.2 table shows this line
 * instead of a header with no rows under it.
 */
private fun LazyListScope.rowEmpty2() {
    item { EmptyLine("No inter-State supplies to unregistered or composition customers.") }
}

private fun LazyListScope.rowHead4() {
    item { SectionTitle("4  Eligible ITC"); TaxTableHeader(outward = false) }
}

private fun LazyListScope.rowHead5() {
    item { SectionTitle("5  Values of exempt, nil-rated and non-GST inward supplies"); InwardHeader() }
}

private fun LazyListScope.rowHead61() {
    item {
        SectionTitle("6.1  Payment of tax")
        Text("Arithmetic only. How much actually leaves the cash ledger depends on the credit already sitting there and on the set-off order the portal applies.",
            style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(bottom = 6.dp))
        PaymentHeader()
    }
}

/**
 * The blank first cell, weight 2, sits above the supplyClass column that the 3.2 rows draw with
 * HeadCell. The weights 2, 2, 1.2 and 1.2 match those rows.
 */
@Composable
private fun RowScope.PlaceOfSupplyHeaderRow() {
    HeadCell("", 2f); HeadCell("Place of Supply (State/UT)", 2f)
    HeadCell("Taxable value", 1.2f, TextAlign.End); HeadCell("Integrated Tax", 1.2f, TextAlign.End)
}

/**
 * Used by InwardHeader for table 5. Its weights, 3 and 1.2 twice, match the BodyCell and Money
 * cells of report.inward.
 */
@Composable
private fun RowScope.InterStateHeaderRow() {
    HeadCell("Nature of supplies", 3f)
    HeadCell("Inter-State supplies", 1.2f, TextAlign.End); HeadCell("Intra-State supplies", 1.2f, TextAlign.End)
}

/**
 * Used by PaymentHeader for table 6.1. The four weights match BodyCell(head, 2f) followed by three
 * Money cells.
 */
@Composable
private fun RowScope.DescriptionHeaderRow() {
    HeadCell("Description", 2f)
    HeadCell("Tax payable", 1.2f, TextAlign.End); HeadCell("ITC available", 1.2f, TextAlign.End); HeadCell("Difference", 1.2f, TextAlign.End)
}

/**
 * GSTR-3B worksheet for a date range: tables 3.1, 3.1.1, 3.2, 4, 5 and 6.1 as the portal lays them
 * out, the caveats, and the multi-sheet workbook export.
 */
@Composable
fun Gstr3bScreen(viewModel: Gstr3bViewModel = koinViewModel()) {
    // State is collected only while the lifecycle is at least STARTED, so a screen in the
    // background does not recompose.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on Unit, so a single collector runs for as long as this composition does, and
    // recomposition does not restart it. showSnackbar suspends until the snackbar is dismissed, so
    // later effects wait their turn.
    LaunchedEffect(Unit) {
        viewModel.effect.collect { effect ->
            when (effect) {
                is Gstr3bEffect.ShowSnackbar -> snackbarHostState.showSnackbar(effect.message)
            }
        }
    }
    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        ReportColumn(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("GSTR-3B", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                // Export can only be sent once a report exists. While the report is null, the
                // button stays disabled.
                Button(onClick = { viewModel.onEvent(Gstr3bAction.ExportWorksheet) }, enabled = state.report != null) {
                    ExportWorksheetLabel()
                }
            }
            Spacer(Modifier.height(12.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Each date has two inputs: typed text and a picked date in epoch millis. They
                // reach the view model as separate actions.
                DateInputField(
                    rawText = state.fromDateText,
                    onRawTextChange = { viewModel.onEvent(Gstr3bAction.UpdateFromDateText(it)) },
                    epochMillis = state.fromDate,
                    onDatePicked = { viewModel.onEvent(Gstr3bAction.PickFromDate(it)) },
                    label = "From",
                    modifier = Modifier.weight(1f),
                )
                DateInputField(
                    rawText = state.toDateText,
                    onRawTextChange = { viewModel.onEvent(Gstr3bAction.UpdateToDateText(it)) },
                    epochMillis = state.toDate,
                    onDatePicked = { viewModel.onEvent(Gstr3bAction.PickToDate(it)) },
                    label = "To",
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(Modifier.height(12.dp))
            val report = state.report
            // isLoading is read only when there is no report. If a report is already showing, it
            // stays on screen while loading, and no spinner appears.
            if (report == null) {
                Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    if (state.isLoading) CircularProgressIndicator() else Text("No worksheet for this period")
                }
            } else {
                // The list takes the weighted space below the date row, so only the tables scroll.
                LazyColumn(Modifier.weight(1f).fillMaxWidth()) { worksheet(report) }
            }
        }
    }
}

/**
 * Tables are emitted in the order 3.1, 3.1.1, 3.2, 4, 5 and 6.1. Only 3.2 gets a placeholder when
 * it is empty. The caveats section is added only when there are caveats.
 */
private fun LazyListScope.worksheet(report: Gstr3bReturn) {
    rowHead()
    items(report.outward) { TaxRow(it, outward = true) }
    rowHeadR()
    items(report.ecommerce) { TaxRow(it, outward = true) }
    rowHead2()
    // When interState is empty, the placeholder line is added and the items call that follows adds
    // nothing.
    if (report.interState.isEmpty()) rowEmpty2()
    items(report.interState) { r ->
        BodyRow { HeadCell(r.supplyClass, 2f); BodyCell(r.placeOfSupply, 2f); Money(r.taxableValue); Money(r.igst) }
    }
    rowHead4()
    items(report.itc) { TaxRow(it, outward = false) }
    rowHead5()
    items(report.inward) { r -> BodyRow { BodyCell(r.label, 3f); Money(r.interState); Money(r.intraState) } }
    rowHead61()
    items(report.payment) { r ->
        BodyRow { BodyCell(r.head, 2f); Money(r.taxPayable); Money(r.itcAvailable); Money(r.netDifference) }
    }
    // The heading is added only when caveats exist. Each caveat is then drawn in the muted
    // EmptyLine style.
    if (report.caveats.isNotEmpty()) {
        item { SectionTitle("What this worksheet does not cover") }
        items(report.caveats) { EmptyLine(it) }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.titleSmall,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(top = 16.dp, bottom = 6.dp),
    )
}

/** Column header of 3.1 and 3.1.1 (with taxable value) or of 4 (without). */
@Composable
private fun TaxTableHeader(outward: Boolean) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        // A blank 0.4 cell sits above the row code, matching TaxRow's first cell.
        HeadCell("", 0.4f)
        HeadCell(if (outward) "Nature of Supplies" else "Details", 2.6f)
        // The taxable value column is left out for table 4. TaxRow leaves out the same cell when
        // outward is false, so the tax columns still line up.
        if (outward) HeadCell("Total Taxable value", 1.2f, TextAlign.End)
        HeadCell("Integrated Tax", 1.2f, TextAlign.End)
        HeadCell("Central Tax", 1.2f, TextAlign.End)
        HeadCell("State/UT Tax", 1.2f, TextAlign.End)
        HeadCell("Cess", 1.2f, TextAlign.End)
    }
    // The divider is emitted after the header row, separating the header from the body rows below
    // it.
    HorizontalDivider()
}

@Composable
private fun InterStateHeader() = HeaderRow { PlaceOfSupplyHeaderRow() }

@Composable
private fun InwardHeader() = HeaderRow { InterStateHeaderRow() }

@Composable
private fun PaymentHeader() = HeaderRow { DescriptionHeaderRow() }

@Composable
private fun HeaderRow(content: @Composable RowScope.() -> Unit) {
    // The header Row and its divider are emitted one after the other, so every caller gets a
    // divider under its header.
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), content = content)
    HorizontalDivider()
}

@Composable
private fun BodyRow(content: @Composable RowScope.() -> Unit) {
    // Body rows use more vertical padding than headers and centre their cells vertically. This
    // keeps single-line numbers level with labels that wrap onto a second line.
    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically, content = content)
}

@Composable
private fun TaxRow(row: Gstr3bRow, outward: Boolean) {
    BodyRow {
        BodyCell(row.code, 0.4f)
        BodyCell(row.label, 2.6f)
        // A null taxableValue becomes an empty string. The cell is still emitted, so the columns
        // after it do not move left.
        if (outward) BodyCell(row.taxableValue?.toFixed(2) ?: "", 1.2f, TextAlign.End)
        // Tax columns are drawn in the order IGST, CGST, SGST, cess, which matches the header
        // order in TaxTableHeader.
        Money(row.tax.igst); Money(row.tax.cgst); Money(row.tax.sgst); Money(row.tax.cess)
    }
}

@Composable
private fun EmptyLine(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        modifier = Modifier.padding(vertical = 6.dp),
    )
}

@Composable
private fun RowScope.HeadCell(text: String, weight: Float, align: TextAlign = TextAlign.Start) {
    Text(text, Modifier.weight(weight), style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold, textAlign = align)
}

@Composable
private fun RowScope.BodyCell(text: String, weight: Float, align: TextAlign = TextAlign.Start) {
    // Labels are capped at two lines and end with an ellipsis, so long descriptions cannot make a
    // row taller than two lines.
    Text(text, Modifier.weight(weight), style = MaterialTheme.typography.bodySmall, textAlign = align, maxLines = 2, overflow = TextOverflow.Ellipsis)
}

@Composable
private fun RowScope.Money(value: Double) = BodyCell(value.toFixed(2), 1.2f, TextAlign.End)
