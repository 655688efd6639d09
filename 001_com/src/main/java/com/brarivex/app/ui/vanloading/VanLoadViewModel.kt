package com.brarivex.app.ui.vanloading

import com.brarivex.app.printing.VanDropData
import com.brarivex.app.printing.VanDropLine
import com.brarivex.app.printing.VanLoadingSheetData
import com.brarivex.app.repository.VanPrintData
import com.brarivex.app.ui.common.RegisterDateUtils

/** Map a [VanPrintData] snapshot onto the printing model (formatting dates/times here). */
private fun VanPrintData.toSheetData() = VanLoadingSheetData(
    companyName = companyName,
    companyAddress = companyAddress,
    companyPhone = companyPhone,
    loadNumber = loadNumber,
    vehicleLabel = vehicleLabel,
    driverName = driverName,
    routeName = routeName,
    dispatchedAt = RegisterDateUtils.formatTimestamp(dispatchedAt),
    notes = notes,
    drops = drops.map { d ->
        VanDropData(
            customerName = d.customerName,
            customerAddress = d.customerAddress,
            customerPhone = d.customerPhone,
            invoiceNumber = d.invoiceNumber,
            invoiceDate = RegisterDateUtils.formatDate(d.invoiceDate),
            grandTotal = d.grandTotal,
            carriedValue = d.carriedValue,
            isPartial = d.isPartial,
            attemptNumber = d.attemptNumber,
            lines = d.lines.map { ln ->
                VanDropLine(ln.itemName, ln.batchNumber, ln.quantityLabel)
            }
        )
    }
)
