package com.brarivex.app.ui.salesreturn

import com.brarivex.app.contracts.enums.ItemCondition

/**
 * An [ItemCondition] paired with the label it is shown with on the condition chooser.
 */
data class ConditionOption(val condition: ItemCondition, val label: String)
