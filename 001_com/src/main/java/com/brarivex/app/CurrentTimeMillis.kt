/*
 * Supplies wall-clock time in milliseconds as a plain function returning Long.
 */
package com.brarivex.app

object CurrentTimeMillis : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
