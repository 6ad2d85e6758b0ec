/*
 * Each test starts a fresh ServerStandIn, so issued tokens and posted pokepoints never carry over,
 * and points the static Config.serverUrl at it. The helpers clear the shared outcome, build a
 * request through RequestFactory and give it a listener that stores a marker or the result in
 * outcome. They then execute the request and idle the main looper until outcome is set.
 * Config.currentToken is also static and is read when a request is built, so tests set it before
 * creating requests.
 */
package com.welvano.app.finder.rest;

import static com.welvano.app.finder.MainLooper.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvano.app.finder.objects.Area;
import com.welvano.app.finder.objects.Pokemon;
import com.welvano.app.finder.objects.Pokepoint;
import com.welvano.app.finder.stubs.ServerStandIn;
import com.welvano.app.finder.utils.Config;
import com.welvano.app.finder.utils.RequestFactory;
import com.welvano.app.finder.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The requests as the app joins them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    /**
     * The application context serves both the requests and the SharedPreferences that the tests
     * read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AtomicReference<Object> outcome = new AtomicReference<>();
    private ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = new ServerStandIn(0);
        Config.serverUrl = "http://127.0.0.1:" + server.getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Object checkService() throws InterruptedException {
        // Cleared first, so idleUntil waits for this request's callback rather than returning an
        // earlier result.
        outcome.set(null);
        CheckServiceAvailabilityRequest request = (CheckServiceAvailabilityRequest) RequestFactory.createRequest(context, CheckServiceAvailabilityRequest.class, "");
        request.setListener(new CheckServiceAvailabilityRequest.CheckServiceAvailabilityResponseListener() {
            public void onCheckServiceAvailabilitySuccess() { outcome.set("success"); }
            public void onCheckServiceAvailabilityFail(String exceptionMessage) { outcome.set("fail"); }
        });
        request.execute();
        idleUntil(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void checkServiceSucceedsAndFailsWhenNothingListens() throws Exception {
        assertEquals("success", checkService());
        // With the server stopped the connection fails and BaseRequest returns null; the request
        // is then expected to call its fail callback.
        server.stop();
        assertEquals("fail", checkService());
    }

    private Object getToken(String credential) throws InterruptedException {
        outcome.set(null);
        GetAuthenticationTokenRequest request = (GetAuthenticationTokenRequest) RequestFactory.createRequest(context, GetAuthenticationTokenRequest.class, "");
        // Replaces the token copied from Config at creation; the token service reads the
        // credential from the token header.
        request.setToken(credential);
        request.setListener(new GetAuthenticationTokenRequest.GetAuthenticationTokenResponseListener() {
            public void onGetAuthenticationTokenSuccess(String newToken) { outcome.set(newToken); }
            public void onGetAuthenticationTokenFail(String exceptionMessage) { outcome.set("fail"); }
        });
        request.execute();
        idleUntil(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void tokenComesBackForTheAppsCredentialOnly() throws Exception {
        String token = (String) getToken(Config.createAuthenticationToken());
        // The server issues a random UUID, whose text is always 36 characters.
        assertEquals(36, token.length());
        // Any credential other than the app's gets a Fail answer.
        assertEquals("fail", getToken("someone-else:secret"));
    }

    private Object postPokepoint(String pokemonObjectId) throws Exception {
        Pokepoint pokepoint = new Pokepoint();
        // Only the pokemon's _id differs between the two tests that post: pokemon-004 is expected
        // to be accepted and pokemon-999 refused.
        pokepoint.setPokemon(new Pokemon(new JSONObject().put("_id", pokemonObjectId).put("__v", 0).put("pokemonId", 4)));
        pokepoint.setLocation(Arrays.asList(41.0123f, 29.0456f));
        pokepoint.setCurrentLocation(Arrays.asList(41.0125f, 29.0459f));
        pokepoint.setPokemonCp(350);
        outcome.set(null);
        PostPokepointRequest request = (PostPokepointRequest) RequestFactory.createRequest(context, PostPokepointRequest.class, pokepoint.toJson());
        request.setListener(new PostPokepointRequest.PostPokepointResponseListener() {
            public void onPostPokepointSuccess() { outcome.set("success"); }
            public void onPostPokepointFail(String exceptionMessage) { outcome.set("fail"); }
        });
        request.execute();
        idleUntil(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pokepointPostedWithAnExpiredTokenIsFoundBySearchNearItWithAnExpiredToken() throws Exception {
        // before and after bracket the post, during which the server stamps createdDateTime with
        // the current time in UTC to the millisecond.
        long before = System.currentTimeMillis();
        // The server never issued this token, so its first answer is ExpiredToken. The asserts
        // below expect the request to fetch a new token, store it and succeed.
        Config.currentToken = "not-issued";
        assertEquals("success", postPokepoint("pokemon-004"));
        long after = System.currentTimeMillis();
        assertNotEquals("not-issued", Config.currentToken);
        assertEquals(Config.currentToken, SharedPreferencesHelper.getInstance(context).getToken());

        // A second unissued token exercises the same refresh on the search path.
        Config.currentToken = "not-issued-either";
        SearchPokepointRequest.Location location = new SearchPokepointRequest.Location();
        // 41.015 / 0.01 is about 4101.5, which falls in cell 4101, as does the posted 41.0123.
        // 29.04 lies in or next to the cell of 29.0456, so the search's nine-cell window holds the
        // post.
        location.setLocation(new double[] {41.015, 29.04});
        outcome.set(null);
        SearchPokepointRequest request = (SearchPokepointRequest) RequestFactory.createRequest(context, SearchPokepointRequest.class, location.toJson());
        request.setListener(new SearchPokepointRequest.SearchPokepointResponseListener() {
            public void onSearchPokepointSuccess(List<Area> areas) { outcome.set(areas); }
            public void onSearchPokepointFail(String exceptionMessage) { outcome.set("fail"); }
        });
        request.execute();
        idleUntil(() -> outcome.get() != null);

        List<Area> areas = (List<Area>) outcome.get();
        // The server is fresh for this test, so the one post is the only pokepoint and forms one
        // area.
        assertEquals(1, areas.size());
        assertEquals(1, areas.get(0).getPokepoints().size());
        Pokepoint found = areas.get(0).getPokepoints().get(0);
        // The server groups pokepoints by their areaNumber and names the area with it.
        assertEquals(found.getAreaNumber(), areas.get(0).getPoint().getNumber());
        assertEquals(Integer.valueOf(4), found.getPokemon().getPokemonId());
        assertEquals(350, found.getPokemonCp());
        assertEquals(Arrays.asList(41.0123f, 29.0456f), found.getLocation());
        assertEquals(Arrays.asList(41.0125f, 29.0459f), found.getCurrentLocation());
        long created = found.getCreatedDateTime().getTime();
        // The parsed date must be the UTC instant that the server wrote, inside the bracket; a
        // zone shift would push it hours out.
        assertTrue(created + " not in " + before + ".." + after, before <= created && created <= after);
    }

    @Test
    public void postWithAnUnknownPokemonFails() throws Exception {
        // With no token no header is sent and the first answer is ExpiredToken; whatever follows,
        // an unknown pokemon must end in the fail callback.
        Config.currentToken = null;
        assertEquals("fail", postPokepoint("pokemon-999"));
    }

    @Test
    public void expiredTokenWhoseRefreshFailsIsReportedAsAFailure() throws Exception {
        // Stopping the server makes any token refresh fail to connect.
        server.stop();
        String expired = "{\"isCompleted\":false,\"resultCode\":\"ExpiredToken\"}";
        List<String> fails = new ArrayList<>();
        GetPokemonsRequest pokemons = (GetPokemonsRequest) RequestFactory.createRequest(context, GetPokemonsRequest.class, "");
        pokemons.setListener(new GetPokemonsRequest.GetPokemonsResponseListener() {
            public void onGetPokemonsSuccess(List<Pokemon> list) { fails.add("pokemons success"); }
            public void onGetPokemonsFail(String exceptionMessage) { fails.add("pokemons"); }
        });
        PostPokepointRequest post = (PostPokepointRequest) RequestFactory.createRequest(context, PostPokepointRequest.class, "{}");
        post.setListener(new PostPokepointRequest.PostPokepointResponseListener() {
            public void onPostPokepointSuccess() { fails.add("post success"); }
            public void onPostPokepointFail(String exceptionMessage) { fails.add("post"); }
        });
        SearchPokepointRequest search = (SearchPokepointRequest) RequestFactory.createRequest(context, SearchPokepointRequest.class, "{}");
        search.setListener(new SearchPokepointRequest.SearchPokepointResponseListener() {
            public void onSearchPokepointSuccess(List<Area> areas) { fails.add("search success"); }
            public void onSearchPokepointFail(String exceptionMessage) { fails.add("search"); }
        });
        // onPostExecute is fed an ExpiredToken answer directly, so no first request goes out.
        pokemons.onPostExecute(expired);
        post.onPostExecute(expired);
        search.onPostExecute(expired);
        // The failures may come after a refresh attempt, so the test idles until all three have
        // arrived; their order is expected to match the calls.
        idleUntil(() -> fails.size() == 3);
        assertEquals(Arrays.asList("pokemons", "post", "search"), fails);
    }
}
