package com.brarivex.app.ui.gstr3b

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
private fun RowScope.ExportWorksheetLabel() {
    Text("Export worksheet")
}

private fun LazyListScope.rowHead() {
    // The section title and its column header are emitted as one item, so they never appear apart.
    item { SectionTitle("3.1  Details of Outward Supplies and inward supplies liable to reverse charge"); TaxTableHeader(outward = true) }
}

private fun LazyListScope.rowHeadR() {
    item { SectionTitle("3.1.1  Supplies notified under sub-section (5) of section 9"); TaxTableHeader(outward = true) }
}

private fun LazyListScope.rowHead2() {
    // Title, note and column header share one lazy item, so they always scroll together and the
    // note can't be split from the 3.2 table.
    item {
        SectionTitle("3.2  Of the supplies shown in 3.1(a), inter-State supplies made to unregistered persons, composition taxable persons and UIN holders")
        Text("Already counted in 3.1(a) — this repeats those supplies by place of supply, it does not add to them.",
            style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.padding(bottom = 6.dp))
        InterStateHeader()
    }
}

private fun LazyListScope.rowEmpty2() {
    // The single line stands in for the 3.2 rows.
    item { EmptyLine("No inter-State supplies to unregistered or composition customers.") }
}

private fun LazyListScope.rowHead4() {
    // The same table header as 3.1 is used, with outward = false for the eligible ITC layout.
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

@Composable
private fun RowScope.PlaceOfSupplyHeaderRow() {
    // The leading header cell has an empty label, so the first of the four columns has no heading.
    HeadCell("", 2f); HeadCell("Place of Supply (State/UT)", 2f)
    HeadCell("Taxable value", 1.2f, TextAlign.End); HeadCell("Integrated Tax", 1.2f, TextAlign.End)
}

@Composable
private fun RowScope.InterStateHeaderRow() {
    HeadCell("Nature of supplies", 3f)
    HeadCell("Inter-State supplies", 1.2f, TextAlign.End); HeadCell("Intra-State supplies", 1.2f, TextAlign.End)
}

@Composable
private fun RowScope.DescriptionHeaderRow() {
    HeadCell("Description", 2f)
    HeadCell("Tax payable", 1.2f, TextAlign.End); HeadCell("ITC available", 1.2f, TextAlign.End); HeadCell("Difference", 1.2f, TextAlign.End)
}
