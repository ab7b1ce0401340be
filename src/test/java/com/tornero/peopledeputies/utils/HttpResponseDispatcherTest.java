/*
 * Tests for HttpResponseDispatcher, which turns a parsed Results envelope into one callback on a
 * PeopleDeputiesApi.ResultCallback. Each test builds a Results from JSON with results() and
 * dispatches it through dispatch() with LoginUser as the target type. Recorder then shows which
 * callback ran. The cases cover code 100 with good, null and unparseable data, another error code,
 * code 203 with a region list, string results and transport errors.
 */
package com.tornero.peopledeputies.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.module.receive.Region;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.net.Results;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpResponseDispatcherTest {

    /** Records which callback method ran, with its argument. */
    private static class Recorder implements PeopleDeputiesApi.ResultCallback<Object> {
        /**
         * Calls accumulate in order, so one dispatch leaves one entry and a reused recorder shows
         * the whole sequence.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Holds the argument of the latest callback; onMessage leaves it unchanged.
         */
        Object value;

        @Override
        public void onSuccess(Object result) {
            calls.add("success");
            value = result;
        }

        @Override
        public void onComplete(Object responseInfo) {
            calls.add("complete");
            value = responseInfo;
        }

        @Override
        public void onMessage(String msg) {
            calls.add("message:" + msg);
        }

        @Override
        public void onError(Exception e) {
            calls.add("error");
            value = e;
        }
    }

    private static Results results(int code, String data, String message) {
        // Data goes through Gson.toJson, so it arrives as a JSON string, or as null when data is
        // null. The message is inserted raw and must not contain quotes. For example, code 202
        // with null data gives {"Code":202,"Data":null,"Message":"..."}.
        return new Gson().fromJson("{\"Code\":" + code + ",\"Data\":" + new Gson().toJson(data)
                + ",\"Message\":\"" + message + "\"}", Results.class);
    }

    private Recorder dispatch(Results results) {
        Recorder recorder = new Recorder();
        HttpResponseDispatcher.getInstance().dispatchJson(RuntimeEnvironment.getApplication(), results, recorder,
                new TypeToken<LoginUser>() {}.getType());
        return recorder;
    }

    @Test
    public void successParsesDataWithTheAppsKeys() {
        Recorder recorder = dispatch(results(100, "{\"DeputyID\":\"d-1\",\"UserName\":\"138\"}", ""));
        assertEquals("[success]", recorder.calls.toString());
        // The account is read from the UserName key.
        assertEquals("138", ((LoginUser) recorder.value).getAccount());
    }

    @Test
    public void otherCodesAndEmptyOrBrokenDataBecomeMessages() {
        assertEquals("[message:用户名或密码错误]", dispatch(results(202, null, "用户名或密码错误")).calls.toString());
        // A Data string of null becomes an empty message, and data that does not fit LoginUser
        // becomes the fixed error message.
        assertEquals("[message:]", dispatch(results(100, "null", "")).calls.toString());
        assertEquals("[message:数据有误]", dispatch(results(100, "{\"RoleType\":\"x\"}", "")).calls.toString());
    }

    @Test
    public void regionChoiceGoesToOnComplete() {
        // Code 203 is parsed as a list of Region, even though LoginUser is passed as the type, and
        // the list goes to onComplete.
        Recorder recorder = dispatch(results(203, "[{\"ID\":\"r-1\",\"Name\":\"市人大\"}]", ""));
        assertEquals("[complete]", recorder.calls.toString());
        Region region = ((ArrayList<Region>) recorder.value).get(0);
        assertEquals("r-1", region.getId());
        assertEquals("市人大", region.getName());
    }

    @Test
    public void stringResultsAndTransportErrors() {
        Recorder recorder = new Recorder();
        // dispatchString passes the Message text to onSuccess; the raw cast lets the Object-typed
        // recorder be passed.
        HttpResponseDispatcher.getInstance().dispatchString(results(100, null, "保存成功"), (PeopleDeputiesApi.ResultCallback) recorder);
        assertEquals("保存成功", recorder.value);
        IOException failure = new IOException("refused");
        // The same recorder is reused, so its calls show success followed by error, and value now
        // holds the exception itself.
        HttpResponseDispatcher.getInstance().dispatchError(RuntimeEnvironment.getApplication(), recorder, failure);
        assertEquals("[success, error]", recorder.calls.toString());
        assertEquals(failure, recorder.value);
    }
}
