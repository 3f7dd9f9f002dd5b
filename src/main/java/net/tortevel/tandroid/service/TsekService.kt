/*
 * Declares the app's HTTP API for Retrofit, which turns each annotated method into a request
 * against a base URL set where the service is built. Most calls are suspend functions that return
 * the decoded body directly. A few return Call, which sends nothing until executed or enqueued, or
 * Deferred, which needs a matching call adapter on the Retrofit instance. Paths without a leading
 * slash resolve under the base URL's path, while paths starting with a slash resolve from the host
 * root. Retrofit leaves out any form field or query parameter whose argument is null.
 */
package net.tortevel.tandroid.service

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import java.math.BigDecimal

import kotlinx.coroutines.Deferred

import okhttp3.RequestBody
import okhttp3.MultipartBody.Part as MultipartPart

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Endpoint definitions and URL paths
 */

interface TsekService {

    /**
     * The response is read as a JSON object, and a null username or password drops that field from
     * the form instead of sending it empty.
     */
    @POST("login")
    @FormUrlEncoded
    suspend fun login(@Field("username") username: String?,
              @Field("password") password: String?): JsonObject

    /**
     * A Kotlin caller that omits type and call_id still sends both, as an empty type and
     * call_id=0, because the defaults are filled in before Retrofit builds the request.
     */
    @POST("checkin")
    @FormUrlEncoded
    suspend fun checkin(@Field("latitude") latitude: Double,
                     @Field("longitude") longitude: Double,
                     @Field("accuracy") accuracy: Double,
                     @Field("provider") provider: String?,
                     @Field("battery") battery: Double,
                     @Field("type") type: String = "",
                     @Field("call_id") call_id: Long = 0L): String

    /**
     * The call id goes in the path, so id 42 posts to call/42/start; the other fields match
     * checkin, but accuracy is a Float here.
     */
    @POST("call/{id}/start")
    @FormUrlEncoded
    suspend fun startCall(@Path("id") id: Long, @Field("latitude") latitude: Double,
                        @Field("longitude") longitude: Double,
                        @Field("accuracy") accuracy: Float,
                        @Field("provider") provider: String?,
                        @Field("battery") battery: Double): Long

    /**
     * Same fields as startCall, posted to call/{id}/end, so id 42 gives call/42/end.
     */
    @POST("call/{id}/end")
    @FormUrlEncoded
    suspend fun endCall(@Path("id") id: Long, @Field("latitude") latitude: Double,
                      @Field("longitude") longitude: Double,
                      @Field("accuracy") accuracy: Float,
                      @Field("provider") provider: String?,
                      @Field("battery") battery: Double): Long

    /**
     * Returns an unstarted Call, so the caller must run execute or enqueue before any request goes
     * out.
     */
    @GET("sp.month")
    fun month(): Call<JsonObject>

    @GET("item/{code}")
    suspend fun item(@Path("code") code: String): JsonObject

    /**
     * Both values go in the query string, for example validate?user=7&token=abc, and the body must
     * convert to a Boolean.
     */
    @GET("validate")
    suspend fun verifySession(@Query("user") user: Long,
                              @Query("token") token: String): Boolean

    /**
     * The fixed limit=0 stays in the URL and t is appended after it, so t=100 requests
     * sync.d?limit=0&t=100.
     */
    @GET("sync.d?limit=0")
    suspend fun sync(@Query("t") t: Long): JsonObject

    @GET("android.v")
    suspend fun checkVersion(): JsonArray

    /**
     * Device details use field names with a leading underscore, and os is sent as an integer.
     */
    @POST("msg.register")
    @FormUrlEncoded
    fun register(@Field("msg_token") token: String?,
                 @Field("_device") device: String?,
                 @Field("_device_id") deviceId: String?,
                 @Field("_type") type: String?,
                 @Field("_os_version") os: Int): Call<Void>

    /**
     * Although this is a POST, every argument travels in the query string, with BigDecimal values
     * in their string form, and nothing goes in the body.
     */
    @POST("call.request_new")
    suspend fun newCallRequest(@Query("customer") customerId: String,
                       @Query("volume") volume: BigDecimal,
                       @Query("lines") lines: BigDecimal,
                       @Query("objectives") objectives: String,
                       @Query("planned") planned: Boolean): Long

    /**
     * Callback-style twin of ktxSendOrder that posts the same fields, and a null callId drops
     * call_id from the form.
     */
    @POST("order/u")
    @FormUrlEncoded
    fun sendOrder(@Field("customer_id") customerId: String,
                  @Field("remarks") remarks: String,
                  @Field("items") items: String,
                  @Field("call_id") callId: Long?,
                  @Field("order_start") order_start: Long,
                  @Field("order_end") order_date: Long,
                  @Field("latitude") latitude: Double,
                  @Field("longitude") longitude: Double): Call<JsonObject>

