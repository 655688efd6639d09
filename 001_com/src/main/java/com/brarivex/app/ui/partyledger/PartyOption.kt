package com.brarivex.app.ui.partyledger

import com.brarivex.app.contracts.enums.PartyType

/** A party the ledger can be opened for, as offered in the party picker. */
data class PartyOption(val id: String, val name: String, val type: PartyType)
