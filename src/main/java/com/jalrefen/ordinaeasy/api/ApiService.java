/*
 * Declares the Retrofit contract the app uses to reach its backend: each method maps to one
 * endpoint path, and Retrofit builds the HTTP request from the annotations at runtime. Nearly
 * every request is a form-encoded POST whose keys come from the @Field strings, and almost every
 * one carries manager_id. Responses are decoded into the JsonArrayResponse or
 * JsonObjectGeocodeAddress wrapper, parameterised by a model class. Each method returns a Retrofit
 * Call, so nothing is sent until the caller executes or enqueues it. Several methods share one
 * endpoint path and differ only in the fields they send.
 */
package com.jalrefen.ordinaeasy.api;

import com.google.gson.JsonObject;
import com.jalrefen.ordinaeasy.CommonBean.JsonArrayResponse;
import com.jalrefen.ordinaeasy.CommonBean.JsonObjectGeocodeAddress;
import com.jalrefen.ordinaeasy.model.ArtistListModel;
import com.jalrefen.ordinaeasy.model.BookingHourDetailModel;
import com.jalrefen.ordinaeasy.model.CartItemModel;
import com.jalrefen.ordinaeasy.model.CouponModel;
import com.jalrefen.ordinaeasy.model.DateTimeModel;
import com.jalrefen.ordinaeasy.model.DiscountModel;
import com.jalrefen.ordinaeasy.model.FavouriteModel;
import com.jalrefen.ordinaeasy.model.GeocodeAddressModel;
import com.jalrefen.ordinaeasy.model.LoyaltyModel;
import com.jalrefen.ordinaeasy.model.NotificationModel;
import com.jalrefen.ordinaeasy.model.ParentManagerContentDataModel;
import com.jalrefen.ordinaeasy.model.PostOrderModel;
import com.jalrefen.ordinaeasy.model.ProductDetailModel;
import com.jalrefen.ordinaeasy.model.ProductListModel;
import com.jalrefen.ordinaeasy.model.ScratchModel;
import com.jalrefen.ordinaeasy.model.ScratchPrizeModel;
import com.jalrefen.ordinaeasy.model.StoreModel;
import com.jalrefen.ordinaeasy.model.SubCategoryModel;
import com.jalrefen.ordinaeasy.model.UserModel;
import com.jalrefen.ordinaeasy.model.WalletTransactionModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Arguments are plain String or RequestBody values bound by position. Swapping two arguments at a
 * call site still compiles and sends each value under the other's key, so check the annotation
 * order when calling.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("getManagerDetail")
    Call<JsonArrayResponse<ParentManagerContentDataModel>> getManagerDetail(@Field("manager_id") String manager_id
    );

    /**
     * Credentials and the device fields device_type, device_token and device_id travel in one form
     * body. callUpdateUserTokenApi later sends the token again, using user_id instead of
     * credentials.
     */
    @FormUrlEncoded
    @POST("doLoginV1")
    Call<JsonArrayResponse<UserModel>> loginApi(@Field("manager_id") String manager_id,
                                                @Field("email") String email,
                                                @Field("password") String password,
                                                @Field("device_type") String device_type,
                                                @Field("device_token") String device_token,
                                                @Field("device_id") String device_id
    );

    @FormUrlEncoded
    @POST("doUpdateDeviceToken")
    Call<JsonArrayResponse<UserModel>> callUpdateUserTokenApi(@Field("manager_id") String manager_id,
                                                              @Field("user_id") String user_id,
                                                              @Field("device_type") String device_type,
                                                              @Field("device_token") String device_token);

    /**
     * Posts to the same AddItemInCart path as postItemInCart. Beyond the identity keys and type,
     * this one carries only cart_id and ingredient_group, so the type value and the smaller field
     * set are all that tell the two requests apart.
     */
    @FormUrlEncoded
    @POST("AddItemInCart")
    Call<JsonArrayResponse<CartItemModel>> removeItemInCart(
            @Field("manager_id") String manager_id, @Field("user_id") String user_id,
            @Field("device_id") String device_id, @Field("type") String type,
            @Field("cart_id") String cart_id, @Field("ingredient_group") String ingredient_group);

    /**
     * Twenty string fields are bound by position. order_array carries the whole order as one
     * string, so the caller serialises it before the call. The keys latitute and longitute are
     * sent exactly as written in the annotations: renaming the Java parameters lat and lng changes
     * nothing on the wire, while editing the annotation strings does. discount_history_id is the
     * same key that removeDiscountCode sends.
     */
    @FormUrlEncoded
    @POST("postOrderByUserV2")
    Call<JsonArrayResponse<PostOrderModel>> postOrderByUserApi(
            @Field("manager_id") String manager_id, @Field("user_id") String user_id,
            @Field("device_id") String device_id, @Field("book_date") String bookDate,
            @Field("book_time") String bookTime, @Field("location") String location,
            @Field("latitute") String lat, @Field("longitute") String lng,
            @Field("order_array") String order_array, @Field("payment_type") String payment_type,
            @Field("notes") String notes, @Field("discount_type") String discount_type,
            @Field("discount_price") String discount_price,
            @Field("discount_setting_id") String discount_setting_id,
            @Field("discount_history_id") String discount_history_id,
            @Field("loyalty_reward_price") String loyalty_reward_price,
            @Field("order_type") String order_type,
            @Field("delivery_time") String delivery_time,
            @Field("wallet_amount") String wallet_amount,
            @Field("phone_number") String phone_number);


    // Requests the given absolute URL instead of the base URL
    @GET
    Call<JsonObjectGeocodeAddress<GeocodeAddressModel>> getGeocodeAddress(
            @Url String url);

    /**
     * Besides order_id it carries notification_id, the same key that deleteNotification and
     * postNotificationUnreadCount send.
     */
    @FormUrlEncoded
    @POST("getOrderDetail")
    Call<JsonArrayResponse<PostOrderModel>> getOrderDetail(
            @Field("manager_id") String manager_id, @Field("user_id") String user_id,
            @Field("order_id") String order_id, @Field("notification_id") String notification_id);

    /**
     * Carries device_id, the profile fields and the location triple (location, latitute,
     * longitute) in one request, and decodes into the same UserModel list as loginApi.
     */
    @FormUrlEncoded
    @POST("doSignupV1")
    Call<JsonArrayResponse<UserModel>> signupApi(
            @Field("manager_id") String manager_id,
            @Field("device_id") String device_id,
            @Field("name") String name,
            @Field("last_name") String last_name,
            @Field("email") String email,
            @Field("password") String password,
            @Field("phone") String phone,
            @Field("device_type") String device_type,
            @Field("device_token") String device_token,
            @Field("location") String location,
            @Field("latitute") String lat,
            @Field("longitute") String lng);

    /**
     * Three methods post to updateUserDetail: this form version, the multipart
     * updateUserDetailWithProfile and changePassword. Each sends a type field, and their field
     * sets differ, so the type value and the fields present are what distinguish the requests.
     */
    @FormUrlEncoded
    @POST("updateUserDetail")
    Call<JsonArrayResponse<UserModel>> updateUserDetail(
            @Field("type") String type, @Field("user_id") String user_id,
            @Field("manager_id") String manager_id,
            @Field("first_name") String first_name, @Field("last_name") String last_name,
            @Field("email") String email, @Field("phone") String phone,
            @Field("location") String location, @Field("latitute") String lat,
            @Field("longitute") String lng);

    /**
     * This endpoint uses the keys latitude and longitude rather than the latitute/longitute keys
     * of the order and profile calls. It decodes into the same wrapper type as getGeocodeAddress,
     * so callers can handle either lookup's result the same way.
     */
    @FormUrlEncoded
    @POST("getAddressFromLanLong")
    Call<JsonObjectGeocodeAddress<GeocodeAddressModel>> getAddressFromLanLong(
            @Field("manager_id") String manager_id,
            @Field("latitude") String lat,
            @Field("longitude") String lng
    );

    /**
     * Takes the same order_array string and location triple as postOrderByUserApi, but returns
     * DateTimeModel entries instead of an order.
     */
    @FormUrlEncoded
    @POST("verifyOrder")
    Call<JsonArrayResponse<DateTimeModel>> verifyOrderApi(
            @Field("manager_id") String manager_id,
            @Field("order_array") String order_array,
            @Field("location") String location,
            @Field("latitute") String lat,
            @Field("longitute") String lng,
            @Field("user_id") String user_id);


    @Multipart
    @POST("updateUserDetail")
    Call<JsonArrayResponse<UserModel>> updateUserDetailWithProfile(
            @Part MultipartBody.Part profile_image,
            @Part("type") RequestBody type,
            @Part("user_id") RequestBody user_id,
            @Part("manager_id") RequestBody manager_id,

            @Part("first_name") RequestBody first_name,
            @Part("last_name") RequestBody last_name,
            @Part("email") RequestBody email,
            @Part("phone") RequestBody phone,
            @Part("image_rotation") RequestBody image_rotation,

            @Part("location") RequestBody location,
            @Part("latitute") RequestBody latitute,
            @Part("longitute") RequestBody longitute);


    /**
     * The Java parameter is named player_id, but the wire key is user_id, as in postScratchHistory
     * and postFavoriteProduct.
     */
    @FormUrlEncoded
    @POST("getScratchCardDetail")
    Call<JsonArrayResponse<ScratchModel>> playerPlayScratchCard(
            @Field("manager_id") String manager_id, @Field("user_id") String player_id
    );

    /**
     * Declared with a raw JsonArrayResponse, so no element model is bound and callers get no typed
     * entries.
     */
    @FormUrlEncoded
    @POST("postScratchHistory")
    Call<JsonArrayResponse> postScratchHistory(
            @Field("manager_id") String manager_id, @Field("user_id") String player_id,
            @Field("scratch_card_id") String scratch_card_id,
            @Field("type_status") String type_status);

    /**
     * Sends category_id, product_id and favourite_id together with a type value. Like
     * postScratchHistory, the result is untyped.
     */
    @FormUrlEncoded
    @POST("postFavoriteProduct")
    Call<JsonArrayResponse> postFavoriteProduct(  @Field("type") String type,
                                                  @Field("manager_id") String manager_id,
                                                  @Field("user_id") String player_id,
                                                  @Field("category_id") String category_id,
                                                  @Field("product_id") String product_id,
                                                  @Field("favourite_id") String favourite_id
    );

    /**
     * start_limit is a String like every other field, so a numeric counter held by the caller must
     * be converted first. The same key appears in the coupon, favourite, order, product, search,
     * prize and article lists.
     */
    @FormUrlEncoded
    @POST("getNotificationList")
    Call<JsonArrayResponse<NotificationModel>> getNotificationList(@Field("manager_id") String manager_id,
                                                                   @Field("user_id") String user_id,
                                                                   @Field("start_limit") String start_limit);

    @FormUrlEncoded
    @POST("deleteNotification")
    Call<JsonArrayResponse<NotificationModel>> deleteNotification(@Field("manager_id") String manager_id,
                                                                  @Field("user_id") String user_id,
                                                                  @Field("notification_id") String notification_id);

  /**
   * This method and postScratchHistoryStatus post the same five keys to redeemPrizeStatus with
   * identical types, so the request is the same whichever one is called. The Java parameter
   * scratch_price_history_id is sent under the key id.
   */
  @FormUrlEncoded
    @POST("redeemPrizeStatus")
    Call<JsonArrayResponse<CouponModel>> redeemCoupon(@Field("manager_id") String manager_id,
                                                      @Field("user_id") String user_id,
                                                      @Field("id") String scratch_price_history_id,
                                                      @Field("password") String password,
                                                      @Field("type") String type
                                      );

    @FormUrlEncoded
    @POST("redeemPrizeStatus")
    Call<JsonArrayResponse<CouponModel>> postScratchHistoryStatus(@Field("manager_id") String manager_id,
                                                                  @Field("user_id") String user_id,
                                                                  @Field("id") String
                                                                          scratch_price_history_id,

                                                           @Field("password") String password,
                                                           @Field("type") String type
    );

    /**
     * Sends only manager_id and the location triple, with no user or cart keys, and the response
     * is untyped.
     */
    @FormUrlEncoded
    @POST("getDeliveryCost")
    Call<JsonArrayResponse> getDeliveryCost(@Field("manager_id") String manager_id,
                                            @Field("location") String location,
                                            @Field("latitute") String lat,
                                            @Field("longitute") String lng);

    /**
     * Posts to resetPassword with only manager_id and email, and decodes the result as UserModel
     * entries.
     */
    @FormUrlEncoded
    @POST("resetPassword")
    Call<JsonArrayResponse<UserModel>> forgotPasswordApi(@Field("manager_id") String manager_id,
                                                             @Field("email") String email);

    /**
     * Beyond type and the identity keys, it sends only old_password and new_password. The profile
     * fields of updateUserDetail are left out entirely rather than sent empty.
     */
    @FormUrlEncoded
    @POST("updateUserDetail")
    Call<JsonArrayResponse<UserModel>> changePassword( @Field("type")
                    String type,
    @Field("user_id") String user_id,
    @Field("manager_id") String manager_id, @Field("old_password") String old_password,
    @Field("new_password") String new_password );

    @FormUrlEncoded
    @POST("getCouponListV1")
    Call<JsonArrayResponse<CouponModel>> getCouponList(@Field("manager_id") String manager_id,
                                                       @Field("user_id") String user_id,
                                                       @Field("start_limit") String start_limit
    );

    @FormUrlEncoded
    @POST("getLoyaltyPoint")
    Call<JsonArrayResponse<LoyaltyModel>> getLoyaltyPoint(@Field("manager_id") String manager_id,
                                                          @Field("user_id") String user_id
    );

    @FormUrlEncoded
    @POST("getUserDetail")
    Call<JsonArrayResponse<UserModel>> getUserDetail(@Field("manager_id") String manager_id,
                                                     @Field("user_id") String user_id);


    /**
     * Returns BookingHourDetailModel entries for the given manager and user. Callers choosing a
     * date and time for sendBookTableRequest can read them from here.
     */
    @FormUrlEncoded
    @POST("getBookingHourDetail")
    Call<JsonArrayResponse<BookingHourDetailModel>> getBookingHourDetail(
            @Field("manager_id") String manager_id,
            @Field("user_id") String user_id);

    /**
     * Date, time and seat count all travel as strings, so the caller formats them. phone_number is
     * sent here as in postOrderByUserApi.
     */
    @FormUrlEncoded
    @POST("sendBookTableRequest")
    Call<JsonArrayResponse> sendBookTableRequest(
            @Field("manager_id") String manager_id,
            @Field("user_id") String user_id,
            @Field("book_type") String book_type,
            @Field("book_date") String book_date,
            @Field("book_time") String book_time,
            @Field("number_of_seats") String number_of_seats,
            @Field("notes") String notes,
            @Field("phone_number") String phone_number
    );


    /**
     * Sends the same notification_id key as deleteNotification, and the response is untyped.
     */
    @FormUrlEncoded
    @POST("postNotificationUnreadCount")
    Call<JsonArrayResponse> postNotificationUnreadCount(
            @Field("manager_id") String manager_id,
            @Field("user_id") String user_id,
            @Field("notification_id") String notification_id
    );

    /**
     * Sends device_id like the cart calls and decodes into the same CartItemModel list as
     * getCartItemApi.
     */
    @FormUrlEncoded
    @POST("RepeatOrder")
    Call<JsonArrayResponse<CartItemModel>> repeatOrderByUser(
            @Field("manager_id") String manager_id,
            @Field("user_id") String user_id,
            @Field("order_id") String order_id,
            @Field("device_id") String device_id

    );


    /**
     * Sends name, email, phone_number and query alongside the identity keys, and decodes the reply
     * as UserModel entries.
     */
    @FormUrlEncoded
    @POST("postContactDetail")
    Call<JsonArrayResponse<UserModel>> postContactDetailApi(
            @Field("manager_id") String manager_id, @Field("user_id") String user_id,
            @Field("name") String name, @Field("email") String email,
            @Field("phone_number") String phone_number, @Field("query") String query);

    /**
     * The code is sent under discount_code, and the reply is decoded as DiscountModel, the same
     * type removeDiscountCode returns.
     */
    @FormUrlEncoded
    @POST("getDiscountPrice")
    Call<JsonArrayResponse<DiscountModel>> getDiscountPrice(
            @Field("manager_id") String manager_id, @Field("user_id") String user_id,
            @Field("discount_code") String discount_code);

   /**
    * The applied discount is identified by discount_history_id rather than by the code sent to
    * getDiscountPrice.
    */
   @FormUrlEncoded
    @POST("removeDiscountCode")
    Call<JsonArrayResponse<DiscountModel>> removeDiscountCode(
    @Field("manager_id") String manager_id, @Field("user_id") String user_id,
    @Field("discount_history_id") String discount_history_id);

    /**
     * Only user_id and device_type are sent, with no manager_id and no device_token.
     */
    @FormUrlEncoded
    @POST("doLogout")
    Call<JsonArrayResponse> doLogoutApi(@Field("user_id") String user_id,
                                                @Field("device_type") String device_type);

    /**
     * Scoped by store_manager_id rather than manager_id, and uses the latitude/longitude keys
     * rather than latitute/longitute.
     */
    @FormUrlEncoded
    @POST("getNearByStoreList")
    Call<JsonArrayResponse<StoreModel>> getNearByStoreListApi(@Field("store_manager_id") String store_manager_id,
                                                              @Field("latitude") String latitude,
                                                              @Field("longitude") String longitude
    );

    /**
     * Returns a plain Gson JsonObject instead of a response wrapper, so callers read its members
     * by name themselves. previous_manager_id is sent alongside the new manager_id and the device
     * token.
     */
    @FormUrlEncoded
    @POST("selectStoreAndLogin")
    Call<JsonObject> selectStoreAndLogin(@Field("manager_id") String manager_id,
                                               @Field("user_id") String user_id,
                                               @Field("previous_manager_id") String previous_manager_id,
                                               @Field("device_type") String device_type,
                                               @Field("device_token") String device_token
    );

    /**
     * The order of keys here is manager_id, product_id, user_id, so positional callers must pass
     * product_id second.
     */
    @FormUrlEncoded
    @POST("getProductDetailV2")
    Call<JsonArrayResponse<ProductDetailModel>> getProductDetailApi(
            @Field("manager_id") String manager_id, @Field("product_id") String product_id,
            @Field("user_id") String user_id);

    /**
     * category_id and sub_category_id are both sent on every call, together with start_limit.
     */
    @FormUrlEncoded
    @POST("getProductList")
    Call<JsonArrayResponse<ProductListModel>> getProductListApi(
            @Field("manager_id") String manager_id, @Field("category_id") String category_id,
            @Field("sub_category_id") String sub_category_id, @Field("start_limit") String start_limit);


    /**
     * The search key is sent as serach_keyword, exactly as written in the annotation.
     */
    @FormUrlEncoded
    @POST("getSearchProduct")
    Call<JsonArrayResponse<ProductListModel>> getSearchProduct(
            @Field("manager_id") String manager_id,
            @Field("serach_keyword") String serach_keyword,
            @Field("start_limit") String start_limit);


    @FormUrlEncoded
    @POST("getFavouriteList")
    Call<JsonArrayResponse<FavouriteModel>> getFavouriteList(@Field("manager_id") String manager_id,
                                                              @Field("user_id") String user_id,
                                                              @Field("start_limit") String start_limit);

    /**
     * Returns PostOrderModel entries, the same model that getOrderDetail and getMyOrders return.
     */
    @FormUrlEncoded
    @POST("cancelOrderByUser")
    Call<JsonArrayResponse<PostOrderModel>> cancelOrderByUser( @Field("manager_id") String manager_id,
                                                               @Field("user_id") String user_id,
                                                               @Field("order_id") String order_id
    );


    /**
     * Sends fifteen fields to AddItemInCart, among them both user_id and device_id, as
     * getCartItemApi and removeItemInCart do. Product choices such as crust_id, ingredient_id,
     * product_format_id and the default-ingredient add/remove lists each travel as one string, so
     * any list is joined by the caller.
     */
    @FormUrlEncoded
    @POST("AddItemInCart")
    Call<JsonArrayResponse<CartItemModel>> postItemInCart(
            @Field("manager_id") String manager_id, @Field("user_id") String user_id,
            @Field("device_id") String device_id, @Field("type") String type,
            @Field("category_id") String category_id, @Field("product_id") String product_id,
            @Field("crust_id") String crust_id, @Field("ingredient_id") String ingredient_id,
            @Field("quantity") String quantity, @Field("text_ingredient") String text_ingredient,
            @Field("cart_id") String cart_id, @Field("product_format_id") String product_format_id,
            @Field("ingredient_group") String ingredient_group,
            @Field("default_ingredients_to_remove") String default_ingredients_to_remove,
            @Field("default_ingredients_to_add") String default_ingredients_to_add
    );


    /**
     * Identified by manager_id, user_id and device_id together, the same trio the cart-changing
     * calls send.
     */
    @FormUrlEncoded
    @POST("getCartItem")
    Call<JsonArrayResponse<CartItemModel>> getCartItemApi(
            @Field("manager_id") String manager_id, @Field("user_id") String user_id,
            @Field("device_id") String device_id);


    @FormUrlEncoded
    @POST("getMyOrders")
    Call<JsonArrayResponse<PostOrderModel>> getMyOrders(
            @Field("manager_id") String manager_id, @Field("user_id") String user_id,
            @Field("start_limit") String start_limit);

    @FormUrlEncoded
    @POST("getSubCategoryList")
    Call<JsonArrayResponse<SubCategoryModel>> getSubCategoryList(
            @Field("manager_id") String manager_id,
            @Field("category_id") String category_id
    );

    /**
     * Returns ScratchPrizeModel entries, separate from the ScratchModel returned by
     * playerPlayScratchCard.
     */
    @FormUrlEncoded
    @POST("getScratchPrizeList")
    Call<JsonArrayResponse<ScratchPrizeModel>> getScratchPrizeList(
            @Field("manager_id") String manager_id,
            @Field("user_id") String user_id,
            @Field("start_limit") String start_limit
    );

    /**
     * user_id comes before manager_id here, the reverse of most methods, so positional callers
     * must pass them in this order.
     */
    @FormUrlEncoded
    @POST("getwallettransaction")
    Call<JsonArrayResponse<WalletTransactionModel>> getWalletTransaction(
            @Field("user_id") String user_id,
            @Field("manager_id") String manager_id
    );

    /**
     * Sends no user_id, only manager_id and start_limit, and decodes into ArtistListModel entries.
     */
    @FormUrlEncoded
    @POST("getArticleList")
    Call<JsonArrayResponse<ArtistListModel>> getArticleList(
            @Field("manager_id") String manager_id,
            @Field("start_limit") String start_limit
    );
   /**
    * No password is sent. social_identifier and register_type are sent instead, alongside the
    * device and location fields that signupApi also sends.
    */
   @FormUrlEncoded
    @POST("do_social_login")
    Call<JsonArrayResponse<UserModel>> doSocialLogin(
            @Field("manager_id") String manager_id,
            @Field("device_id") String device_id,
            @Field("name") String name,
            @Field("device_type") String device_type,
            @Field("device_token") String device_token,
            @Field("location") String location,
            @Field("latitute") String latitute,
            @Field("longitute") String longitute,
            @Field("social_identifier") String social_identifier,
            @Field("register_type") String register_type,
            @Field("email") String email
    );

}
