/*
 * Declares the Retrofit sign-in call, which posts a user's email, password, app id, location and
 * plant to the server as a form.
 */
package com.calvatia.p2gpowerdisplay.connection.API;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {


    /**
     * The relative path is resolved against the base URL of the Retrofit client that creates this
     * service.
     */
    @FormUrlEncoded
    @POST(value = "peticion=check")
    Call<ResponseBody> signIn(
            @Field("correo") String correo,
            @Field("password") String password,
            @Field("idapp") String idapp,
            @Field("lat") String lat,
            @Field("long") String longt,
            @Field("nplant") String planta
    );

}
