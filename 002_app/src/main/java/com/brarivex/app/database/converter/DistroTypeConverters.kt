/*
 * Turns the document, role and reason enums into TEXT values by constant name and back with
 * Enum.valueOf. Room applies these methods wherever an entity or database lists this class in
 * @TypeConverters. Only the methods marked @TypeConverter are visible to Room. The @JvmName
 * nullable overloads are plain Kotlin helpers that pass null straight through. Stored text must
 * equal a current constant name, otherwise reading throws IllegalArgumentException, so renaming a
 * constant leaves existing rows unreadable.
 */
package com.brarivex.app.database.converter

import androidx.room.TypeConverter
import com.brarivex.app.contracts.enums.AllocationKind
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.contracts.enums.NoOrderReason
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.ReturnReason
import com.brarivex.app.contracts.enums.StockAdjustmentReason
import com.brarivex.app.contracts.enums.VanDeliveryStatus
import com.brarivex.app.contracts.enums.VanLoadStatus
import com.brarivex.app.contracts.enums.VisitOutcome
import com.brarivex.app.contracts.enums.WriteOffReason

/** Room converters for the document and reason enums, each stored as TEXT by its constant name. */
class DistroTypeConverters {
    /**
     * name and valueOf are inverses for every enum constant, so any AllocationKind written here
     * reads back as the identical constant.
     */
    @TypeConverter
    fun fromAllocationKind(value: AllocationKind): String = value.name

    @TypeConverter
    fun toAllocationKind(value: String): AllocationKind = AllocationKind.valueOf(value)

    /**
     * Roles are stored by name, not by ordinal, so reordering EmployeeRole constants does not
     * change stored data, but renaming one does.
     */
    @TypeConverter
    fun fromEmployeeRole(value: EmployeeRole): String = value.name

    @TypeConverter
    fun toEmployeeRole(value: String): EmployeeRole = EmployeeRole.valueOf(value)

    @TypeConverter
    fun fromExpenseCategory(value: ExpenseCategory): String = value.name

    @TypeConverter
    fun toExpenseCategory(value: String): ExpenseCategory = ExpenseCategory.valueOf(value)

    /**
     * Only the constant name is stored. Any code or label the IndianState enum carries has no
     * effect on the column text.
     */
    @TypeConverter
    fun fromIndianState(value: IndianState): String = value.name

    @JvmName("fromNullableIndianState")
    fun fromIndianState(value: IndianState?): String? = value?.name

    /**
     * Text written by any other program, such as a display label instead of the constant name,
     * makes this throw when the row is read.
     */
    @TypeConverter
    fun toIndianState(value: String): IndianState = IndianState.valueOf(value)

    /**
     * Returns null for null input; other text is checked as strictly as in toIndianState(String).
     */
    @JvmName("toNullableIndianState")
    fun toIndianState(value: String?): IndianState? = value?.let { IndianState.valueOf(it) }

    /**
     * Invoice types are stored as names, so an SQL filter on this column has to compare against
     * the exact constant name string.
     */
    @TypeConverter
    fun fromInvoiceType(value: InvoiceType): String = value.name

    @TypeConverter
    fun toInvoiceType(value: String): InvoiceType = InvoiceType.valueOf(value)

    /**
     * ItemCondition has a required pair that Room uses and a nullable pair for direct callers,
     * matching the pattern used for the reason enums below.
     */
    @TypeConverter
    fun fromItemCondition(value: ItemCondition): String = value.name

    @JvmName("fromNullableItemCondition")
    fun fromItemCondition(value: ItemCondition?): String? = value?.name

    @TypeConverter
    fun toItemCondition(value: String): ItemCondition = ItemCondition.valueOf(value)

    @JvmName("toNullableItemCondition")
    fun toItemCondition(value: String?): ItemCondition? = value?.let { ItemCondition.valueOf(it) }

    /**
     * NoOrderReason values written here become the literal strings in the column. A WHERE clause
     * on this column must quote the constant name exactly.
     */
    @TypeConverter
    fun fromNoOrderReason(value: NoOrderReason): String = value.name

    @JvmName("fromNullableNoOrderReason")
    fun fromNoOrderReason(value: NoOrderReason?): String? = value?.name

    @TypeConverter
    fun toNoOrderReason(value: String): NoOrderReason = NoOrderReason.valueOf(value)

    @JvmName("toNullableNoOrderReason")
    fun toNoOrderReason(value: String?): NoOrderReason? = value?.let { NoOrderReason.valueOf(it) }

    /**
     * PaymentMode has no nullable helper here, so nullable PaymentMode values cannot be converted
     * through this class.
     */
    @TypeConverter
    fun fromPaymentMode(value: PaymentMode): String = value.name

    @TypeConverter
    fun toPaymentMode(value: String): PaymentMode = PaymentMode.valueOf(value)

    @TypeConverter
    fun fromReturnReason(value: ReturnReason): String = value.name

    @JvmName("fromNullableReturnReason")
    fun fromReturnReason(value: ReturnReason?): String? = value?.name

    @TypeConverter
    fun toReturnReason(value: String): ReturnReason = ReturnReason.valueOf(value)

    @JvmName("toNullableReturnReason")
    fun toReturnReason(value: String?): ReturnReason? = value?.let { ReturnReason.valueOf(it) }

    /**
     * Adjustment reasons round-trip by name like every other converter in this class.
     */
    @TypeConverter
    fun fromStockAdjustmentReason(value: StockAdjustmentReason): String = value.name

    @TypeConverter
    fun toStockAdjustmentReason(value: String): StockAdjustmentReason = StockAdjustmentReason.valueOf(value)

    /**
     * These statuses are TEXT, so ORDER BY on the column sorts them alphabetically by name, not in
     * declaration order.
     */
    @TypeConverter
    fun fromVanDeliveryStatus(value: VanDeliveryStatus): String = value.name

    @TypeConverter
    fun toVanDeliveryStatus(value: String): VanDeliveryStatus = VanDeliveryStatus.valueOf(value)

    /**
     * Van load statuses are stored as their names, and the same alphabetical sorting applies.
     */
    @TypeConverter
    fun fromVanLoadStatus(value: VanLoadStatus): String = value.name

    @TypeConverter
    fun toVanLoadStatus(value: String): VanLoadStatus = VanLoadStatus.valueOf(value)

    /**
     * VisitOutcome has the same required and nullable split as NoOrderReason.
     */
    @TypeConverter
    fun fromVisitOutcome(value: VisitOutcome): String = value.name

    @JvmName("fromNullableVisitOutcome")
    fun fromVisitOutcome(value: VisitOutcome?): String? = value?.name

    @TypeConverter
    fun toVisitOutcome(value: String): VisitOutcome = VisitOutcome.valueOf(value)

    @JvmName("toNullableVisitOutcome")
    fun toVisitOutcome(value: String?): VisitOutcome? = value?.let { VisitOutcome.valueOf(it) }

    /**
     * Write-off reasons end the set. Each nullable helper below mirrors the non-null one and
     * passes null straight through.
     */
    @TypeConverter
    fun fromWriteOffReason(value: WriteOffReason): String = value.name

    @JvmName("fromNullableWriteOffReason")
    fun fromWriteOffReason(value: WriteOffReason?): String? = value?.name

    @TypeConverter
    fun toWriteOffReason(value: String): WriteOffReason = WriteOffReason.valueOf(value)

    @JvmName("toNullableWriteOffReason")
    fun toWriteOffReason(value: String?): WriteOffReason? = value?.let { WriteOffReason.valueOf(it) }

}
