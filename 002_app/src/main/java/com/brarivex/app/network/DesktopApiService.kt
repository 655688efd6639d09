/*
 * Sends locally stored records to the desktop server's sync endpoints over a Ktor HttpClient and
 * pulls incremental changes back. Each bulk upload maps its whole entity list to DTOs with toDto,
 * wraps them in one request object and posts it to "desktop/..." under baseUrl, then returns only
 * whether the status was 2xx. Downloads use GET with a since value in the query and deserialize
 * the body directly. Invoice upload and order close return richer results, and only closeOrder
 * turns exceptions into a result. The methods share no mutable state, so callers can use them in
 * any order.
 */
package com.brarivex.app.network

import com.brarivex.app.contracts.network.AdjustmentUploadRequest
import com.brarivex.app.contracts.network.AdjustmentsSyncDownloadResponse
import com.brarivex.app.contracts.network.BatchSyncUploadRequest
import com.brarivex.app.contracts.network.BrandSyncUploadRequest
import com.brarivex.app.contracts.network.CategorySyncUploadRequest
import com.brarivex.app.contracts.network.CollectionSyncUploadRequest
import com.brarivex.app.contracts.network.CollectionsSyncDownloadResponse
import com.brarivex.app.contracts.network.CompanySyncUploadRequest
import com.brarivex.app.contracts.network.EmployeeSyncUploadRequest
import com.brarivex.app.contracts.network.ExpenseUploadRequest
import com.brarivex.app.contracts.network.ExpensesSyncDownloadResponse
import com.brarivex.app.contracts.network.InvoiceWithItemsUploadRequest
import com.brarivex.app.contracts.network.ItemSyncUploadRequest
import com.brarivex.app.contracts.network.PartySyncUploadRequest
import com.brarivex.app.contracts.network.PaymentAllocationUploadRequest
import com.brarivex.app.contracts.network.PriceTierSlabSyncUploadRequest
import com.brarivex.app.contracts.network.PriceTierSyncUploadRequest
import com.brarivex.app.contracts.network.ProofViewUrlResponse
import com.brarivex.app.contracts.network.RouteSyncUploadRequest
import com.brarivex.app.contracts.network.SchemeApplicationSyncUploadRequest
import com.brarivex.app.contracts.network.SchemeItemSyncUploadRequest
import com.brarivex.app.contracts.network.SchemeSlabSyncUploadRequest
import com.brarivex.app.contracts.network.SchemeSyncUploadRequest
import com.brarivex.app.contracts.network.SupplierPaymentUploadRequest
import com.brarivex.app.contracts.network.SupplierPaymentsSyncDownloadResponse
import com.brarivex.app.contracts.network.VanLoadSyncUploadRequest
import com.brarivex.app.contracts.network.VanLoadWithChildrenEntry
import com.brarivex.app.contracts.network.VisitsSyncDownloadResponse
import com.brarivex.app.contracts.network.dto.CloseOrderResponse
import com.brarivex.app.database.entity.AdjustmentEntity
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.BrandEntity
import com.brarivex.app.database.entity.CategoryEntity
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.CompanyEntity
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.database.entity.ExpenseEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.database.entity.ItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PaymentAllocationEntity
import com.brarivex.app.database.entity.PriceTierEntity
import com.brarivex.app.database.entity.PriceTierSlabEntity
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.database.entity.SchemeApplicationEntity
import com.brarivex.app.database.entity.SchemeEntity
import com.brarivex.app.database.entity.SchemeItemEntity
import com.brarivex.app.database.entity.SchemeSlabEntity
import com.brarivex.app.database.entity.SupplierPaymentEntity
import com.brarivex.app.database.entity.toDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlin.coroutines.cancellation.CancellationException

/**
 * Every URL is built as "${baseUrl}" plus a relative path with no separator, so baseUrl must end
 * with "/". For example, a base ending in "api/" gives "api/desktop/categories". storageClient
 * defaults to the same client instance when none is passed.
 */
