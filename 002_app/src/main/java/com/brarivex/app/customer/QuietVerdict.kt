package com.brarivex.app.customer

/** The verdict, carrying how quiet the store has been and the window that judged it. */
data class QuietVerdict(val daysSilent: Int, val limitDays: Int)
