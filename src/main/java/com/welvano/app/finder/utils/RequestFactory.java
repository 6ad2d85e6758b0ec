/*
 * Builds every request type with its HTTP method and service tag, the caller's data and the token
 * that Config.currentToken holds at that moment. A token set later reaches an existing request
 * only through setToken.
 */
package com.welvano.app.finder.utils;

import android.content.Context;

import com.welvano.app.finder.rest.CheckServiceAvailabilityRequest;
import com.welvano.app.finder.rest.GetAuthenticationTokenRequest;
import com.welvano.app.finder.rest.GetPokemonsRequest;
import com.welvano.app.finder.rest.PostPokepointRequest;
import com.welvano.app.finder.rest.SearchPokepointRequest;
import com.welvano.app.finder.rest.base.BaseRequest;
import com.welvano.app.finder.rest.base.BaseRequest.Type;

public class RequestFactory {

    /**
     * The request of the given class with its method and service tag, the data and the current
     * token.
     */
    public static BaseRequest createRequest(Context context, Class<? extends BaseRequest> requestClass, String data) {
        String token = Config.currentToken;
        // Classes are matched by identity, so a subclass of a listed request falls through to the
        // exception.
        if (requestClass == CheckServiceAvailabilityRequest.class) {
            return new CheckServiceAvailabilityRequest(context, Type.GET, "service", data, token);
        } else if (requestClass == GetAuthenticationTokenRequest.class) {
            return new GetAuthenticationTokenRequest(context, Type.GET, "token", data, token);
        } else if (requestClass == GetPokemonsRequest.class) {
            return new GetPokemonsRequest(context, Type.GET, "pokemons", data, token);
        } else if (requestClass == PostPokepointRequest.class) {
            // Only the two POST requests send their data, as the JSON body.
            return new PostPokepointRequest(context, Type.POST, "pokepoint", data, token);
        } else if (requestClass == SearchPokepointRequest.class) {
            return new SearchPokepointRequest(context, Type.POST, "search", data, token);
        }
        throw new IllegalArgumentException("No request for " + requestClass);
    }
}
