/*
 * Tests OkHttpUtil.request against a MockWebServer that returns JSON envelopes with code, msg and
 * content fields, checking which callback runs and with what. Each test queues one response with
 * answer(), then call() fires the request and pumps the Robolectric main looper until some
 * callback has added to results. Logout-style codes are also observed through EventBus events
 * collected by onEvent, which is why the test registers itself in setUp and unregisters in
 * tearDown.
 */
package com.fenlanor.zgcore.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenlanor.zgcore.jncryptor.JncryptorUtil;
import com.fenlanor.zgcore.utils.UtilsLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** OkHttpUtil.request against a local HTTP server: the envelope rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkHttpUtilTest {

    /**
     * Minimal type the success test parses content into, holding one name field.
     */
    public static class Item {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    private final MockWebServer server = new MockWebServer();
    /**
     * Callback outcomes in arrival order; tests read only element 0, the first callback to arrive.
     */
    private final List<Object> results = new ArrayList<>();
    private final List<EventBusBean> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventBusBean bean) {
        events.add(bean);
    }

    @Before
    public void setUp() throws Exception {
        UtilsLib.init(RuntimeEnvironment.getApplication(), false);
        server.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.shutdown();
    }

    private void answer(int code, String msg, String content) {
        // Built by plain concatenation, so msg and content must not contain characters that need
        // JSON escaping.
        String body = "{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"content\":\"" + content + "\"}";
        server.enqueue(new MockResponse().setBody(body));
    }

    private <T> void call(HttpCallBack<T> callBack) throws Exception {
        // Failures reported through this second callback are recorded as "fail code type". Tests
        // can then tell them apart from HttpCallBack.onFail entries, which record "code msg".
        HttpCallBackForFail fail = new HttpCallBackForFail() {
            @Override
            public void onFail(Object id, int responseCode, String msg, int type) {
                results.add("fail " + responseCode + " " + type);
            }
        };
        OkHttpUtil.getInstance().request("t", OkHttpUtil.POST, server.url("/api").toString(),
                new HashMap<String, String>(), callBack, fail);
        // Sleeps briefly and idles the main looper so callbacks posted there can run, stopping at
        // the first result or after 10 seconds. A timeout leaves results empty, and the test's
        // get(0) then fails.
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private HttpCallBack<Item> itemCallBack() {
        return new HttpCallBack<Item>() {
            @Override
            public void onSuccess(Object id, int responseCode, Item object) {
                results.add(object);
            }

            @Override
            public void onFail(Object id, int responseCode, String msg) {
                results.add(responseCode + " " + msg);
            }
        };
    }

    @Test
    public void code200IsParsedIntoTheCallbackType() throws Exception {
        answer(200, "ok", JncryptorUtil.encryptData("{\"name\":\"\\u95e8\\u9501\"}"));
        call(itemCallBack());
        assertEquals("门锁", ((Item) results.get(0)).getName());
    }

    @Test
    public void code200IsPassedAsTextToAStringCallback() throws Exception {
        answer(200, "ok", JncryptorUtil.encryptData("plain text"));
        call(new HttpCallBack<String>() {
            @Override
            public void onSuccess(Object id, int responseCode, String object) {
                results.add(object);
            }

            @Override
            public void onFail(Object id, int responseCode, String msg) {
                results.add(responseCode + " " + msg);
            }
        });
        assertEquals("plain text", results.get(0));
    }

    @Test
    public void code401PostsLogoutEventAndFailsWithAuthType() throws Exception {
        answer(401, "unauthorized", "");
        call(itemCallBack());
        assertEquals("fail 10001 -2", results.get(0));
        // For 401 the event carries no data, unlike 405 below, where the decrypted content becomes
        // the event's data.
        assertEquals(10001, events.get(0).getCode());
        assertNull(events.get(0).getData());
    }

    @Test
    public void code405PostsTheDecryptedLoginInfo() throws Exception {
        // Content is encrypted with the same JncryptorUtil the client decrypts with, so the event
        // data must equal the plain JSON given here.
        answer(405, "elsewhere", JncryptorUtil.encryptData("{\"client_mobile\":\"13800000000\"}"));
        call(itemCallBack());
        assertEquals("fail 10001 -2", results.get(0));
        assertEquals("{\"client_mobile\":\"13800000000\"}", events.get(0).getData());
    }

    @Test
    public void otherCodesFailWithTheServerCodeAndMessage() throws Exception {
        answer(10301, "wrong password", "");
        call(itemCallBack());
        // Codes other than 200, 401 and 405 go to HttpCallBack.onFail with the server's code and
        // msg, not to the fail callback.
        assertEquals("10301 wrong password", results.get(0));
    }

    @Test
    public void contentThatCannotBeDecryptedFailsAsParseError() throws Exception {
        answer(200, "ok", "bm90IGVuY3J5cHRlZA==");
        call(itemCallBack());
        // Only the first three characters are compared, so any message text after the error code
        // is ignored. The check can pass only when the code plus a space is three characters long.
        assertEquals(HttpCode.PARSE_JSON_ERR + " ", ((String) results.get(0)).substring(0, 3));
    }
}
