/*
 * Defines a serializable record for a scheme: its identity, type, optional channel, start and
 * optional end, optional target window settings, optional line discount and active flag.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.PeriodUnit
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.SchemeType
import com.brarivex.app.contracts.enums.TargetBasis
import com.brarivex.app.contracts.enums.WindowReset
import kotlinx.serialization.Serializable

/**
 * None of the properties has a default, so every one must be passed when constructing, nullable
 * ones included. Being a data class, two instances are equal when all thirteen values match.
 */
@Serializable
data class SchemeDto(
    val id:                 String,
    val name:               String,
    val type:               SchemeType,
    val channel:            CustomerChannel?,
    val startDate:          Long,
    val endDate:            Long?,
    val targetBasis:        TargetBasis?,
    val targetWindowLength: Int?,
    val targetWindowUnit:   PeriodUnit?,
    val targetWindowReset:  WindowReset?,
    val lineDiscountValue:  Double?,
    val lineDiscountMode:   RebateMode?,
    val isActive:           Boolean,
)
