/*
 * Turns a server Results envelope into calls on a PeopleDeputiesApi.ResultCallback, with the
 * result code choosing the path. On success the data string is parsed by Gson with
 * UPPER_CAMEL_CASE naming, so a Java field name maps to a capitalised JSON key, name to Name. One
 * shared instance serves all callers. Because it is held as a raw type, the T of each call is
 * unchecked, and typeOfT is what decides the parsed type.
 */
package com.tornero.peopledeputies.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.module.receive.Region;
import com.tornero.peopledeputies.net.Results;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HttpResponseDispatcher<T> {
    private static final String TAG = "HttpHandleUtil";

    private HttpResponseDispatcher() {
    }

    /**
     * The holder class loads on the first getInstance call, so the instance is made lazily and the
     * JVM's class initialisation makes that creation happen once.
     */
    private static class DispatcherHolder {
        private static final HttpResponseDispatcher INSTANCE = new HttpResponseDispatcher();
    }

    public static HttpResponseDispatcher getInstance() {
        return DispatcherHolder.INSTANCE;
    }

    /**
     * 》》》 code == 100 解析data并回调
     * 》》》 code == 203 账号属于多个地区，data为地区列表，回调onComplete供选择后重新登录
     * 》》》 code != 100 服务器发生错误，具体请看message返回信息
     *
     * @param tResults
     * @param tResultCallback
     */
    public void dispatchJson(Context context, Results tResults,
                             PeopleDeputiesApi.ResultCallback<T> tResultCallback, final Type typeOfT) {
        // A null callback makes the call a no-op, with nothing parsed or logged.
        if (tResultCallback == null) return;
        try {
            // 100 is the only success code. 203 hands the regions to choose from to onComplete. Any
            // other code sends the server message to onMessage.
            if (tResults.getCode() == Results.CODE_SUCCESS) {
                Log.e(TAG, "doDispatherJson: " + tResults.getData());
                //当json格式数据与实体不匹配时，会抛出解析异常
                Object result = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()
                        .fromJson(tResults.getData(), typeOfT);
                // Gson gives null for a null or empty data string, which is reported through
                // onMessage with an empty message rather than as success.
                if (result == null) {
                    tResultCallback.onMessage("");
                } else {
                    // Unchecked cast: if typeOfT does not describe T, no error arises here, only
                    // where the value is used as T.
                    tResultCallback.onSuccess((T) result);
                }
            } else if (tResults.getCode() == Results.CODE_CONFLICT) {
                ArrayList<Region> regions = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()
                        .fromJson(tResults.getData(), new TypeToken<ArrayList<Region>>() {
                        }.getType());
                tResultCallback.onComplete(regions);
            } else {
                tResultCallback.onMessage(tResults.getMessage());
                Log.e(TAG, "doDispatherJson: " + tResults.getMessage());
            }
        } catch (com.google.gson.JsonSyntaxException e) {
            // Only a JsonSyntaxException, from either parse, is caught and turned into a fixed
            // message; other runtime exceptions reach the caller.
            tResultCallback.onMessage("数据有误");
            e.printStackTrace();
        }
    }

    /**
     * code == 100 时以message回调成功，否则回调message
     *
     * @param tResults
     * @param tResultCallback
     */
    public void dispatchString(Results tResults, PeopleDeputiesApi.ResultCallback<String> tResultCallback) {
        // On success the message, not the data, is handed to onSuccess.
        if (tResultCallback == null) return;
        if (tResults.getCode() == Results.CODE_SUCCESS) {
            tResultCallback.onSuccess(tResults.getMessage());
        } else {
            tResultCallback.onMessage(tResults.getMessage());
            Log.e(TAG, "doDispatherString: " + tResults.getMessage());
        }
    }

    public void dispatchError(Context context, PeopleDeputiesApi.ResultCallback<T> tResultCallback, Exception error) {
        if (null == tResultCallback) return;
        tResultCallback.onError(error);
    }
}
