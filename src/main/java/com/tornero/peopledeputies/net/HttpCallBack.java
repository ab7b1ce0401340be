package com.tornero.peopledeputies.net;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import com.tornero.okhttputils.callback.Callback;

import com.google.gson.reflect.TypeToken;

import okhttp3.Response;

/**
 * 统一返回Results结构的请求回调
 */
public abstract class HttpCallBack extends Callback<Results> {

    /**
     * Every response is parsed as Results, whatever the subclass expects.
     */
    @Override
    public Results parseNetworkResponse(Response response, int id) throws Exception {
        return parseResults(response, id);
    }

    /**
     * body().string() reads and closes the body, so it works only once per response. The empty
     * braces make an anonymous subclass of TypeToken.
     */
    public Results parseResults(Response response, int id) throws Exception {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().fromJson(response.body().string(), new TypeToken<Results>() {
        }.getType());
    }

}
