/*
 * A step is either Done, or Ask or OpenSettings, each naming one SetupItem.
 */
package com.brarivex.app.ui.setup

sealed interface SetupStep {
    data object Done : SetupStep

    data class Ask(val item: SetupItem) : SetupStep

    data class OpenSettings(val item: SetupItem) : SetupStep
}
