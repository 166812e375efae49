/*
 * Holds a phase flag, -1 from init or 1 from finish, with a list of sort columns, and writes them
 * as a binary body that decode reads back in the same order; isOrdered is true only for 1.
 */
package com.lorbenex.polars.spi.base;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SortKey {

    private final int ordered;
    private final List<SortSchema> orders;

    private SortKey(int ordered, List<SortSchema> orders) {
        this.ordered = ordered;
        this.orders = orders;

        // Runs after the fields are set, so a stream carrying any flag other than -1 or 1 fails
        // here inside decode.
        Preconditions.checkArgument(ordered == -1 || ordered == 1, "sort key ordered error[%s]", ordered);

    }

    public static SortKey init(List<SortSchema> orders) {
        return new SortKey(-1, orders);
    }

    public static SortKey finish(List<SortSchema> orders) {
        return new SortKey(1, orders);
    }

    public static SortKey decode(InputStream input) throws IOException {
        int ordered = EncodingUtils.readInt(input);
        int size = EncodingUtils.readInt(input);
        List<SortSchema> orders = new ArrayList<SortSchema>(size);
        for (int i = 0; i < size; i++) {
            int len = EncodingUtils.readInt(input);
            byte[] bytes = new byte[len];
            new DataInputStream(input).readFully(bytes);
            // The stored ordinal indexes SortOrder.values(), so reordering SortOrder constants
            // changes what old data means, and an out-of-range ordinal throws
            // ArrayIndexOutOfBoundsException.
            orders
                    .add(new SortSchema(new String(bytes, StandardCharsets.UTF_8), SortOrder.values()[EncodingUtils
                            .readInt(input)]));
        }

        return new SortKey(ordered, orders);
    }

    public boolean isOrdered() {
        return ordered == 1;
    }

    public List<SortSchema> getOrders() {
        return orders;
    }

    /**
     * Writes the flag, the entry count, then for each entry the UTF-8 name length, the name bytes
     * and the order ordinal; one column named id gives flag, 1, 2, the two bytes of id, then its
     * ordinal.
     */
    public void encode(OutputStream output) throws IOException {
        output.write(EncodingUtils.toBytes(ordered));
        output.write(EncodingUtils.toBytes(orders.size()));
        for (SortSchema order : orders) {
            byte[] name = order.getName().getBytes(StandardCharsets.UTF_8);
            output.write(EncodingUtils.toBytes(name.length));
            output.write(name);
            output.write(EncodingUtils.toBytes(order.getOrder().ordinal()));

        }
    }

    @Override
    public String toString() {
        return String.format("[ordered=%s, orders=%s]", ordered, orders);
    }
}
