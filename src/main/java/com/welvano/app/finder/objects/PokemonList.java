/*
 * One row of a pokemon tally: a pokemon, how many times it was counted, and when it was last seen.
 * Two comparators sort rows either by count or by recency.
 */
package com.welvano.app.finder.objects;

import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PokemonList {
    private Pokemon pokemon;
    private int count;
    private Date lastSeen;

    public PokemonList(Pokemon pokemon, int count, Date lastSeen) {
        this.pokemon = pokemon;
        this.count = count;
        this.lastSeen = lastSeen;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    public void setPokemon(Pokemon pokemon) {
        this.pokemon = pokemon;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Date getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(Date lastSeen) {
        this.lastSeen = lastSeen;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        // Only the pokemon ids are compared, so two rows for the same pokemon are equal even if
        // their counts or last-seen times differ.
        if (o != null && o instanceof PokemonList) {
            isEqual = (this.getPokemon().getPokemonId().equals(((PokemonList) o).getPokemon().getPokemonId()));
        }
        return isEqual;
    }

    public static class CountComparator implements Comparator<PokemonList> {
        @Override
        public int compare(PokemonList left, PokemonList right) {
            // Sorts by count, largest first. Example: left 3 and right 7 gives 4, so right is
            // placed before left.
            return right.getCount() - left.getCount();
        }
    }

    public static class LastSeenComparator implements Comparator<PokemonList> {
        @Override
        public int compare(PokemonList left, PokemonList right) {
            // Both times are cut to whole minutes before subtracting, so rows seen within the same
            // minute compare equal. The most recent row sorts first: if right is one minute later
            // than left, the result is 1.
            return (int) (TimeUnit.MILLISECONDS.toMinutes(right.getLastSeen().getTime())
                    - TimeUnit.MILLISECONDS.toMinutes(left.getLastSeen().getTime()));
        }
    }
}
