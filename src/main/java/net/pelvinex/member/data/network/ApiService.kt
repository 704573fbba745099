/*
 * Declares the member backend's endpoints for Retrofit as suspend functions, with paths relative
 * to the client's base URL. Every request and response body is a raw Gson JsonObject, so callers
 * write and read fields by name with no typed model to check them. Retrofit leaves a query
 * parameter out of the URL when it is passed as null, and that is how the optional filters stay
 * off unless given. On a non-success HTTP status a suspend call throws instead of returning the
 * error body.
 */
package net.pelvinex.member.data.network

import com.google.gson.JsonObject

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    @POST("v1/login")
    suspend fun login(@Body body: JsonObject): JsonObject

    @POST("v1/logout")
    suspend fun logout(): JsonObject

    @POST("v1/notification/register")
    suspend fun registerNotificationToken(@Body body: JsonObject): JsonObject

    @POST("v1/notification/unregister")
    suspend fun unregisterNotificationToken(@Body body: JsonObject): JsonObject

    @POST("v1/notification/cancel-login")
    suspend fun cancelLogin(@Body body: JsonObject): JsonObject

    /**
     * The defaults ask for page 1 with 20 items. unread_only is typed Int rather than Boolean, so
     * a caller sends a number for it.
     */
    @GET("v1/notifications")
    suspend fun getNotifications(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20,
        @Query("type") type: String? = null,
        @Query("unread_only") unreadOnly: Int? = null
    ): JsonObject

    @GET("v1/notifications/unread-count")
    suspend fun getNotificationUnreadCount(): JsonObject

    /**
     * The Int id fills the {id} path segment. The vehicle-rental ids below are Long instead.
     */
    @POST("v1/notifications/{id}/read")
    suspend fun markNotificationRead(@Path("id") id: Int): JsonObject

    @POST("v1/notifications/read-all")
    suspend fun markAllNotificationsRead(): JsonObject

    @DELETE("v1/notifications/{id}")
    suspend fun deleteNotification(@Path("id") id: Int): JsonObject

    @GET("v1/sessions")
    suspend fun getSessions(): JsonObject

    @GET("v1/home")
    suspend fun getHomeData(): JsonObject

    /**
     * page has no default and must always be given. The date, destination and status filters are
     * only sent when they are non-null. Their formats are left to the server and are not checked
     * here.
     */
    @GET("v1/transactions")
    suspend fun getTransactions(
        @Query("page") page: Int,
        @Query("per_page") perPage: Int = 20,
        @Query("start_date") startDate: String? = null,
        @Query("end_date") endDate: String? = null,
        @Query("destination") destination: String? = null,
        @Query("status") status: String? = null
    ): JsonObject

    /**
     * Both identifiers are optional, so a call with neither of them sends an empty query. The
     * caller picks which one to pass.
     */
    @GET("v1/transactions/detail")
    suspend fun getTransactionDetail(
        @Query("ref_id") refId: String? = null,
        @Query("id") id: String? = null
    ): JsonObject

    /**
     * savingsTransfer posts to this same v1/actions path. Only the JsonObject body sent tells the
     * two requests apart.
     */
    @POST("v1/actions")
    suspend fun performAction(@Body body: JsonObject): JsonObject

    @GET("v1/events")
    suspend fun getEvents(): JsonObject

    @GET("v1/products")
    suspend fun getProductsNew(
        @Query("product_id") productId: String,
        @Query("validator_version") validatorVersion: Int? = null
    ): JsonObject

    @GET("v1/payment-methods")
    suspend fun getPaymentMethods(): JsonObject

    @GET("v1/profile")
    suspend fun getProfile(): JsonObject

    @POST("v1/profile/update")
    suspend fun updateProfile(@Body body: JsonObject): JsonObject

    /**
     * The annotation gives no part name, so the caller must build the MultipartBody.Part with its
     * form field name and file content type.
     */
    @Multipart
    @POST("v1/profile/upload-photo")
    suspend fun uploadProfilePhoto(@Part photo: MultipartBody.Part): JsonObject

    @GET("v1/user-program-settings")
    suspend fun getUserProgramSettings(): JsonObject

    /**
     * This uses the same path as the GET above. Only the HTTP method separates reading the
     * settings from updating them.
     */
    @POST("v1/user-program-settings")
    suspend fun updateUserProgramSettings(@Body body: JsonObject): JsonObject

    @GET("v1/transfers/{ref}")
    suspend fun getTransferDetail(@Path("ref") ref: String): JsonObject

    // ── Vehicle Rental ──────────────────────────────────────────

    @GET("v1/vehicle-rental/vehicles")
    suspend fun listVehicles(): JsonObject

    @POST("v1/vehicle-rental/vehicles")
    suspend fun storeVehicle(@Body body: JsonObject): JsonObject

    @DELETE("v1/vehicle-rental/vehicles/{id}")
    suspend fun deleteVehicle(@Path("id") id: Long): JsonObject

    @GET("v1/vehicle-rental/orders")
    suspend fun listOrders(): JsonObject

    @POST("v1/vehicle-rental/orders")
    suspend fun storeOrder(@Body body: JsonObject): JsonObject

    /**
     * This is the only PUT here, and it combines a Long path id with a JSON body.
     */
    @PUT("v1/vehicle-rental/orders/{id}/status")
    suspend fun updateOrderStatus(
        @Path("id") id: Long,
        @Body body: JsonObject
    ): JsonObject

    // ── Withdrawal ──────────────────────────────────────────────────────────

    @GET("v1/profile/withdrawal-account")
    suspend fun getWithdrawalAccount(): JsonObject

    @POST("v1/profile/withdrawal-account")
    suspend fun updateWithdrawalAccount(@Body body: JsonObject): JsonObject

    @POST("v1/wallet/withdraw")
    suspend fun withdraw(@Body body: JsonObject): JsonObject

    /**
     * The default page size here is 15, while notifications and invitations use 20.
     */
    @GET("v1/wallet/withdrawals")
    suspend fun getWithdrawals(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 15
    ): JsonObject

    // ── Savings ──────────────────────────────────────────────────────────────

    @GET("v1/savings")
    suspend fun getSavings(): JsonObject

    @GET("v1/savings/available-types")
    suspend fun getAvailableSavingTypes(): JsonObject

    @POST("v1/savings/add")
    suspend fun addSaving(@Body body: JsonObject): JsonObject

    @POST("v1/actions")
    suspend fun savingsTransfer(@Body body: JsonObject): JsonObject

    /**
     * The path segment type selects the savings kind, and the separate type query filters the
     * mutations. The Kotlin names savingsType and mutationType keep the two apart.
     */
    @GET("v1/savings/{type}/mutations")
    suspend fun getSavingsMutations(
        @Path("type") savingsType: String,
        @Query("page") page: Int? = null,
        @Query("start_date") startDate: String? = null,
        @Query("end_date") endDate: String? = null,
        @Query("type") mutationType: String? = null,
        @Query("wallet_id") walletId: Int? = null
    ): JsonObject

    // ── Payout Methods ────────────────────────────────────────────────────────

    @GET("v1/payout-methods")
    suspend fun getPayoutMethods(): JsonObject

    // ── Invitations ───────────────────────────────────────────────────────────

    @GET("v1/members/search")
    suspend fun searchMembers(@Query("q") query: String): JsonObject

    @GET("v1/invitations")
    suspend fun getInvitations(
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 20
    ): JsonObject

    @GET("v1/invitations/allowed-member-types")
    suspend fun getAllowedMemberTypes(): JsonObject

    @POST("v1/invitations")
    suspend fun createInvitation(@Body body: JsonObject): JsonObject

    @POST("v1/invitations/{id}/resend")
    suspend fun resendInvitation(@Path("id") id: Int): JsonObject

    @POST("v1/invitations/{id}/cancel")
    suspend fun cancelInvitation(@Path("id") id: Int): JsonObject

    // ── Login Status ──────────────────────────────────────────────────────────

    @GET("v1/login-status")
    suspend fun checkLoginStatus(
        @Query("request_token") requestToken: String
    ): JsonObject
}
