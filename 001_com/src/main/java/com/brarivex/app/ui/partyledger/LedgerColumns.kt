package com.brarivex.app.ui.partyledger

import androidx.compose.ui.unit.Dp

/** Column widths of the ledger table. */
internal data class LedgerColumns(val date: Dp, val charge: Dp, val credit: Dp, val balance: Dp)
