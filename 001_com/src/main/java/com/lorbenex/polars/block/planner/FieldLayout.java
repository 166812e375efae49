/*
 * Builds, once in the constructor, an index from field name to position in the given list and
 * answers channel lookups from it; an unknown name throws IllegalArgumentException naming the
 * fields.
 */
package com.lorbenex.polars.block.planner;

import com.lorbenex.polars.spi.field.Field;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Positions (channels) of input fields by name.
 */
public class FieldLayout {

    private final List<Field> fields;
    private final Map<String, Integer> channels = new HashMap<>();

    public FieldLayout(List<Field> fields) {
        // Kept only for the error message; channels is not rebuilt if this list changes later.
        this.fields = fields;
        for (int i = 0; i < fields.size(); i++) {
            // The first field of a name wins.
            channels.putIfAbsent(fields.get(i).getName(), i);
        }
    }

    public int getChannel(String name) {
        Integer channel = channels.get(name);
        if (channel == null) {
            throw new IllegalArgumentException(String.format("Field:[%s] not found in %s", name, fields));
        }
        return channel;
    }
}