    /**
     * Suspend form of sendOrder, returning the decoded JSON object instead of a Call.
     */
    @POST("order/u")
    @FormUrlEncoded
    suspend fun ktxSendOrder(@Field("customer_id") customerId: String,
                  @Field("remarks") remarks: String,
                  @Field("items") items: String,
                  @Field("call_id") callId: Long?,
                  @Field("order_start") order_start: Long,
                  @Field("order_end") order_date: Long,
                  @Field("latitude") latitude: Double,
                  @Field("longitude") longitude: Double): JsonObject

    @GET("sync.calls")
    fun syncCalls(): Call<JsonObject>

    /**
     * Both postMessage overloads post to customer.post: this one sends a url-encoded form, and the
     * multipart one sends each map entry as a named part.
     */
    @FormUrlEncoded
    @POST("customer.post")
    fun postMessage(@Field("message") message: String,
                    @Field("customer") customerCode: String,
                    @Field("location") location: String): Call<Long>

    /**
     * The leading slash resolves from the host root, so code ABC gives /customer/ABC/json whatever
     * path the base URL has.
     */
    @GET("/customer/{code}/json")
    suspend fun getCustomerDetail(@Path("code") code: String): JsonObject

    @Multipart
    @POST("customer.post")
    fun postMessage(@PartMap parts: Map<String, RequestBody>): Call<Long>

    /**
     * Multipart overload of sendMessage: the named parts carry the text, and parts carries file
     * parts such as those made by Uri.toMultiPartBody.
     */
    @Multipart
    @POST("/posts")
    suspend fun sendMessage(@Part("message") message: String,
                    @Part("tags") tags: String = "",
                    @Part("message_type") type: String = "",
                    @Part parts: List<MultipartPart>): JsonObject

    /**
     * Text-only overload, sent as a url-encoded form.
     */
    @FormUrlEncoded
    @POST("/posts")
    suspend fun sendMessage(@Field("message") message: String, @Field("tags") tags: String = ""): JsonObject

    /**
     * Posts a new position for the customer whose code is in the path, and the reply is read as
     * plain text.
     */
    @FormUrlEncoded
    @POST("customer/{code}/location")
    suspend fun updateLocation(@Path("code") customerCode: String,
                       @Field("latitude") latitude: Double, @Field("longitude") longitude: Double,
                       @Field("accuracy") accuracy: Double, @Field("heading") heading: Double): String

    @FormUrlEncoded
    @POST("login.request")
    suspend fun requestAccess(
            @Field("username") username: String,
            @Field("manufacturer") manufacturer: String,
            @Field("model") model: String,
            @Field("product") product: String): String

    @GET("logout")
    suspend fun logout(): String

    @GET("orders.customer")
    suspend fun orders(@Query("customer") customerId: String): JsonArray

    /**
     * The id replaces the placeholder and output=json stays, so id 9 requests
     * order/v/9?output=json.
     */
    @GET("order/v/{id}?output=json")
    suspend fun orderDetail(@Path("id") orderId: String): JsonObject

    /**
     * Returns a Deferred that the caller must await, unlike the suspend methods.
     */
    @GET("/customer/u")
    fun rxUpdateCustomerFields(): Deferred<JsonArray>

    /**
     * paymentAmount is sent in BigDecimal's string form, and the other values go as given.
     */
    @FormUrlEncoded
    @POST("/customer/{code}/collection")
    suspend fun createCollection(@Path("code") customerCode: String,
                         @Field("payment_type") paymenType: String,
                         @Field("payment_date") paymentDate: String,
                         @Field("payment_amount") paymentAmount: BigDecimal,
                         @Field("payment_for") paymentFor: String): JsonObject

    @FormUrlEncoded
    @POST("/customer/n")
    fun rxNewCustomer(@Field("name") name: String,
                      @Field("street_address") street: String,
                      @Field("barangay") barangay: String,
                      @Field("town") town: String,
                      @Field("province") province: String,
                      @Field("latitude") latitude: Double,
                      @Field("longitude") longitude: Double): Deferred<Long>

    /**
     * Each map entry becomes one form field, so the caller chooses which customer fields to send.
     */
    @FormUrlEncoded
    @POST("/customer/u")
    fun rxUpdateCustomer(@FieldMap fields: Map<String, String>): Deferred<String>

    @GET("/salesman/")
    suspend fun salesReportAsync(): JsonObject

    @GET("q")
    suspend fun query(@Query("q") query: String): JsonObject

    /**
     * A null callId leaves call_id out of the form, so the inventory is posted without a call.
     */
    @FormUrlEncoded
    @POST("/customer/{code}/inventory")
    suspend fun sendInventory(@Path("code") customerCode: String,
                      @Field("items") items: String,
                      @Field("call_id") callId: Long?): JsonObject
}
