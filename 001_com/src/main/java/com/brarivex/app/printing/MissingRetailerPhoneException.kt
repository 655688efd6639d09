package com.brarivex.app.printing

/** The retailer has no phone number on file. */
class MissingRetailerPhoneException : Exception(
    "This customer has no phone number saved — add one on the customer's record first.",
)
