package pub.fury.pay.order.remote

import app.network.ApiProvider
import app.network.ApiResponse
import app.user.UserProps
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The backend's orders and payments. */
interface OrderApi {
    @FormUrlEncoded
    @POST("pay/titan/order/create")
    suspend fun create(
        @Field("product_id") productId: String,
        @Field("product_type") productType: String,
        @Field("item_code") itemCode: String,
        @Field("extra_info") extraInfo: String,
        @Field("coupon_id") couponId: Long,
        @Field("app_type") appType: Int
    ): CreateResult

    /** Tells the backend that the payment SDK paid [orderId]; the answer is the transaction it booked. */
    @FormUrlEncoded
    @POST("pay/titan/order/confirm")
    fun confirm(
        @Field("sid") sid: String,
        @Field("order_id") orderId: String,
        @Field("transaction_id") transactionId: String
    ): Call<ApiResponse<String>>

    /** The same for a VIP order; the answer is the account, now VIP. */
    @FormUrlEncoded
    @POST("pay/titan/order/confirm_vip")
    fun confirmVip(
        @Field("sid") sid: String,
        @Field("order_id") orderId: String,
        @Field("transaction_id") transactionId: String
    ): Call<ApiResponse<UserProps>>

    /** The VIP products on sale. */
    @FormUrlEncoded
    @POST("pay/titan/vip_products")
    fun vipProducts(@Field("sid") sid: String): Call<ApiResponse<List<VipProduct>>>

    /** An order as the backend made it, in its envelope. */
    class CreateResult(val code: Int, val msg: String?, val data: Order?)

    class Order(val orderId: String)

    class VipProduct(val sn: String, val title: String, val price: Int)

    companion object {
        fun instance(): OrderApi = ApiProvider.DEFAULT.retrofit().create(OrderApi::class.java)
    }
}
