/*
 * Thrown when WhatsApp cannot be opened, optionally wrapping the underlying failure.
 */
package com.brarivex.app.printing

class WhatsAppUnavailableException(cause: Throwable? = null) :
    Exception("Could not open WhatsApp on this device.", cause)
