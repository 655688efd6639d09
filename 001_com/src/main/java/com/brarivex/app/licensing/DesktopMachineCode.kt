package com.brarivex.app.licensing

import com.brarivex.app.contracts.licensing.MachineCodeFormat
import java.io.File
import java.net.InetAddress
import java.net.NetworkInterface
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.io.buffered
import kotlin.io.readText
import kotlin.io.reader

/** macOS / Windows / Linux desktop machine-lock identity. */
object DesktopMachineCode : DeviceIdentity {
    /**
     * Prefers the host name; a lookup failure or blank name falls back to the OS name, then to
     * "Desktop".
     */
    override val label: String by lazy {
        runCatching { InetAddress.getLocalHost().hostName }
            .getOrNull()
            ?.takeIf { it.isNotBlank() }
            ?: (System.getProperty("os.name") ?: "").ifBlank { "Desktop" }
    }

    /**
     * Computed once per process, so the external commands run at most once.
     */
    private val cached: String by lazy {
        MachineCodeFormat.fromDigestHex(sha256Hex(fingerprint()))
    }

    override val deviceCode: String get() = cached

    /** The persistent hardware-bound device code. */
    fun current(): String = cached

    /**
     * OS-specific persistent hardware id, with a last-resort MAC-address
     * fallback.
     */
    private fun fingerprint(): String {
        val os = (System.getProperty("os.name") ?: "").lowercase(Locale.ROOT)
        val hardwareId = when {
            os.contains("win") -> {
                val out = command("wmic", "csproduct", "get", "uuid")
                out
            }
            os.contains("mac") -> ioregPlatformUuid()
            else -> linuxMachineId()
        }
        // A blank or missing hardware id falls back to the lowest MAC address; with neither, only
        // the OS name varies.
        val basis = hardwareId?.takeIf { it.isNotBlank() } ?: primaryMacAddress() ?: ""
        // The OS prefix keeps the same id distinct across OS families, e.g. "mac os x|<uuid>".
        return "$os|$basis"
    }

    internal fun linuxMachineId(): String? =
        sequenceOf("/etc/machine-id", "/var/lib/dbus/machine-id")
            .map(::File)
            .firstOrNull { it.canRead() }
            ?.readText()
            ?.trim()

    private fun ioregPlatformUuid(): String? {
        val out = command("ioreg", "-rd1", "-c", "IOPlatformExpertDevice") ?: return null
        // Takes the first matching line and keeps the text after its last '=', without quotes.
        val line = out.lineSequence().firstOrNull { "IOPlatformUUID" in it } ?: return null
        // "IOPlatformUUID" = "XXXX-....-...."
        return line.substringAfterLast('=').trim().trim('"')
    }

    internal fun primaryMacAddress(): String? = try {
        NetworkInterface.getNetworkInterfaces().asSequence()
            .filter { !it.isLoopback && !it.isVirtual && it.hardwareAddress != null }
            .map { nic -> nic.hardwareAddress.joinToString(":") { b -> "%02x".format(b) } }
            .filter { it.isNotBlank() && it != "00:00:00:00:00:00" }
            .minOrNull()
    } catch (_: Exception) { null }

    private const val COMMAND_TIMEOUT_SECONDS = 5L

    /**
     * Runs [args] and returns its trimmed output, or null when it is blank or
     * on any failure — including [timeoutSeconds] elapsing without the process
     * exiting. stderr is merged into stdout; the output is read on a separate
     * task concurrently with `waitFor` so a full pipe buffer cannot block the
     * child.
     */
    internal fun runCommand(args: List<String>, timeoutSeconds: Long): String? = try {
        val process = ProcessBuilder(args)
            .redirectErrorStream(true)
            .start()
        val output = CompletableFuture.supplyAsync {
            process.inputStream.reader(Charsets.UTF_8).buffered().readText()
        }
        // On timeout the child is killed and the result is null rather than partial output.
        if (!process.waitFor(timeoutSeconds, TimeUnit.SECONDS)) {
            process.destroyForcibly()
            null
        } else {
            output.get(timeoutSeconds, TimeUnit.SECONDS).trim().ifBlank { null }
        }
    } catch (_: Exception) { null }

    private fun command(vararg args: String): String? =
        runCommand(args.toList(), COMMAND_TIMEOUT_SECONDS)

    private fun sha256Hex(value: String): String =
        MessageDigest.getInstance("SHA-256")
            .digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
