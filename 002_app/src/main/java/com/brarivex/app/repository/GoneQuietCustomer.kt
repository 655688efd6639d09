/*
 * Pairs a customer's last-activity row with a QuietVerdict for that customer.
 */
package com.brarivex.app.repository

import com.brarivex.app.customer.QuietVerdict
import com.brarivex.app.database.dao.CustomerLastActivityRow

data class GoneQuietCustomer(
    val activity: CustomerLastActivityRow,
    val verdict: QuietVerdict,
)
