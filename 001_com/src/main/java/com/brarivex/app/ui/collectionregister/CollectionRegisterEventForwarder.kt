/*
 * A plain function value that passes each action straight to the view model's onEvent.
 */
package com.brarivex.app.ui.collectionregister

class CollectionRegisterEventForwarder(
  private val receiver: CollectionRegisterViewModel,
) : Function1<CollectionRegisterAction, Unit> {
  override operator fun invoke(action: CollectionRegisterAction) {
    receiver.onEvent(action)
  }
}
