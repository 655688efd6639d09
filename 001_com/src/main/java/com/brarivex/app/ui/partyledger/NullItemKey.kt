package com.brarivex.app.ui.partyledger

// Default lambda that maps every item to null.
private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
