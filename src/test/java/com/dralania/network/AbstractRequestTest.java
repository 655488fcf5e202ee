/*
 * Exercises AbstractRequest through real request subclasses against the test server. The cases are
 * a GET with a query, a guest request refused with 401, a login whose cookies then let a multipart
 * edit through, an error reaching onCallBack, and RequestSet in serial and parallel modes. Each
 * callback appends its result and status to answers. await polls until an answer arrives and
 * removes the oldest one, so answers are taken in the order they arrive.
 */
package com.dralania.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.dralania.AppTest;
import com.dralania.model.AppUser;
import com.dralania.model.EditLanguageModel;
import com.dralania.model.response.CitiesResponse;
import com.dralania.model.response.LoginResponse;
import com.dralania.model.response.MyCVsResponse;
import com.dralania.network.requests.CitiesRequest;
import com.dralania.network.requests.EditLanguageRequest;
import com.dralania.network.requests.EmailLoginRequest;
import com.dralania.network.requests.ForgotPasswordRequest;
import com.dralania.network.requests.MyCVsRequest;
import com.dralania.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AbstractRequestTest extends AppTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Each entry is a pair of result then AjaxStatus, in arrival order.
     */
    private final List<Object[]> answers = new ArrayList<>();

    private void answered(Object result, AjaxStatus status) {
        answers.add(new Object[]{result, status});
    }

    /**
     * Blocks through waitFor until an answer exists, then takes the first; a request that never
     * answers fails here on waitFor's timeout.
     */
    private Object[] await() {
        waitFor(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    @Test
    public void getSendsTheQueryStringAndParsesTheAnswer() {
        new CitiesRequest(ctx, null, "jo") {
            @Override
            public void onCallBack(String url, CitiesResponse result, AjaxStatus status) {
                answered(result, status);
            }
        }.execute();
        // Checked straight after execute: the answer must arrive later, so the list is still
        // empty.
        assertTrue("delivered later, never inside execute()", answers.isEmpty());
        CitiesResponse cities = (CitiesResponse) await()[0];
        assertTrue(cities.getCities().length > 0);
        // Each city returned must have an iso starting with the requested code, here "jo".
        for (CitiesResponse.City city : cities.getCities())
            assertTrue(city.getIso().startsWith("jo"));
    }

    @Test
    public void loginPostsTheFormAndItsCookieOpensTheSessionForMultipartEdits() {
        new MyCVsRequest(ctx) {
            @Override
            public void onCallBack(String url, MyCVsResponse result, AjaxStatus status) {
                answered(result, status);
            }
        }.execute();
        // Before signing in, the CV list request comes back with a null result and status 401.
        Object[] guest = await();
        assertNull(guest[0]);
        assertEquals(401, ((AjaxStatus) guest[1]).getCode());

        new EmailLoginRequest(ctx, null, "demo@example.com", "secret123") {
            @Override
            public void onCallBack(String url, LoginResponse result, AjaxStatus status) {
                answered(result, status);
            }
        }.execute();
        Object[] login = await();
        assertNotNull(login[0]);
        AppUser user = new AppUser();
        // Only the cookies are kept on the saved user, and the edit below is accepted with them.
        user.setCookies(((AjaxStatus) login[1]).getCookies());
        UserUtils.saveUser(ctx, user);

        EditLanguageModel language = new EditLanguageModel();
        // Skill name and level are sent as strings; the server's CV is then searched for a
        // language with exactly these two values.
        language.setSkillName("7");
        language.setSkillLevel("2");
        new EditLanguageRequest(ctx, null, language) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                answered(result, status);
            }
        }.execute();
        assertEquals(200, ((AjaxStatus) await()[1]).getCode());
        assertTrue(server.state().userByEmail("demo@example.com").cv().languages.stream()
                .anyMatch(l -> "7".equals(l.get("skill_name")) && "2".equals(l.get("skill_level"))));
    }

    @Test
    public void anErrorReachesOnCallBackWithItsStatusAndBody() {
        new ForgotPasswordRequest(ctx, null, "nobody@example.com") {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                answered(result, status);
            }
        }.execute();
        Object[] answer = await();
        assertNull(answer[0]);
        assertEquals(400, ((AjaxStatus) answer[1]).getCode());
        // The server's error text reaches the callback through getError, while the result stays
        // null.
        assertEquals("No account is registered with nobody@example.com", ((AjaxStatus) answer[1]).getError());
    }

    @Test
    public void aSerialSetRunsOneRequestAfterAnotherAndAParallelSetAllAtOnce() {
        // The same three requests run once serially and once in parallel, each time with a fresh
        // set, order list and finished flag.
        for (boolean parallel : new boolean[]{false, true}) {
            final RequestSet set = new RequestSet();
            final List<String> order = new ArrayList<>();
            final boolean[] finished = {false};
            for (final String iso : new String[]{"ae", "jo", "sa"}) {
                set.addRequest(new CitiesRequest(ctx, null, iso) {
                    @Override
                    public void execute() {
                        // Logging before super.execute records when the set started each request.
                        order.add("start " + iso);
                        super.execute();
                    }

                    @Override
                    public void onCallBack(String url, CitiesResponse result, AjaxStatus status) {
                        order.add("end " + iso);
                        // Completion is reported through set.onComplete; the test relies on this
                        // for the serial order and for onFinish to fire.
                        set.onComplete(this);
                    }
                });
            }
            set.setListener(new RequestSet.SetListener() {
                public void onStart() {
                }

                public void onFinish() {
                    finished[0] = true;
                }
            });
            if (parallel)
                set.executeParaller();
            else
                set.executeSerial();
            waitFor(() -> finished[0]);
            // Only the first three entries are compared: all starts must come before any end,
            // while the ends may come in any order.
            if (parallel)
                assertEquals(List.of("start ae", "start jo", "start sa"), order.subList(0, 3));
            else
                assertEquals(List.of("start ae", "end ae", "start jo", "end jo", "start sa", "end sa"), order);
        }
    }
}
