/*
 * These tests send requests through an OkHttpClient that holds VersionInterceptor("shop") to a
 * MockWebServer. They then read back the path the server received, to check that app_name, from
 * and version are appended.
 */
package com.quavovik.youzan.server;

import static org.junit.Assert.assertEquals;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionInterceptorTest {
    private MockWebServer server;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        client = new OkHttpClient.Builder().addInterceptor(new VersionInterceptor("shop")).build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String sentPath(String path) throws Exception {
        // A response is queued first so the call completes, and takeRequest then returns that
        // call's request.
        server.enqueue(new MockResponse().setBody("ok"));
        client.newCall(new Request.Builder().url(server.url(path)).build()).execute().close();
        return server.takeRequest().getPath();
    }

    @Test
    public void addsParametersAfterQuestionMarkOrAmpersand() throws Exception {
        assertEquals("/login?app_name=shop&from=android&version=1.0.0.0", sentPath("/login"));
        // Where a query already exists, the parameters follow "&" after method, not a second "?".
        assertEquals("/v1/api/index.lua?method=youzan.login&app_name=shop&from=android&version=1.0.0.0",
                sentPath("/v1/api/index.lua?method=youzan.login"));
    }
}
