package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.ApiClientType
import com.brarivex.app.contracts.network.LoginRequest
import com.brarivex.app.database.entity.toEntity
import com.brarivex.app.licensing.DeviceIdentity
import com.brarivex.app.licensing.DeviceMessages
import com.brarivex.app.licensing.SubscriptionMessages
import com.brarivex.app.network.AuthApiService
import com.brarivex.app.network.LoginApiResult
import com.brarivex.app.numbering.DocumentNumberRepository
import java.util.concurrent.CancellationException

/**
 * The authentication gateway.
 *
 * Sequence on a successful login:
 *   1. call the server
 *   2. let the local tenant guard take over for that distributor
 *   3. store the token + identity
 *   4. seed the local document number counters from the server's highest numbers
 *   5. adopt the server's company profile, when one is sent
 */
class LoginRepository(
    private val authApiService: AuthApiService,
    private val sessionStore: SessionStore,
    private val tenantGuard: LocalTenantGuard,
    private val deviceIdentity: DeviceIdentity,
    private val documentNumbers: DocumentNumberRepository,
    private val companyProfile: CompanySettingsRepository,
) {

    /**
     * Only a successful server result writes local state. Every refusal or error returns without
     * touching the session, counters or company profile.
     */
    suspend fun login(
        distributorCode: String,
        empCode: String,
        pin: String,
        clientType: ApiClientType,
        replaceDeviceId: String = "",
    ): LoginOutcome {
        val result = authApiService.login(
            LoginRequest(
                distributorCode = distributorCode,
                empCode = empCode,
                pin = pin,
                clientType = clientType,
                deviceCode = deviceIdentity.deviceCode,
                deviceLabel = deviceIdentity.label,
                replaceDeviceId = replaceDeviceId,
            ),
        )

        return when (result) {
            is LoginApiResult.Success -> {
                // Local tenant guard first, before anything writes this
                // distributor's data locally. A failure here means the local
                // database could not be opened.
                try {
                    tenantGuard.onLoggedIn(result.response.distributorId)
                } catch (cancelled: CancellationException) {
                    throw cancelled
                } catch (failure: Exception) {
                    // The server accepted the credentials, but nothing has been stored yet: no
                    // token, counters or profile. So the user is not signed in locally.
                    return LoginOutcome.Error(localDatabaseFailure(failure))
                }
                sessionStore.onLoggedIn(
                    token = result.response.token,
                    employeeId = result.response.employeeId,
                    employeeName = result.response.employeeName,
                    employeeRole = result.response.employeeRole.name,
                    distributorId = result.response.distributorId,
                    empCode = result.response.empCode,
                    counterCode = result.response.counterCode,
                )
                // Seed the local document counters from the server's highest
                // numbers.
                documentNumbers.seedFromServer(
                    highest = result.response.highestDocumentNumbers,
                    timestamp = System.currentTimeMillis(),
                )
                // Without a company block from the server, the local profile is
                // left as it is.
                result.response.company?.let { company ->
                    companyProfile.adoptServerProfile(company.toEntity())
                }
                // Only the tenant guard's failures are caught. An exception from storing the
                // session, seeding counters or adopting the profile leaves login by throwing, and
                // earlier steps stay written.
                LoginOutcome.Success
            }

            // These two outcomes carry no message. The caller supplies the wording.
            LoginApiResult.InvalidCredentials -> LoginOutcome.InvalidCredentials
            LoginApiResult.NotAuthorized -> LoginOutcome.NotAuthorized

            is LoginApiResult.DeviceNotLicensed ->
                LoginOutcome.DeviceNotLicensed(
                    DeviceMessages.loginRefusal(result.status, result.message),
                )

            is LoginApiResult.DesktopSeatsFull ->
                LoginOutcome.DesktopSeatsFull(
                    limit = result.response.limit,
                    devices = result.response.devices,
                    takeoversRemaining = result.response.takeoversRemaining,
                )

            is LoginApiResult.SubscriptionInactive ->
                LoginOutcome.SubscriptionInactive(SubscriptionMessages.loginRefusal(result.state))

            is LoginApiResult.Error -> LoginOutcome.Error(result.message)
        }
    }

    /**
     * Logs out on the server, then clears the local session.
     */
    suspend fun logout() {
        authApiService.logout()
        // This runs only if the server call returns normally. If logout throws, the local session
        // is kept.
        sessionStore.clear()
    }

}

/**
 * Turns a local database failure into the sentence shown on the login screen.
 */
fun localDatabaseFailure(e: Exception): String =
    "Signed in, but this computer could not open its local data. Close Distro and " +
        "open it again; if this keeps happening, call support and mention " +
        "\"${e::class.simpleName}\"."
