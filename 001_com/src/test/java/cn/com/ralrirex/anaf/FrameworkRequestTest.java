/*
 * Sends requests end to end through FPortBusiness to a TestHttpServer on the local machine, under
 * Robolectric. Each test builds an Entity that carries the server URL, starts it with a fresh
 * Port, and drives the main looper until Handle has recorded the expected number of results. The
 * server keeps every request body. It answers with JSON in which n counts the requests so far,
 * while page and backupList depend on whether the body contains page=2. The cache and paging cases
 * put control keys into the request parameters before starting.
 */
package cn.com.ralrirex.anaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import cn.com.ralrirex.anaf.control.ConfigKey;
import cn.com.ralrirex.anaf.control.FK;
import cn.com.ralrirex.anaf.inject.FIBusinessHandle;
import cn.com.ralrirex.anaf.inject.FPortBusiness;
import cn.com.ralrirex.anaf.inject.FRequestEntity;
import cn.com.ralrirex.anaf.manage.PageManage;

import com.sw.sh.EBusinessType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A request through the framework: entity, port business, queue, connector, cache and paging. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRequestTest {

    /** The caller's entity: the URL and the server's dispatch field are set when it starts. */
    static class Entity extends FRequestEntity<EBusinessType> {
        final String url;

        Entity(EBusinessType type, FIBusinessHandle<EBusinessType> handle, String url) {
            super(type, handle);
            this.url = url;
        }

        @Override
        public void onStartBusiness() {
            // The first test expects no key beginning with _@ in the posted body. method carries
            // the enum name, such as backupList_gzi.
            requestParam.putString("_@url", url);
            requestParam.putString("method", businessType.name());
        }
    }

    /** The caller's port business: {"code":0,"data":{..}} is a success, anything else an error. */
    static class Port extends FPortBusiness {
        @Override
        protected void buildResponseEntity(ResponseEntity entity, String body) throws Exception {
            JSONObject json = new JSONObject(body);
            // optInt gives 0 when code is missing, so a reply without a code counts as a success.
            // errorCode keeps the code as text.
            entity.isSucceed = json.optInt("code") == 0;
            entity.response = json.optJSONObject("data");
            entity.errorCode = json.optString("code");
            entity.errorInfo = json.optString("msg");
        }
    }

    class Handle implements FIBusinessHandle<EBusinessType> {
        /**
         * Each entry is {"ok", isCache, result} or {"error", code, info}. Tests read entries by
         * index, in the order they arrived.
         */
        final List<Object[]> results = new ArrayList<>();

        @Override
        public void onSucceed(EBusinessType type, boolean isCache, JSONObject result, Object session) {
            results.add(new Object[] {"ok", isCache, result});
        }

        @Override
        public void onCancel(EBusinessType type, Object session) {
        }

        @Override
        public void onErrorResult(EBusinessType type, String code, String info, Object session) {
            results.add(new Object[] {"error", code, info});
        }

        @Override
        public Context getContext() {
            return page;
        }
    }

    private Activity page;
    private TestHttpServer server;
    private final List<String> bodies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        page = Robolectric.setupActivity(Activity.class);
        PageManage.setCurrentPage(page);
        server = new TestHttpServer((path, body) -> {
            bodies.add(body);
            if (path.equals("/broken")) {
                // /broken answers with status 500 and a plain-text body, which drives the error
                // path.
                return new Object[] {500, "broken"};
            }
            // Example: a body containing page=2 gets backupList [21,22] and any other body gets
            // [11,12]. n is the number of bodies so far, so the third request sees n 3.
            int page = body.contains("page=2") ? 2 : 1;
            return new Object[] {200, "{\"code\":0,\"data\":{\"n\":" + bodies.size() + ",\"page\":" + page + ",\"backupList\":[" + (page * 10 + 1)
                    + "," + (page * 10 + 2) + "]}}"};
        });
    }

    @After
    public void tearDown() {
        server.stop();
        // Reset after every test because one test turns the flag on.
        ConfigKey.setUseAnologData(false);
    }

    private Object[] request(Entity entity, Handle handle, int count) {
        // count lets a test wait for its nth result on a shared Handle. Wait.until runs the main
        // looper while it polls.
        new Port().startBusiness(entity, null);
        Wait.until("the reply", () -> handle.results.size() >= count);
        return handle.results.get(count - 1);
    }

    @Test
    public void replyReachesTheHandleParsed() throws Exception {
        Handle handle = new Handle();
        Entity entity = new Entity(EBusinessType.backupList_gzi, handle, server.url("/aws/AppServlet"));
        entity.getRequestParam().putString("mobile", "13800000000");
        Object[] result = request(entity, handle, 1);
        assertEquals("ok", result[0]);
        assertEquals(false, result[1]);
        // 12 is the second page-1 item, built by the server as page*10+2.
        assertEquals(12, ((JSONObject) result[2]).getJSONArray("backupList").getInt(1));
        assertTrue(bodies.get(0).contains("mobile=13800000000"));
        assertTrue(bodies.get(0).contains("method=backupList_gzi"));
        assertFalse(bodies.get(0).contains("_@"));
    }

    @Test
    public void serverErrorAndNoNetworkGiveErrorResults() {
        Handle handle = new Handle();
        Object[] result = request(new Entity(EBusinessType.backup_gzi, handle, server.url("/broken")), handle, 1);
        assertEquals("error", result[0]);
        // The info must mention the 500 status, and it is printed if the assertion fails.
        assertTrue(result[2].toString(), result[2].toString().contains("500"));

        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the second request fails with the framework's own message. Its
        // result is entry 2 on the same Handle.
        shadowOf(cm).setActiveNetworkInfo(null);
        result = request(new Entity(EBusinessType.backup_gzi, handle, server.url("/aws/AppServlet")), handle, 2);
        assertEquals("error", result[0]);
        assertEquals("无法访问网络！", result[2]);
    }

    @Test
    public void anologDataComesFromAssets() throws Exception {
        ConfigKey.setUseAnologData(true);
        Handle handle = new Handle();
        Object[] result = request(new Entity(EBusinessType.backupList_gzi, handle, server.url("/x")), handle, 1);
        assertEquals("ok", result[0]);
        // The request counter stays at 0 because the reply comes from the app's assets, so even
        // the path /x is never fetched.
        assertEquals(0, server.requests.get());
        assertTrue(((JSONObject) result[2]).getJSONArray("backupList").length() > 0);
    }

    @Test
    public void savedReplyIsDeliveredFromTheCache() {
        Handle handle = new Handle();
        String url = server.url("/aws/AppServlet?cache");
        Entity first = new Entity(EBusinessType.backupList_gzi, handle, url);
        // The cache is still empty at this point, so the first olnyUseCache request goes to the
        // network and reports isCache false.
        first.getRequestParam().put("_@cacheType", FK.request.control.CacheType.olnyUseCache);
        assertEquals(false, request(first, handle, 1)[1]);

        Entity second = new Entity(EBusinessType.backupList_gzi, handle, url);
        second.getRequestParam().put("_@cacheType", FK.request.control.CacheType.olnyUseCache);
        // No wait is needed: the second result is expected as soon as startBusiness returns. It is
        // read from the cache with isCache true, and the server still counts only one request.
        new Port().startBusiness(second, null);
        assertEquals(2, handle.results.size());
        assertEquals(true, handle.results.get(1)[1]);
        assertEquals(1, server.requests.get());
    }

    @Test
    public void shownCacheIsRefreshedByTheNetwork() {
        Handle handle = new Handle();
        String url = server.url("/aws/AppServlet?shown");
        // The first olnyShowCacheAccessNet request fills the cache from the network. The second is
        // shown from the cache, so its result has isCache true.
        for (int count = 1; count <= 2; count++) {
            Entity entity = new Entity(EBusinessType.backupList_gzi, handle, url);
            entity.getRequestParam().put("_@cacheType", FK.request.control.CacheType.olnyShowCacheAccessNet);
            request(entity, handle, count);
        }
        assertEquals(true, handle.results.get(1)[1]);
        // The second request also went to the network, and its reply n 2 reaches the cache at some
        // later point. Each poll issues an olnyUseCache request until the cached n reads 2.
        Wait.until("the cache of the second fetch", () -> {
            Entity cached = new Entity(EBusinessType.backupList_gzi, handle, url);
            cached.getRequestParam().put("_@cacheType", FK.request.control.CacheType.olnyUseCache);
            new Port().startBusiness(cached, null);
            return ((JSONObject) handle.results.get(handle.results.size() - 1)[2]).optInt("n") == 2;
        });
    }

    @Test
    public void nextPageIsAppendedToTheLastReply() throws Exception {
        Handle handle = new Handle();
        JSONObject first = (JSONObject) request(new Entity(EBusinessType.backupList_gzi, handle,
                server.url("/aws/AppServlet")), handle, 1)[2];
        Entity next = new Entity(EBusinessType.backupList_gzi, handle, server.url("/aws/AppServlet"));
        next.getRequestParam().putInt("page", 2);
        // ListRequestParams names the previous reply and its list key. Page 2's items are expected
        // to be appended into that same JSONObject, giving [11,12,21,22].
        next.setListRequestParams(new FRequestEntity.ListRequestParams(first, "backupList"));
        JSONObject merged = (JSONObject) request(next, handle, 2)[2];
        assertSame(first, merged);
        assertEquals("[11,12,21,22]", merged.getJSONArray("backupList").toString());
    }
}
