/*
 * Maps each status-like enum to and from the TEXT column Room stores. Writing uses the constant's
 * name and reading uses Enum.valueOf, so a value written by a fromX method reads back as the same
 * constant. BrandDao_Impl and CategoryDao_Impl each create their own instance of this class and
 * call fromSyncStatus and toSyncStatus when they bind and read rows. Reading is strict: stored
 * text that is not an exact constant name makes valueOf throw IllegalArgumentException, so
 * renaming or removing a constant makes rows already written unreadable.
 */
package com.brarivex.app.database.converter

import androidx.room.TypeConverter
import com.brarivex.app.contracts.enums.BeatDay
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.PeriodUnit
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.SchemeType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.TargetBasis
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.contracts.enums.WindowReset

/** Room converters for the status-like enums, each stored as TEXT by its constant name. */
class DistroStatusConverters {
    /**
     * Room uses this non-null pair for CustomerChannel columns, and the text written is exactly
     * the constant name, case included.
     */
    @TypeConverter
    fun fromCustomerChannel(value: CustomerChannel): String = value.name

    @JvmName("fromNullableCustomerChannel")
    fun fromCustomerChannel(value: CustomerChannel?): String? = value?.name

    /**
     * Text that differs from a constant name only in letter case still fails, because valueOf
     * matches names exactly.
     */
    @TypeConverter
    fun toCustomerChannel(value: String): CustomerChannel = CustomerChannel.valueOf(value)

    /**
     * Null returns null without calling valueOf, and non-null text is checked as strictly as in
     * the non-null overload.
     */
    @JvmName("toNullableCustomerChannel")
    fun toCustomerChannel(value: String?): CustomerChannel? = value?.let { CustomerChannel.valueOf(it) }

    @TypeConverter
    fun fromGstRate(value: GstRate): String = value.name

    @TypeConverter
    fun toGstRate(value: String): GstRate = GstRate.valueOf(value)

    @TypeConverter
    fun fromGstRegistrationType(value: GstRegistrationType): String = value.name

    @TypeConverter
    fun toGstRegistrationType(value: String): GstRegistrationType = GstRegistrationType.valueOf(value)

    @TypeConverter
    fun fromOrderStatus(value: OrderStatus): String = value.name

    @TypeConverter
    fun toOrderStatus(value: String): OrderStatus = OrderStatus.valueOf(value)

    @TypeConverter
    fun fromPartyType(value: PartyType): String = value.name

    @TypeConverter
    fun toPartyType(value: String): PartyType = PartyType.valueOf(value)

    /**
     * PeriodUnit follows the same pattern as CustomerChannel: an annotated non-null pair plus
     * plain nullable helpers.
     */
    @TypeConverter
    fun fromPeriodUnit(value: PeriodUnit): String = value.name

    @JvmName("fromNullablePeriodUnit")
    fun fromPeriodUnit(value: PeriodUnit?): String? = value?.name

    @TypeConverter
    fun toPeriodUnit(value: String): PeriodUnit = PeriodUnit.valueOf(value)

    @JvmName("toNullablePeriodUnit")
    fun toPeriodUnit(value: String?): PeriodUnit? = value?.let { PeriodUnit.valueOf(it) }

    @TypeConverter
    fun fromRebateMode(value: RebateMode): String = value.name

    @JvmName("fromNullableRebateMode")
    fun fromRebateMode(value: RebateMode?): String? = value?.name

    @TypeConverter
    fun toRebateMode(value: String): RebateMode = RebateMode.valueOf(value)

    @JvmName("toNullableRebateMode")
    fun toRebateMode(value: String?): RebateMode? = value?.let { RebateMode.valueOf(it) }

    @TypeConverter
    fun fromSchemeType(value: SchemeType): String = value.name

    @TypeConverter
    fun toSchemeType(value: String): SchemeType = SchemeType.valueOf(value)

    /**
     * The text written here must match the literals the DAOs put in their SQL, such as 'PENDING',
     * 'FAILED' and 'IN_PROGRESS'. Otherwise those WHERE clauses miss rows that hold the renamed
     * value.
     */
    @TypeConverter
    fun fromSyncStatus(value: SyncStatus): String = value.name

    /**
     * toSyncStatus runs on every row the DAOs read, so one unrecognised syncStatus value makes a
     * whole list query or Flow emission throw.
     */
    @TypeConverter
    fun toSyncStatus(value: String): SyncStatus = SyncStatus.valueOf(value)

    @TypeConverter
    fun fromTargetBasis(value: TargetBasis): String = value.name

    @JvmName("fromNullableTargetBasis")
    fun fromTargetBasis(value: TargetBasis?): String? = value?.name

    @TypeConverter
    fun toTargetBasis(value: String): TargetBasis = TargetBasis.valueOf(value)

    @JvmName("toNullableTargetBasis")
    fun toTargetBasis(value: String?): TargetBasis? = value?.let { TargetBasis.valueOf(it) }

    @TypeConverter
    fun fromUom(value: Uom): String = value.name

    @TypeConverter
    fun toUom(value: String): Uom = Uom.valueOf(value)

    @TypeConverter
    fun fromWindowReset(value: WindowReset): String = value.name

    @JvmName("fromNullableWindowReset")
    fun fromWindowReset(value: WindowReset?): String? = value?.name

    @TypeConverter
    fun toWindowReset(value: String): WindowReset = WindowReset.valueOf(value)

    @JvmName("toNullableWindowReset")
    fun toWindowReset(value: String?): WindowReset? = value?.let { WindowReset.valueOf(it) }

    /**
     * BeatDay.encode flattens the whole set into one string, so BeatDay decides the format. If
     * encode changes, decode must still read strings stored in the older format.
     */
    @TypeConverter
    fun fromBeatDays(value: Set<BeatDay>): String = BeatDay.encode(value)

    /**
     * Reverses fromBeatDays through BeatDay.decode. Only this pair is registered for the set type.
     */
    @TypeConverter
    fun toBeatDays(value: String): Set<BeatDay> = BeatDay.decode(value)
}
