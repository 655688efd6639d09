package com.brarivex.app.utils

import com.brarivex.app.contracts.enums.Uom

/** A sellable unit for an item: the selectable [uom] plus how many base units one unit is worth. */
data class UomOption(val uom: Uom, val conversion: Int)
