package com.calvatia.p2gpowerdisplay.connection.API;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface APIService {


    @POST(value = "peticion=check")
    Call<ResponseBody> signIn(
            @Path("correo") String correo,
            @Path("password") String password,
            @Path("idapp") String idapp,
            @Path("lat") String lat,
            @Path("long") String longt,
            @Path("nplant") String planta
    );

}