class DesktopApiService(
    private val client: HttpClient,
    private val baseUrl: String,
    private val storageClient: HttpClient = client
) : CollectionProofApi {
    // ── CATEGORY SYNC ─────────────────────────────────────────
    suspend fun uploadCategories(
        categories: List<CategoryEntity>
    ): Boolean {
        // An empty categories list is still posted, as a request holding an empty list. Any
        // exception the client raises, such as a connection failure, propagates to the caller,
        // because this method has no try.
        val response = client.post(
            "${baseUrl}desktop/categories"
        ) {
            // setBody receives an object rather than text, so it is serialized by the content
            // negotiation installed on the client.
            setBody(
                CategorySyncUploadRequest(
                    categories = categories.map {
                        // Mapping happens inside the request builder, so a failure in toDto
                        // surfaces before anything is sent.
                        it.toDto()
                    }
                )
            )
        }
        // isSuccess is true only for status codes 200 to 299. A redirect, 4xx or 5xx yields false,
        // and the response body is not read.
        return response.status.isSuccess()
    }

    // ── BRAND SYNC ────────────────────────────────────────────
    suspend fun uploadBrands(
        brands: List<BrandEntity>
    ): Boolean {
        // Follows the same pattern as uploadCategories: the whole list goes in one POST and the
        // result is just the 2xx check.
        val response = client.post(
            "${baseUrl}desktop/brands"
        ) {
            setBody(
                BrandSyncUploadRequest(
                    brands = brands.map { it.toDto() }
                )
            )
        }
        return response.status.isSuccess()
    }

    /**
     * Sends all price tiers to desktop/price-tiers in a single request. An exception from the
     * client propagates, and a non-2xx status returns false.
     */
    suspend fun uploadPriceTiers(
        priceTiers: List<PriceTierEntity>
    ): Boolean {
        val response = client.post(
            "${baseUrl}desktop/price-tiers"
        ) {
            setBody(
                PriceTierSyncUploadRequest(
                    priceTiers = priceTiers.map { it.toDto() }
                )
            )
        }
        return response.status.isSuccess()
    }


    // Uploads price tier slabs, schemes and scheme slabs to the desktop endpoints; each call
    // reports whether the server answered with a success status.
    suspend fun uploadPriceTierSlabs(slabs: List<PriceTierSlabEntity>): Boolean {
        val response = client.post("${baseUrl}desktop/price-tier-slabs") {
            // The DTO list is passed positionally as the request's only constructor argument.
            setBody(PriceTierSlabSyncUploadRequest(slabs.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    suspend fun uploadSchemes(schemes: List<SchemeEntity>): Boolean {
        // Schemes go to desktop/schemes. Success means only that the server returned a 2xx status
        // for the whole batch.
        val response = client.post("${baseUrl}desktop/schemes") {
            setBody(SchemeSyncUploadRequest(schemes.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    suspend fun uploadSchemeSlabs(slabs: List<SchemeSlabEntity>): Boolean {
        // Scheme slabs are posted as a separate request from their schemes, so callers decide the
        // order in which the two endpoints are hit.
        val response = client.post("${baseUrl}desktop/scheme-slabs") {
            setBody(SchemeSlabSyncUploadRequest(slabs.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    // Uploads scheme items, scheme applications and routes to the desktop server
    // and reports whether each upload succeeded.

    // ==========================================================
    // UPLOAD SCHEME ITEMS → DESKTOP
    // ==========================================================

    suspend fun uploadSchemeItems(
        items: List<SchemeItemEntity>
    ): Boolean {

        // Scheme items use the same one-request-per-list pattern. An empty list still produces a
        // POST.
        val response = client.post("${baseUrl}desktop/scheme-items") {

            setBody(
                SchemeItemSyncUploadRequest(
                    items.map {
                        it.toDto()
                    }
                )
            )
        }

        return response.status.isSuccess()
    }


    // ==========================================================
    // UPLOAD SCHEME APPLICATIONS → DESKTOP
    // ==========================================================

    suspend fun uploadSchemeApplications(
        apps: List<SchemeApplicationEntity>
    ): Boolean {

        // Scheme applications are mapped and posted in one request, and the boolean reflects only
        // the 2xx check.
        val response = client.post("${baseUrl}desktop/scheme-applications") {

            setBody(
                SchemeApplicationSyncUploadRequest(
                    apps.map {
                        it.toDto()
                    }
                )
            )
        }

        return response.status.isSuccess()
    }


    // ==========================================================
    // UPLOAD ROUTES → DESKTOP
    // ==========================================================

    suspend fun uploadRoutes(
        routes: List<RouteEntity>
    ): Boolean {

        // Routes are posted to desktop/routes. Exceptions from the client are not caught here.
        val response = client.post("${baseUrl}desktop/routes") {

            setBody(
                RouteSyncUploadRequest(
                    routes.map {
                        it.toDto()
                    }
                )
            )
        }

        return response.status.isSuccess()
    }

    /**
     * Talks to the desktop sync endpoints over HTTP. The upload operations send
     * companies, employees and items to the server and report whether the
     * server accepted them.
     */
    suspend fun uploadCompanies(companies: List<CompanyEntity>): Boolean {
        // Companies, employees and items below all use the same shape: map to DTOs, POST once, and
        // return status.isSuccess().
        val response = client.post("${baseUrl}desktop/companies") {
            setBody(CompanySyncUploadRequest(companies.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    suspend fun uploadEmployees(employees: List<EmployeeEntity>): Boolean {
        val response = client.post("${baseUrl}desktop/employees") {
            setBody(EmployeeSyncUploadRequest(employees.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    /**
     * Items go to desktop/items in a single POST, whatever the size of the list.
     */
    suspend fun uploadItems(items: List<ItemEntity>): Boolean {
        val response = client.post("${baseUrl}desktop/items") {
            setBody(ItemSyncUploadRequest(items.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    /**
     * Posts locally stored entities to desktop sync endpoints; each list is mapped to DTOs and sent
     * whole in one request.
     */
    // Each upload returns true when the server answers with a 2xx status.
    suspend fun uploadBatches(batches: List<BatchEntity>): Boolean {
        // Batches are mapped with toDto and sent whole, so the server receives the entire list or
        // nothing.
        val response = client.post("${baseUrl}desktop/batches") {
            setBody(BatchSyncUploadRequest(batches.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    suspend fun uploadParties(parties: List<PartyEntity>): Boolean {
        val response = client.post("${baseUrl}desktop/parties") {
            setBody(PartySyncUploadRequest(parties.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    /**
     * Supplier payments are posted to the same path that downloadSupplierPayments reads with GET.
     */
    suspend fun uploadSupplierPayments(payments: List<SupplierPaymentEntity>): Boolean {
        val response = client.post("${baseUrl}desktop/supplier-payments") {
            setBody(SupplierPaymentUploadRequest(payments.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    // Upload calls that post adjustments, expenses and payment allocations to the
    // desktop API and report whether the server accepted them.
    suspend fun uploadAdjustments(adjustments: List<AdjustmentEntity>): Boolean {
        // Adjustments are posted to desktop/adjustments. The matching download is
        // downloadAdjustments.
        val response = client.post("${baseUrl}desktop/adjustments") {
            setBody(AdjustmentUploadRequest(adjustments.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    suspend fun uploadExpenses(expenses: List<ExpenseEntity>): Boolean {
        // Expenses are posted to desktop/expenses. The matching download is downloadExpenses.
        val response = client.post("${baseUrl}desktop/expenses") {
            setBody(ExpenseUploadRequest(expenses.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    suspend fun uploadPaymentAllocations(allocations: List<PaymentAllocationEntity>): Boolean {
        // Payment allocations are posted as one request wrapping the mapped list.
        val response = client.post("${baseUrl}desktop/payment-allocations") {
            setBody(PaymentAllocationUploadRequest(allocations.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    /**
     * Implements CollectionProofApi and is the only call here under the "sync/" prefix instead of
     * "desktop/". collectionId is placed into the path exactly as given.
     */
    override suspend fun fetchCollectionProofUrl(collectionId: String): String? {
        val response = client.get("${baseUrl}sync/collection-proofs/$collectionId")
        // A non-2xx status returns null without reading the body. A 2xx status deserializes
        // ProofViewUrlResponse and returns its viewUrl.
        return if (response.status.isSuccess()) {
            response.body<ProofViewUrlResponse>().viewUrl
        } else null
    }

    // Uploads the given collections to the server; returns whether the request succeeded.
    suspend fun uploadCollections(collections: List<CollectionEntity>): Boolean {
        // The DTO list is built before the request block rather than inside it. Apart from that,
        // the steps match the other uploads.
        val dtos = collections.map { it.toDto() }
        val response = client.post("${baseUrl}desktop/collections") {
            setBody(CollectionSyncUploadRequest(dtos))
        }
        return response.status.isSuccess()
    }

    /**
     * Posts one invoice and all of its items as `InvoiceWithItemsUploadRequest`
     * to `POST desktop/invoices`.
     *
     * Returns the response status rather than throwing on a non-2xx status; on a
     * 409 the response body, if readable and not blank, is passed along as well.
     */
    suspend fun uploadInvoice(
        invoice: InvoiceEntity,
        items: List<InvoiceItemEntity>,
    ): InvoiceUploadResult {
        // The invoice and its items go in one request, so the server receives the header and its
        // lines together.
        val response = client.post("${baseUrl}desktop/invoices") {
            setBody(
                InvoiceWithItemsUploadRequest(
                    invoice.toDto(),
                    items.map { it.toDto() },
                )
            )
        }
        // Only a 409 status triggers reading the body. runCatching turns a failure while reading
        // into null, and takeIf turns a blank body into null, so conflictMessage is either
        // meaningful text or null.
        val conflictMessage = if (response.status == HttpStatusCode.Conflict) {
            runCatching { response.bodyAsText() }.getOrNull()?.takeIf { it.isNotBlank() }
        } else null
        // The raw status is returned so the caller can tell success, conflict and other failures
        // apart. For example, a 409 with body "duplicate" yields (Conflict, "duplicate"), and a
        // 500 yields (500, null).
        return InvoiceUploadResult(response.status, conflictMessage)
    }

    /**
     * Asks the desktop to close the order via `POST desktop/orders/{id}/close`.
     * A 404 maps to `NotFound`, other failures (including exceptions other than cancellation) to `NetworkError`.
     */
    suspend fun closeOrder(orderId: String): CloseOrderApiResult = try {
        // The whole function is a try expression, so each branch's value, or the catch's value,
        // becomes the result.
        val response = client.post("${baseUrl}desktop/orders/$orderId/close")
        when {
            response.status.isSuccess() -> {
                // If deserializing CloseOrderResponse throws, the Exception handler below returns
                // NetworkError instead of Closed.
                val body: CloseOrderResponse = response.body()
                CloseOrderApiResult.Closed(body.status)
            }
            // Only an exact 404 maps to NotFound. Every other non-2xx status, including redirects,
            // falls to the else branch, so a 503 becomes NetworkError("Server error: 503").
            response.status == HttpStatusCode.NotFound -> CloseOrderApiResult.NotFound
            else -> CloseOrderApiResult.NetworkError("Server error: ${response.status.value}")
        }
    } catch (e: CancellationException) {
        // CancellationException is rethrown so that coroutine cancellation is not converted into a
        // NetworkError result. This catch must stay above the Exception catch because
        // CancellationException is a subclass of Exception.
        throw e
    } catch (e: Exception) {
        // Exceptions with no message fall back to the fixed text "Network error".
        CloseOrderApiResult.NetworkError(e.message ?: "Network error")
    }

    // Suspend calls that download the collections, visits and supplier payments
    // sync data from the desktop API.
    suspend fun downloadCollections(since: Long): CollectionsSyncDownloadResponse {
        // since is written into the query as a plain number. This method does no status check of
        // its own: the body is deserialized as the response type, and any failure propagates to
        // the caller.
        return client.get("${baseUrl}desktop/collections?since=$since").body()
    }

    suspend fun downloadVisits(since: Long): VisitsSyncDownloadResponse {
        // Visits follow the same GET-with-since pattern, with no local error handling.
        return client.get("${baseUrl}desktop/visits?since=$since").body()
    }

    suspend fun downloadSupplierPayments(since: Long): SupplierPaymentsSyncDownloadResponse {
        // Reads supplier payments from the same path that uploadSupplierPayments posts to.
        return client.get("${baseUrl}desktop/supplier-payments?since=$since").body()
    }

    /**
     * GET desktop/adjustments?since=<since>
     */
    suspend fun downloadAdjustments(since: Long): AdjustmentsSyncDownloadResponse {
        // Builds the same kind of URL as the downloads above, only split into separate steps.
        val url = "${baseUrl}desktop/adjustments?since=${since}"
        val response = client.get(url)
        return response.body<AdjustmentsSyncDownloadResponse>()
    }

    /**
     * GET desktop/expenses?since=<since>
     */
    suspend fun downloadExpenses(since: Long): ExpensesSyncDownloadResponse {
        val url = "${baseUrl}desktop/expenses?since=${since}"
        // As in downloadAdjustments, the status is not checked before body() deserializes the
        // response.
        val response = client.get(url)
        return response.body<ExpensesSyncDownloadResponse>()
    }

    /**
     * POST desktop/van-loads; returns whether the server answered with a success status.
     */
    suspend fun uploadVanLoads(entries: List<VanLoadWithChildrenEntry>): Boolean {
        // The entries are already request-level objects, so they are wrapped directly without a
        // toDto mapping.
        val response = client.post("${baseUrl}desktop/van-loads") {
            setBody(VanLoadSyncUploadRequest(entries))
        }
        // Returns true only for a 2xx status. Exceptions from the client propagate to the caller.
        return response.status.isSuccess()
    }
}
