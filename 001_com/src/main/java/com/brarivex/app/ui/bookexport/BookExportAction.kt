/*
 * Sealed action set whose only member, Export, carries no data.
 */
package com.brarivex.app.ui.bookexport

sealed interface BookExportAction {
    data object Export : BookExportAction
}
