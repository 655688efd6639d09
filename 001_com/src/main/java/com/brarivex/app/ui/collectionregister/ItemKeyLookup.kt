package com.brarivex.app.ui.collectionregister

// Maps a list index to the key of the item at that index.
class ItemKeyLookup(
  private val key: Function1<Any?, Any>,
  private val items: List<Any?>,
) : Function1<Int, Any> {
  override operator fun invoke(index: Int): Any {
    // The index must lie within items, or the list lookup throws.
    return key.invoke(items[index])
  }
}
