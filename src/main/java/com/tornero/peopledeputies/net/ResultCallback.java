package com.tornero.peopledeputies.net;

import be.d_2;
import be.g_2;

import com.tornero.okhttputils.callback.Callback;

import bi.a_2;

import okhttp3.Response;

/**
 * 统一返回Results结构的请求回调
 */
public abstract class ResultCallback extends Callback {

    /**
     * Every response is parsed as Results, whatever the subclass expects.
     */
    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        return parseResults(response, id);
    }

    /**
     * body().string() reads and closes the body, so it works only once per response. The empty
     * braces make an anonymous subclass of a_2.
     */
    public Results parseResults(Response response, int id) throws Exception {
        return new g_2().a(d_2.UPPER_CAMEL_CASE).i().a(response.body().string(), new a_2<Results>() {
        }.b());
    }

}
