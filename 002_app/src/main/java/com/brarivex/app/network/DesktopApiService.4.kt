package com.brarivex.app.network

import com.brarivex.app.contracts.network.CompanySyncUploadRequest
import com.brarivex.app.contracts.network.EmployeeSyncUploadRequest
import com.brarivex.app.contracts.network.ItemSyncUploadRequest
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.toDto
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess

/**
 * Talks to the desktop sync endpoints over HTTP. The upload operations send
 * companies, employees and items to the server and report whether the
 * server accepted them.
 */
class DesktopApiService(
    private val client: HttpClient,
    private val baseUrl: String
) : CollectionProofApi {
    suspend fun uploadCompanies(companies: List<CompanyEntity>): Boolean {
        // baseUrl is joined with no separator, so it must end with "/" or the path merges into the
        // host or last segment.
        val response = client.post("${baseUrl}desktop/companies") {
            // An empty list is still posted as a request with no entries.
            setBody(CompanySyncUploadRequest(companies.map { it.toDto() }))
        }
        // Only a 2xx status counts as accepted; transport failures surface as exceptions, not as
        // false.
        return response.status.isSuccess()
    }

    suspend fun uploadEmployees(employees: List<EmployeeEntity>): Boolean {
        val response = client.post("${baseUrl}desktop/employees") {
            setBody(EmployeeSyncUploadRequest(employees.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    suspend fun uploadItems(items: List<ItemEntity>): Boolean {
        val response = client.post("${baseUrl}desktop/items") {
            setBody(ItemSyncUploadRequest(items.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

}
