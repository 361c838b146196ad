/*
 * Holds one process-wide Retrofit service that init() builds and call() returns. call() gives null
 * until init() succeeds, and a failure while building is only logged, leaving the service null.
 * Every request goes through a client whose interceptor adds a content-type header. host() lets a
 * system property point the app's fixed URLs at another host, and a token string is kept
 * statically through its setter and getter.
 */
package com.dravoro.app.dreye.api;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
    private static final String SERVER_PROD = "https://www.vendor.example/ews/";
    /**
     * The base URL goes through host() only inside init(), so a changed property takes effect on
     * the next init().
     */
    private static String mBaseUrl = SERVER_PROD;
    private static IApi iApi;
    private static final long CONNECT_TIMEOUT = 10;
    private static final long READ_TIMEOUT = 10;
    private static final long WRITE_TIMEOUT = 10;
    private static String token;

    // the one hosts setting: -Ddreye.host=http://127.0.0.1:PORT points every fixed host of the app's calls there
    public static String host(String url) {
        String host = System.getProperty("dreye.host");
        return host == null ? url : url.replaceFirst("^[a-z]+://[^/]+", host);
    }

    public static void init() {
        try {
            iApi = new Retrofit.Builder()
                    .baseUrl(host(mBaseUrl))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(genericClient())
                    .build()
                    .create(IApi.class);
        } catch (Exception e) {
            Log.e("Illegal URL:", e.toString());
        }
    }

    /**
     * Each call builds a new client. The interceptor copies every outgoing request, adds the
     * header and then passes it on down the chain.
     */
    public static OkHttpClient genericClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The header value is sent exactly as written, including its quote
                        // characters.
                        Request request = chain.request().newBuilder().addHeader("content-type", "\"application/json\"")
                                .build();
                        return chain.proceed(request);
                    }
                }).build();
    }

    public static IApi call() {
        return iApi;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        Api.token = token;
    }
}
