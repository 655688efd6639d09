/*
 * Passes each Purchase-Return action unchanged to the view model's onEvent, wherever a plain
 * function is expected.
 */
package com.brarivex.app.ui.purchasereturn

/** Reference to [PurchaseReturnViewModel.onEvent]. */
internal class PurchaseReturnScreenOnEvent10(
  private val receiver: PurchaseReturnViewModel,
) : Function1<PurchaseReturnUiAction, Unit> {
  override fun invoke(action: PurchaseReturnUiAction) {
    receiver.onEvent(action)
  }
}
