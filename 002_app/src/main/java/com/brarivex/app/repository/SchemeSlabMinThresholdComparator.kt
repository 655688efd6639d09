package com.brarivex.app.repository

import com.brarivex.app.database.entity.SchemeSlabEntity
import java.util.Comparator

/** Orders scheme slabs by ascending minimum threshold. */
class SchemeSlabMinThresholdComparator : Comparator<SchemeSlabEntity> {
    /**
     * Equal thresholds compare as 0, so a stable sort keeps their input order.
     */
    override fun compare(a: SchemeSlabEntity, b: SchemeSlabEntity): Int = a.minThreshold.compareTo(b.minThreshold)
}
