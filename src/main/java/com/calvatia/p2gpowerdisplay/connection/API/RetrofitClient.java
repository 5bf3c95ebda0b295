/*
 * Builds Retrofit clients aimed at an HTTPS host and turns APIService into a sign-in service that
 * can be called.
 */
package com.calvatia.p2gpowerdisplay.connection.API;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {


    public static Retrofit getClient(String ip) {



        // The trailing slash is required because Retrofit rejects a base URL without one; ip may
        // include a port, as in host:8443.
        String baseUrl = "https://"+ip+"/";


        OkHttpClient cliente = new OkHttpClient();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(cliente)

                .build();
        return retrofit;
    }

    public static APIService getPowerAccessService(String ip) {
        return getClient(ip).create(APIService.class);
    }

}
