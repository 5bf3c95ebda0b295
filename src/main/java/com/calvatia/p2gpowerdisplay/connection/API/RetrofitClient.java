package com.calvatia.p2gpowerdisplay.connection.API;

import com.calvatia.p2gpowerdisplay.util.UnsafeClient;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {


    public static Retrofit getClient(String ip) {



        String baseUrl = "http://"+ip+"/";


        OkHttpClient cliente = UnsafeClient.getUnsafeOkHttpClient();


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
