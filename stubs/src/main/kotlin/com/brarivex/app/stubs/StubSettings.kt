// Stand-in for the distributor's backend: its settings (port, bootstrap key, accounts, seats).
package com.brarivex.app.stubs

import com.brarivex.app.contracts.enums.EmployeeRole
import java.io.File
import java.util.Properties

/** One sign-in the stand-in accepts. */
data class StubAccount(
    val distributorCode: String,
    val empCode: String,
    val pin: String,
    val role: EmployeeRole,
    val distributorId: String,
    val distributorName: String,
    val employeeId: String,
    val employeeName: String,
)

data class StubSettings(
    val port: Int = 8080,
    val bootstrapKey: String = "bootstrap-api-key-placeholder",
    val accounts: List<StubAccount> = emptyList(),
    /** maxDesktopDevices per distributor id; others get [defaultSeats]. */
    val seats: Map<String, Int> = emptyMap(),
    val defaultSeats: Int = 2,
    val takeoversPerWindow: Int = 3,
    val takeoverWindowDays: Int = 30,
) {
    fun seatsFor(distributorId: String): Int = seats[distributorId] ?: defaultSeats

    companion object {
        /** The shipped stub-backend.properties, or the file STUB_SETTINGS names; STUB_PORT overrides the port. */
        fun load(): StubSettings {
            val props = Properties()
            val path = System.getProperty("stub.settings") ?: System.getenv("STUB_SETTINGS")
            if (path != null) File(path).reader().use(props::load)
            else StubSettings::class.java.getResourceAsStream("/stub-backend.properties")!!.use(props::load)
            val port = (System.getProperty("stub.port") ?: System.getenv("STUB_PORT"))?.toInt()
            return parse(props).let { if (port != null) it.copy(port = port) else it }
        }

        fun parse(props: Properties): StubSettings {
            val names = props.stringPropertyNames()
            val accounts = names.filter { it.startsWith("account.") }.sorted().map { name ->
                val f = props.getProperty(name).split(',').map { it.trim() }
                require(f.size == 8) { "$name needs 8 comma-separated fields" }
                StubAccount(f[0], f[1], f[2], EmployeeRole.valueOf(f[3]), f[4], f[5], f[6], f[7])
            }
            val seats = names.filter { it.startsWith("seats.") && it != "seats.default" }
                .associate { it.removePrefix("seats.") to props.getProperty(it).trim().toInt() }
            fun int(key: String, default: Int) = props.getProperty(key)?.trim()?.toInt() ?: default
            return StubSettings(
                port = int("port", 8080),
                bootstrapKey = props.getProperty("bootstrapKey")?.trim() ?: "bootstrap-api-key-placeholder",
                accounts = accounts,
                seats = seats,
                defaultSeats = int("seats.default", 2),
                takeoversPerWindow = int("takeoversPerWindow", 3),
                takeoverWindowDays = int("takeoverWindowDays", 30),
            )
        }
    }
}
