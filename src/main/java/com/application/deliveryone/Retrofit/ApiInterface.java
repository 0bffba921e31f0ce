package com.application.deliveryone.Retrofit;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Every call sends its map as URL query parameters and returns the raw body as a String. Every
 * path is relative and resolves against RetrofitRestClient's base URL.
 */
public interface ApiInterface {

    //validation login
    @GET("ValidateDriverLogin")
    Call<String> login(@QueryMap HashMap<String, String> list);

    //forgot Password
    @GET("App_ForgorPassword")
    Call<String> callForgotPassword(@QueryMap HashMap<String, String> paramsForgotpwd);


    //addDriverLocation
    @GET("AddDriverLocation")
    Call<String> addDriverLocation (@QueryMap HashMap<String, String> list);
    //getDeliveryApi
    @GET("GetDriverDelivery")
    Call<String> getDeliveryApi (@QueryMap HashMap<String, String> list);


    //addNewDelivery
    @GET("AddDeliveryNew2")
    Call<String> addNewDelivery (@QueryMap HashMap<String, String> list);

    //startDelivery
    @GET("StartDelivery")
    Call<String> startDeliveryApi(@QueryMap HashMap<String, String> list);

    //cancelDelivery
    @GET("CancelDelivery")
    Call<String> cancelDeliveryApi(@QueryMap HashMap<String, String> list);

    //Info get api
    @GET("ResClientAdminGetFoodOrderDetail")
    Call<String> orderInfo (@QueryMap HashMap<String, String> paramsGetData);

    //EndDelivery api
    @GET("EndDelivery")
    Call<String> endDeliveryApi (@QueryMap HashMap<String, String> endDeliveryModelHashMap);

}
