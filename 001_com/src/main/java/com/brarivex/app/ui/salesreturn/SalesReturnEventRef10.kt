package com.brarivex.app.ui.salesreturn

import kotlin.jvm.internal.FunctionReferenceImpl

/** Function reference to [SalesReturnViewModel.onEvent]. */
internal class SalesReturnEventRef10(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        SalesReturnViewModel::class.java,
        "onEvent",
        "onEvent(Lcom/brarivex/app/ui/salesreturn/SalesReturnUiAction;)V",
        0,
    ),
    Function1<SalesReturnUiAction, Unit> {
    /**
     * Throws ClassCastException if the receiver given at construction is not a
     * SalesReturnViewModel.
     */
    override fun invoke(event: SalesReturnUiAction) = (receiver as SalesReturnViewModel).onEvent(event)
}
