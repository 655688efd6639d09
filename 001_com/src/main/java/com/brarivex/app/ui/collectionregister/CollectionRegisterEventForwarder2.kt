/*
 * Adapts the view model to a function type, handing every action to onEvent unchanged.
 */
package com.brarivex.app.ui.collectionregister

class CollectionRegisterEventForwarder2(
  private val receiver: CollectionRegisterViewModel,
) : Function1<CollectionRegisterAction, Unit> {
  override operator fun invoke(action: CollectionRegisterAction) {
    receiver.onEvent(action)
  }
}
