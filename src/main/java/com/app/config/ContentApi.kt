package com.app.config

import app.base.http.ApiClient
import app.base.http.ApiResult
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.velviria.belrera.bean.CaseItemEntity
import com.velviria.belrera.bean.OrderEntity
import com.velviria.belrera.bean.SearchEntity
import com.velviria.belrera.bean.SearchHotTagsEntity
import com.velviria.belrera.bean.TalkEntity
import com.velviria.belrera.bean.VipInfoEntity

import io.reactivex.Observable

/**
 * The content and VIP endpoints of the API host (ApiHelper.getUrl), all in one place. Every answer
 * is the envelope {code, msg, data}; a refusal has an HTTP status of 400 or more.
 */
object ContentApi {
    const val SEARCH = "/app/search"
    const val HOT_TAGS = "/app/search/tags"
    const val TALK_LIST = "/app/talk/list"
    const val CASE_LIST = "/app/case/list"
    const val VIP_PRODUCTS = "/auth/vip/products"
    const val VIP_PRODUCT = "/auth/vip/product"
    const val VIP_ORDER = "/auth/vip/order"
    const val VIP_STATUS = "/auth/vip/status"

    /** The code in a refusal of a page that only a VIP may see. */
    const val VIP_REQUIRED = 403001

    const val PAGE_SIZE = 10

    /** mode is "talk" for a text the other person sent, "keyword" for a keyword or tag; page counts from 1. */
    fun search(keyword: String, talkMode: Boolean, page: Int): Observable<SearchEntity> =
        ApiClient.get(SEARCH, mapOf("keyword" to keyword, "mode" to if (talkMode) "talk" else "keyword",
            "page" to page.toString(), "size" to PAGE_SIZE.toString()), SearchEntity::class.java)

    fun hotTags(): Observable<SearchHotTagsEntity> =
        ApiClient.get(HOT_TAGS, emptyMap(), SearchHotTagsEntity::class.java)

    fun talkList(page: Int): Observable<TalkEntity> =
        ApiClient.get(TALK_LIST, mapOf("page" to page.toString(), "size" to "20"), TalkEntity::class.java)

    fun caseList(tab: String, page: Int): Observable<CaseItemEntity> =
        ApiClient.get(CASE_LIST, mapOf("tab" to tab, "page" to page.toString(), "size" to PAGE_SIZE.toString()),
            CaseItemEntity::class.java)

    /** The VIP products: {data: [{id, name, description, amount, original_amount, currency, days}]}. */
    fun vipProducts(): Observable<ApiResult<List<OrderEntity.ProductsBean.ListBean>>> =
        ApiClient.get(VIP_PRODUCTS, emptyMap(),
            object : TypeToken<ApiResult<List<OrderEntity.ProductsBean.ListBean>>>() {}.type)

    /** One VIP product as the pay server describes it (ProductInfoCallback reads it): {data: {product_name, ...}}. */
    fun vipProduct(productId: String): Observable<JsonObject> =
        ApiClient.get(VIP_PRODUCT, mapOf("product_id" to productId), JsonObject::class.java)

    /** Creates an unpaid order from its params (OrderAsync.buildOrderParams): {data: order with the signed pay_data}. */
    fun vipOrder(order: String): Observable<ApiResult<JsonObject>> =
        ApiClient.post(VIP_ORDER, mapOf("order" to order), object : TypeToken<ApiResult<JsonObject>>() {}.type)

    /** The logged-in user's VIP state (VipInfoEntity). */
    fun vipStatus(): Observable<VipInfoEntity> =
        ApiClient.get(VIP_STATUS, emptyMap(), VipInfoEntity::class.java)
}
