package com.brarivex.app.ui.common

/**
 * One read-only rendering of a payment's settlement: the «Settled Against» list for a
 * live receipt, or the «Re-opened» list for a reversed receipt.
 */
data class SettlementBlockUi(val heading: String, val lines: List<SettlementLineUi>, val note: String?)
