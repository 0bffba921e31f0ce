package com.application.deliveryone.Retrofit;

import com.application.deliveryone.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitRestClient {

    /**
     * The number of seconds used for each of the connect, read and write timeouts.
     */
    private static final int TIME = 80;
    private static ApiInterface baseApiService;

    private static OkHttpClient httpClient;

    private static OkHttpClient getHttpClient(){
        // BODY level logs whole requests and responses, including every query parameter and so the
        // password, so only a debug build logs them.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // can be NONE, BASIC, HEADERS, BODY
        interceptor.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        httpClient = new OkHttpClient().newBuilder().addInterceptor(interceptor)
                .connectTimeout(TIME, TimeUnit.SECONDS)
                .readTimeout(TIME, TimeUnit.SECONDS)
                .writeTimeout(TIME, TimeUnit.SECONDS)
                .build();

        return httpClient;
    }

    public static ApiInterface getInstance() {
        // The client is built once, on the first call, and reused afterwards.
        if (baseApiService == null) {

            // The system property "deliveryone.api" sets the base URL; the real server is the default.
            // Retrofit tries converters in the order they are added, so the string converter is
            // offered the String bodies before Gson.
            baseApiService = new Retrofit.Builder()
                    .baseUrl(System.getProperty("deliveryone.api", "https://deliveryapi.example/api/Delivery/"))
                    .addConverterFactory(new ToStringConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getHttpClient())
                    .build()
                    .create(ApiInterface.class);
        }
        return baseApiService;
    }

}
