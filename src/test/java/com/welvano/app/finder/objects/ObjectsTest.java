/*
 * Plain JUnit tests of parsing and ordering in the objects package, built from hand-made JSON
 * rather than server answers.
 */
package com.welvano.app.finder.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class ObjectsTest {

    private static Pokemon pokemon(int pokemonId) throws JSONException {
        // Carries only the three keys that Pokemon.parse requires.
        return new Pokemon(new JSONObject().put("_id", "pokemon-" + pokemonId).put("__v", 0).put("pokemonId", pokemonId));
    }

    private static JSONObject pokepointJson() throws JSONException {
        // currentLocation mixes a string and a number, and the date test expects both to be read
        // as floats.
        return new JSONObject("{\"_id\":\"p1\",\"__v\":0,\"areaNumber\":\"4101_2904\",\"ip\":\"127.0.0.1\","
                + "\"pokemonCp\":350,\"pokemon\":{\"_id\":\"pokemon-4\",\"__v\":0,\"pokemonId\":4},"
                + "\"location\":[41.0123,29.0456],\"currentLocation\":[\"41.0125\",29.0459],"
                + "\"createdDateTime\":\"2026-07-01T12:34:56.789Z\"}");
    }

    @Test
    public void pokemonRowsAreEqualByPokemonIdOnly() throws JSONException {
        // Rows with the same pokemon id are expected to be equal even with other counts and dates.
        assertEquals(new PokemonList(pokemon(4), 1, new Date(0)), new PokemonList(pokemon(4), 9, new Date()));
        assertNotEquals(new PokemonList(pokemon(4), 1, new Date(0)), new PokemonList(pokemon(7), 1, new Date(0)));
    }

    @Test
    public void comparatorsPutHighestCountAndMostRecentMinuteFirst() throws JSONException {
        PokemonList rare = new PokemonList(pokemon(1), 3, new Date(120_000));
        PokemonList common = new PokemonList(pokemon(4), 7, new Date(60_000));
        PokemonList middle = new PokemonList(pokemon(7), 5, new Date(180_000));
        List<PokemonList> rows = new ArrayList<>(Arrays.asList(rare, common, middle));

        // Counts 3, 7 and 5 sort to 7, 5, 3: common, middle, rare.
        rows.sort(new PokemonList.CountComparator());
        assertEquals(Arrays.asList(common, middle, rare), rows);

        // Times of 120000, 60000 and 180000 ms sort most recent first: middle, rare, common.
        rows.sort(new PokemonList.LastSeenComparator());
        assertEquals(Arrays.asList(middle, rare, common), rows);
        // 120000 ms and 179999 ms both fall in minute 2 (179999 / 60000 truncates to 2), so they
        // are expected to compare equal.
        assertEquals(0, new PokemonList.LastSeenComparator().compare(rare, new PokemonList(pokemon(4), 1, new Date(179_999))));
    }

    @Test
    public void pokepointCreatedDateTimeIsTheUtcInstantInAnyDefaultZone() throws JSONException {
        TimeZone defaultZone = TimeZone.getDefault();
        try {
            // A zone away from UTC would shift a zone-dependent parse by hours.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            Pokepoint pokepoint = new Pokepoint(pokepointJson());
            assertEquals(Instant.parse("2026-07-01T12:34:56.789Z").toEpochMilli(), pokepoint.getCreatedDateTime().getTime());
            assertEquals(Arrays.asList(41.0125f, 29.0459f), pokepoint.getCurrentLocation());
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(defaultZone);
        }
    }

    @Test
    public void missingRequiredKeyMakesParsingThrow() throws JSONException {
        JSONObject pokepoint = pokepointJson();
        // Without "ip" the parse is expected to throw.
        pokepoint.remove("ip");
        assertThrows(JSONException.class, () -> new Pokepoint(pokepoint));

        // An area with its point but no pokepoints array is expected to throw.
        JSONObject area = new JSONObject().put("point", new JSONObject("{\"number\":\"4101_2904\",\"center\":[41.015,29.045]}"));
        assertThrows(JSONException.class, () -> new Area(area));
    }
}
