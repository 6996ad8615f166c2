/*
 * Checks GetAddMemberInfosEnableConnection, using an entity the test defines, against the local
 * portal API server. The listener records data.enable on success or the error message on failure.
 * The boolean from connection() tells whether a request was sent. A taken address should answer
 * false and a new one true, while a missing email is refused at once and never reaches the server.
 */
package com.galratix.app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galratix.app.connection.DmmApiError;
import com.galratix.app.connection.DmmListener;
import com.galratix.app.connection.PortalApi;
import com.galratix.app.member.connection.GetAddMemberInfosEnableConnection;
import com.galratix.portal.PortalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GetAddMemberInfosEnableConnectionTest {
    /** The host app's own entity. */
    public static class MemberEntity {
        /**
         * The listener reads only the nested data.enable shape, so the answer is expected to fill
         * these package-private fields.
         */
        Data data;

        static class Data {
            boolean enable;
        }
    }

    private PortalApiServer server;
    private final List<Object> answers = new ArrayList<Object>();
    private final DmmListener<MemberEntity> listener = new DmmListener<MemberEntity>() {
        @Override
        public void onResponse(MemberEntity response) {
            answers.add(response.data.enable);
        }

        @Override
        public void onErrorResponse(DmmApiError error) {
            answers.add(error.getErrorMessage());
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

    private boolean ask(Map<String, String> params) {
        // Returns the result of connection(): true when a request was sent, false when it was
        // refused before sending.
        return new GetAddMemberInfosEnableConnection<MemberEntity>(RuntimeEnvironment.getApplication(), params,
                MemberEntity.class, listener).connection();
    }

    @Test
    public void emailIsCheckedByTheServer() throws Exception {
        assertTrue(ask(Collections.singletonMap(GetAddMemberInfosEnableConnection.API_KEY_EMAIL, "taken@example.com")));
        PortalApi.await(() -> answers.size() == 1);
        assertEquals(false, answers.get(0));
        // The request carries the API method name in its message parameter.
        assertEquals("Member.GetAddMemberInfosEnable", server.getRequests().get(0).get("message"));
        ask(Collections.singletonMap(GetAddMemberInfosEnableConnection.API_KEY_EMAIL, "new@example.com"));
        PortalApi.await(() -> answers.size() == 2);
        assertEquals(true, answers.get(1));
    }

    @Test
    public void missingEmailGivesAnErrorAndSendsNothing() throws Exception {
        assertFalse(ask(new HashMap<String, String>()));
        // The error has already arrived without any looper run, and connection() returned false.
        assertEquals(Collections.singletonList("email is required"), answers);
        PortalApi.settle();
        // settle runs the looper long enough that any request that had been sent would appear in
        // the server's log.
        assertTrue(server.getRequests().isEmpty());
    }
}
