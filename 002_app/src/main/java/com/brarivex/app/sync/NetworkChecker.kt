package com.brarivex.app.sync

/** Abstracts the network-connectivity check. */
fun interface NetworkChecker {
    /**
     * A fun interface, so a lambda such as { true } can implement it.
     */
    fun isConnected(): Boolean
}
