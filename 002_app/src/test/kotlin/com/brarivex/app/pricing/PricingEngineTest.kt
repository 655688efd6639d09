/*
 * Tests pure pricing calculations: the base rate from MRP, margin and either the channel scheme or
 * a quantity slab, and the margin that yields a target rate. It also covers the choice of a single
 * line-discount scheme, the target rebate from sales slabs, and the window a target rebate is
 * measured over. The `rate` helper fixes the wholesale scheme at 20 as an amount. Its defaults are
 * retail, MRP 110, a 10% margin and a 5% retail scheme, so each case overrides only what it tests.
 */
package com.brarivex.app.pricing

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.PeriodUnit
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.WindowReset
import com.brarivex.app.pricing.SchemePricingEngine.LineDiscountScheme
import com.brarivex.app.pricing.SchemePricingEngine.Slab
import java.time.LocalDate
import java.time.ZoneOffset
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class PricingEngineTest {
    /**
     * The arguments are passed by position: retail value, wholesale value 20, retail mode,
     * wholesale mode AMOUNT, then margin mode.
     */
    private fun rate(
        channel: CustomerChannel = CustomerChannel.RETAIL,
        mrp: Double = 110.0,
        margin: Double = 10.0,
        marginMode: RebateMode = RebateMode.PERCENT,
        retail: Double = 5.0,
        retailMode: RebateMode = RebateMode.PERCENT,
        qty: Double = 1.0,
        slabs: List<PricingEngine.QtySlab> = emptyList(),
    ) = PricingEngine.computeBaseRate(
        channel, mrp, margin, retail, 20.0, retailMode, RebateMode.AMOUNT, marginMode, qty, slabs,
    )

    @Test
    fun `the rate is MRP less margin, then less the channel scheme or the slab reached`() {
        // MRP 110 with a 10% margin gives TUR 100; the retail 5% scheme leaves 95.
        assertEquals(95.0, rate()!!, 1e-9)
        // Wholesale uses its own scheme: 20 off as an amount.
        assertEquals(80.0, rate(channel = CustomerChannel.WHOLESALE)!!, 1e-9)
        // A margin given as an amount, and a scheme amount that would go below zero is floored.
        assertEquals(0.0, rate(margin = 10.0, marginMode = RebateMode.AMOUNT, retail = 500.0, retailMode = RebateMode.AMOUNT)!!)
        // The highest slab reached replaces the scheme, always as a percent.
        val slabs = listOf(PricingEngine.QtySlab(10.0, 8.0), PricingEngine.QtySlab(50.0, 12.0))
        // Quantity 9 is below the first slab at 10, so the retail 5% applies and gives 95.
        assertEquals(95.0, rate(qty = 9.0, slabs = slabs)!!, 1e-9)
        // From quantity 10 the 8% slab replaces the 5% scheme rather than adding to it: 100 less
        // 8% is 92. At quantity 60, 12% gives 88.
        assertEquals(92.0, rate(qty = 10.0, slabs = slabs)!!, 1e-9)
        assertEquals(88.0, rate(qty = 60.0, slabs = slabs)!!, 1e-9)
        // No MRP, or a margin that eats the whole MRP, gives no rate.
        assertNull(rate(mrp = 0.0))
        // A margin amount equal to MRP leaves no trade rate.
        assertNull(rate(margin = 110.0, marginMode = RebateMode.AMOUNT))
    }

    @Test
    fun `a target rate is turned back into the margin that yields it`() {
        // A 10% margin on 110 gives 100, and the 10% scheme then gives 90, so 10 is returned. In
        // the amount case, 110 less 5 is 105, and less 10 is 95.
        assertEquals(10.0, PricingEngine.marginForTargetRate(110.0, 90.0, RebateMode.PERCENT, 10.0, RebateMode.PERCENT)!!, 1e-9)
        assertEquals(5.0, PricingEngine.marginForTargetRate(110.0, 95.0, RebateMode.AMOUNT, 10.0, RebateMode.AMOUNT)!!, 1e-9)
        // A target above MRP cannot be reached. With a 100% scheme, every margin gives a rate of
        // 0.
        assertNull(PricingEngine.marginForTargetRate(110.0, 120.0, RebateMode.PERCENT, 0.0, RebateMode.PERCENT))
        assertNull(PricingEngine.marginForTargetRate(110.0, 90.0, RebateMode.PERCENT, 100.0, RebateMode.PERCENT))
    }

    @Test
    fun `the best valid line scheme applies alone`() {
        // The schemes are: a 10% scheme for every channel from time 100 with no end; a retail
        // amount of 30 from 100 to 200; a wholesale-only scheme; and one that ended at 99.
        val schemes = listOf(
            LineDiscountScheme("pct", null, 100L, null, 10.0, RebateMode.PERCENT),
            LineDiscountScheme("amt", CustomerChannel.RETAIL, 100L, 200L, 30.0, RebateMode.AMOUNT),
            LineDiscountScheme("wholesale", CustomerChannel.WHOLESALE, 0L, null, 90.0, RebateMode.PERCENT),
            LineDiscountScheme("expired", null, 0L, 99L, 90.0, RebateMode.PERCENT),
        )
        // At time 200 on a line of 200, 10% would give 20, so the amount of 30 wins. The end time
        // 200 is still valid. The wholesale and expired schemes do not apply.
        val best = SchemePricingEngine.resolveLineDiscount(schemes, CustomerChannel.RETAIL, 200L, 200.0)
        assertEquals(SchemePricingEngine.LineDiscountResult("amt", 30.0), best)
        // After its end date the amount scheme drops out; the percent one is taken.
        assertEquals("pct", SchemePricingEngine.resolveLineDiscount(schemes, CustomerChannel.RETAIL, 201L, 200.0)?.schemeId)
        // An amount never exceeds the line.
        assertEquals(20.0, SchemePricingEngine.resolveLineDiscount(schemes.subList(1, 2), CustomerChannel.RETAIL, 150L, 20.0)?.discountAmount)
        // At time 50 neither retail scheme has started, and the only scheme already running is
        // wholesale-only.
        assertNull(SchemePricingEngine.resolveLineDiscount(schemes.subList(0, 3), CustomerChannel.RETAIL, 50L, 200.0))
    }

    @Test
    fun `a target rebate pays the highest slab reached, less what was already granted`() {
        // A sale of 10,000 earns 200 as an amount, and 50,000 earns 2% as a percent.
        val slabs = listOf(Slab(10_000.0, 200.0, RebateMode.AMOUNT), Slab(50_000.0, 2.0, RebateMode.PERCENT))
        assertEquals(0.0, SchemePricingEngine.resolveTargetRebate(slabs, 9_999.0, 0.0))
        assertEquals(200.0, SchemePricingEngine.resolveTargetRebate(slabs, 49_999.0, 0.0))
        // 2% of the full 60,000 is 1200. Taking off 200 already granted leaves 1000.
        assertEquals(1200.0, SchemePricingEngine.resolveTargetRebate(slabs, 60_000.0, 0.0))
        assertEquals(1000.0, SchemePricingEngine.resolveTargetRebate(slabs, 60_000.0, 200.0))
        // A grant of 500 above the 200 earned gives 0, not a negative rebate.
        assertEquals(0.0, SchemePricingEngine.resolveTargetRebate(slabs, 10_000.0, 500.0))
    }

    @Test
    fun `the rebate window is an April-anchored block of months or the scheme's own span`() {
        val utc = ZoneOffset.UTC
        fun at(y: Int, m: Int, d: Int) = LocalDate.of(y, m, d).atStartOfDay(utc).toInstant().toEpochMilli()
        // Three-month blocks count from April, so mid-February falls in the January to March
        // block. The end is exclusive, at the next block's start.
        assertEquals(
            at(2024, 1, 1) to at(2024, 4, 1),
            SchemePricingEngine.resolveTargetWindow(WindowReset.CALENDAR, 3, PeriodUnit.MONTH, 0L, null, at(2024, 2, 15), utc),
        )
        // The last day of March belongs to the year-long block that began the previous April.
        assertEquals(
            at(2024, 4, 1) to at(2025, 4, 1),
            SchemePricingEngine.resolveTargetWindow(WindowReset.CALENDAR, 12, PeriodUnit.MONTH, 0L, null, at(2025, 3, 31), utc),
        )
        // The block never starts before the scheme does.
        assertEquals(
            at(2024, 5, 10) to at(2024, 7, 1),
            SchemePricingEngine.resolveTargetWindow(WindowReset.CALENDAR, 3, PeriodUnit.MONTH, at(2024, 5, 10), null, at(2024, 6, 1), utc),
        )
        // A FIXED window runs from the scheme start to one past its end, so an end of 10 becomes
        // an exclusive bound of 11.
        assertEquals(5L to 11L, SchemePricingEngine.resolveTargetWindow(WindowReset.FIXED, null, null, 5L, 10L, 7L, utc))
        // A FIXED window with no end gives no window. A calendar window counted in days is not
        // supported and also gives null.
        assertNull(SchemePricingEngine.resolveTargetWindow(WindowReset.FIXED, null, null, 5L, null, 7L, utc))
        assertNull(SchemePricingEngine.resolveTargetWindow(WindowReset.CALENDAR, 1, PeriodUnit.DAY, 0L, null, 7L, utc))
    }
}
