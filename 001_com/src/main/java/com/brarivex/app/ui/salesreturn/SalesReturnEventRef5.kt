/*
 * Wraps a receiver as a function that casts it to SalesReturnViewModel and forwards each action.
 */
package com.brarivex.app.ui.salesreturn

/** Function reference to [SalesReturnViewModel.onEvent]. */
internal class SalesReturnEventRef5(private val receiver: Any?) :
    Function1<SalesReturnUiAction, Unit> {
    override fun invoke(event: SalesReturnUiAction) = (receiver as SalesReturnViewModel).onEvent(event)
}
