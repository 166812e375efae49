/*
 * A contract whose single method yields an optional pair of strings.
 */
package com.solberix.adapt.polars.impl.write;

import com.solberix.base.tuple.Pair;

import java.util.Optional;

public interface Register {
    /**
     * 注册表信息
     */
    Optional<Pair<String, String>> register();
}
