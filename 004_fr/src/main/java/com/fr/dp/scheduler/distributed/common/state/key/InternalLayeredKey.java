/*
 * Generic layered key that holds any prefix and segment array. It is mainly produced by parsing a
 * tiled string whose parts are separated by double colons.
 */
package com.fr.dp.scheduler.distributed.common.state.key;

import com.fr.dp.scheduler.distributed.spi.state.LayeredKey;
import com.fr.dp.util.StringUtils;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class InternalLayeredKey implements LayeredKey {
    private final String prefix;
    private final String[] keys;

    public InternalLayeredKey(String prefix, String[] keys) {
        this.prefix = prefix;
        this.keys = keys;
    }

    @NotNull
    @Override
    public String getPrefix() {
        return prefix;
    }

    @NotNull
    @Override
    public String[] getKeys() {
        return keys;
    }

    /**
     * Empty input yields null. Otherwise the first piece becomes the prefix and the rest become
     * segments: "schd::w1::e1" gives prefix "schd" and keys ["w1", "e1"], and a string without
     * "::" becomes a prefix with no keys.
     */
    public static LayeredKey fromTiledString(String keyStr) {
        if (StringUtils.isEmpty(keyStr)) {
            return null;
        }
        String[] keys = keyStr.split("::");
        String prefix = keys[0];
        return new InternalLayeredKey(prefix, Arrays.stream(keys).skip(1).toArray(String[]::new));
    }
}
