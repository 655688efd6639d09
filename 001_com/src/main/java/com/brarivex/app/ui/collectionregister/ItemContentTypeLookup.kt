package com.brarivex.app.ui.collectionregister

// Maps a list index to the content type of the item at that index.
class ItemContentTypeLookup(
  private val contentType: Function1<Any?, Any?>,
  private val items: List<Any?>,
) : Function1<Int, Any?> {
  override operator fun invoke(index: Int): Any? {
    // The index must lie within items, and the item may be null.
    return contentType.invoke(items[index])
  }
}
