/*
 * Holds one compile-time Int constant, 20, used as the license history limit.
 */
package com.brarivex.app.contracts.network

const val LICENSE_HISTORY_LIMIT = 20
