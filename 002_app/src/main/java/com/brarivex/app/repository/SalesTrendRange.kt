package com.brarivex.app.repository

/** Fixed look-back windows for the sales trend. Each range maps to a bucket
 *  width: 30D = one bucket per day, 3M and 6M = weekly buckets, 1Y = 30-day buckets. */
enum class SalesTrendRange(val totalDays: Int, val bucketDays: Int, val shortLabel: String) {
    /**
     * Each range's bucket count is totalDays / bucketDays: 30, about 12.9, about 25.7 and 12.
     */
    LAST_30_DAYS(30, 1, "30D"),
    LAST_3_MONTHS(90, 7, "3M"),
    LAST_6_MONTHS(180, 7, "6M"),
    /**
     * 360 / 30 = 12 buckets exactly; 365 days would leave a partial bucket.
     */
    LAST_1_YEAR(360, 30, "1Y"),
}
