package com.brarivex.app.ui.collectionregister

// Every item gets the same (null) content type.
object DefaultContentType : Function1<Any?, Nothing?> {
  /**
   * A shared null type lets any composed row be reused for another.
   */
  override operator fun invoke(item: Any?): Nothing? {
    return null
  }
}
