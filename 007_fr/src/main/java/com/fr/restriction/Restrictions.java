/*
 * Registry mapping scene objects to restriction dealers. getRestriction falls back to a no-op
 * dealer for any scene that has none registered.
 */
package com.fr.restriction;

import com.fr.restriction.dimension.Dimension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各场景的限制. 没有登记限制的场景不受限制.
 */
public class Restrictions {

    private static final Map<Object, RestrictionDealer<?>> DEALERS = new ConcurrentHashMap<>();

    private static final RestrictionDealer<Object> UNLIMITED = new RestrictionDealer<Object>() {
        @Override
        public Dimension<Object> create(Object initial) {
            // The fallback wraps the initial value, and its check never throws.
            return new Dimension<>(initial);
        }

        @Override
        public void check(Dimension<Object> dimension) {
        }
    };

    private Restrictions() {
    }

    public static <T> void register(Object scene, RestrictionDealer<T> dealer) {
        // A later registration for the same scene replaces the earlier one. ConcurrentHashMap
        // rejects a null scene or dealer with a NullPointerException.
        DEALERS.put(scene, dealer);
    }

    @SuppressWarnings("unchecked")
    public static <T> RestrictionDealer<T> getRestriction(Object scene) {
        RestrictionDealer<?> dealer = DEALERS.get(scene);
        // Unchecked cast: the caller's T is not compared with the type the dealer was registered
        // for.
        return (RestrictionDealer<T>) (dealer == null ? UNLIMITED : dealer);
    }
}
