package com.brarivex.app.gst

/** A GSTR-2B file that cannot be read; [message] says why, in words for the user. */
class Gstr2bParseException(message: String) : Exception(message)
