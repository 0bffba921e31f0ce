package com.application.deliveryone.Retrofit;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * Every call sends its map as URL query parameters and returns the raw body as a String. Endpoints
 * given as full URLs ignore the base URL; the forgot-password path is relative and resolves
 * against it.
 */
public interface ApiInterface {

    //validation login
    @GET("https://deliveryapi.example/api/Delivery/ValidateDriverLogin")
    Call<String> login(@QueryMap HashMap<String, String> list);

    //forgot Password
    @GET("App_ForgorPassword")
    Call<String> callForgotPassword(@QueryMap HashMap<String, String> paramsForgotpwd);


    //addDriverLocation
    @GET("https://deliveryapi.example/api/Delivery/AddDriverLocation")
    Call<String> addDriverLocation (@QueryMap HashMap<String, String> list);
    //getDeliveryApi
    @GET("https://deliveryapi.example/api/Delivery/GetDriverDelivery")
    Call<String> getDeliveryApi (@QueryMap HashMap<String, String> list);


    /**
     * Like the other endpoints, this takes a full URL rather than a path relative to the base URL.
     */
    @GET("https://deliveryapi.example/api/Delivery/AddDeliveryNew2")
    Call<String> addNewDelivery (@QueryMap HashMap<String, String> list);

    //startDelivery
    @GET("https://deliveryapi.example/api/Delivery/StartDelivery")
    Call<String> startDeliveryApi(@QueryMap HashMap<String, String> list);

    //cancelDelivery
    @GET("https://deliveryapi.example/api/Delivery/CancelDelivery")
    Call<String> cancelDeliveryApi(@QueryMap HashMap<String, String> list);

    //Info get api
    @GET("https://deliveryapi.example/api/Delivery/ResClientAdminGetFoodOrderDetail")
    Call<String> orderInfo (@QueryMap HashMap<String, String> paramsGetData);

    //EndDelivery api
    @GET("https://deliveryapi.example/api/Delivery/EndDelivery")
    Call<String> endDeliveryApi (@QueryMap HashMap<String, String> endDeliveryModelHashMap);

}
