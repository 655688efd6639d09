package com.brarivex.app.ui.setup

/** A setup item together with its current status. */
data class SetupRow(val item: SetupItem, val status: SetupStatus)
