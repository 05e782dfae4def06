/*
 * Declares the Retrofit calls for gift redemption, OTP verification and signup bonus; each returns
 * a RedeemResponse, and most take a header map supplied per call.
 */
package com.lanbefen.mobile.free.atm.services;

import com.lanbefen.mobile.free.atm.firebase.RedeemResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface RetrofitService {

    @FormUrlEncoded
    @POST("app/onGiftRequest")
    Call<RedeemResponse> onGiftCardRequest(@HeaderMap Map<String, String> map, @Field("key") String key, @Field("amount") long amount, @Field("credits") long credits, @Field("email") String email, @Field("name") String name);

    /**
     * This overload posts to onGiftOtpVerification without the app/ prefix and without headers;
     * the one below adds both.
     */
    @FormUrlEncoded
    @POST("onGiftOtpVerification")
    Call<RedeemResponse> onGiftOtpVerification(@Field("uid") String uid, @Field("key") String key, @Field("auth") String auth);

    @FormUrlEncoded
    @POST("app/onGiftOtpVerification")
    Call<RedeemResponse> onGiftOtpVerification(@HeaderMap Map<String, String> map, @Field("uid") String uid, @Field("key") String key, @Field("auth") String auth);

    /**
     * Sends no body, only the headers from the map.
     */
    @POST("app/onSignupBonus")
    Call<RedeemResponse> onSignupBonus(@HeaderMap Map<String, String> map);
}
