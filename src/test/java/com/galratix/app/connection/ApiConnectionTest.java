/*
 * Drives GetVersionConnection and ApiConnection against the local portal API server, which
 * PortalApi.start sets as the app's API URL. One shared listener records every outcome in a single
 * list: the version on success, or "code: message" on failure. Each test waits on the list's size
 * with PortalApi.await and then compares its entries. The cases are an API error, a transport
 * error with and without a Volley error listener, and reuse of a cached answer, counted through
 * the server's request log.
 */
package com.galratix.app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galratix.app.notification.connection.GetVersionConnection;
import com.galratix.app.notification.entity.connection.GetVersionEntity;
import com.galratix.portal.PortalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiConnectionTest {
    private PortalApiServer server;
    /**
     * Answers are appended on the main looper, and the size of this list is what each
     * PortalApi.await polls.
     */
    private final List<Object> answers = new ArrayList<Object>();
    private final DmmListener<GetVersionEntity> listener = new DmmListener<GetVersionEntity>() {
        @Override
        public void onResponse(GetVersionEntity response) {
            answers.add(response.getData().getVersion());
        }

        @Override
        public void onErrorResponse(DmmApiError error) {
            // Joining the error code and the message lets one string assertion check both.
            answers.add(error.getErrorCode() + ": " + error.getErrorMessage());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = PortalApi.start("portal-api.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Map<String, String> appId(String id) {
        return Collections.singletonMap(GetVersionConnection.API_KEY_APPID, id);
    }

    @Test
    public void apiErrorGoesToOnErrorResponse() throws Exception {
        new GetVersionConnection<GetVersionEntity>(RuntimeEnvironment.getApplication(), appId("unknown"), GetVersionEntity.class, listener).connection();
        PortalApi.await(() -> answers.size() == 1);
        assertEquals("NOT_FOUND: unknown app_id", answers.get(0));
    }

    @Test
    public void transportErrorGoesToTheErrorListenerElseToOnErrorResponse() throws Exception {
        // Stopping the server first makes the request fail in transport rather than with an API
        // error.
        server.stop();
        final List<VolleyError> errors = new ArrayList<VolleyError>();
        Response.ErrorListener errorListener = errors::add;
        new GetVersionConnection<GetVersionEntity>(RuntimeEnvironment.getApplication(), appId("latest"), GetVersionEntity.class, listener, errorListener).connection();
        PortalApi.await(() -> errors.size() == 1);
        // When an explicit ErrorListener is given, the failure goes to it alone and the
        // DmmListener gets nothing.
        assertTrue(answers.isEmpty());
        new GetVersionConnection<GetVersionEntity>(RuntimeEnvironment.getApplication(), appId("latest"), GetVersionEntity.class, listener).connection();
        PortalApi.await(() -> answers.size() == 1);
        // Without an ErrorListener, the same failure reaches onErrorResponse with the
        // NETWORK_ERROR code.
        assertTrue(((String) answers.get(0)).startsWith("NETWORK_ERROR: "));
    }

    @Test
    public void cachedAnswerIsReusedWithinItsTimeAndNotAfterClearCache() throws Exception {
        ApiConnection<GetVersionEntity> connection = new ApiConnection<GetVersionEntity>(RuntimeEnvironment.getApplication(),
                GetVersionConnection.API_VAL_MESSAGE, appId("remind"), GetVersionEntity.class, listener);
        connection.connection(true, true, 60000);
        PortalApi.await(() -> answers.size() == 1);
        // With these arguments the second identical call is answered from the cache: the answer
        // count rises to 2 while the server has still seen only one request.
        connection.connection(true, true, 60000);
        PortalApi.await(() -> answers.size() == 2);
        assertEquals(1, server.getRequests().size());
        // clearCache drops the stored answer, so the next call goes to the server again and the
        // request count becomes 2.
        connection.clearCache();
        connection.connection(true, true, 60000);
        PortalApi.await(() -> answers.size() == 3);
        assertEquals(2, server.getRequests().size());
        assertEquals("1", answers.get(2));
        // When called with false, the connection asks the server even though an answer was just
        // cached, which raises the count to 3.
        connection.connection(false);
        PortalApi.await(() -> answers.size() == 4);
        assertEquals(3, server.getRequests().size());
    }
}
