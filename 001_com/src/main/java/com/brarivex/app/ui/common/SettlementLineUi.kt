package com.brarivex.app.ui.common

/** One invoice (or «Bill not synced yet») row inside a [SettlementBlockUi]. */
data class SettlementLineUi(val label: String, val amount: String)
