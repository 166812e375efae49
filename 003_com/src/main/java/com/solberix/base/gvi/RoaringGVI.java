/*
 * Backs a GroupValueIndex with a RoaringBitmap held in one replaceable field. and, or and not
 * modify or replace that bitmap and hand back this object, mixing in other index kinds by walking
 * their rows. serialize and deserialize frame the bitmap's own binary form with a length so it can
 * sit inside a larger stream.
 */
package com.solberix.base.gvi;

import com.solberix.base.roaringbitmap.IntConsumer;
import com.solberix.base.roaringbitmap.RoaringBitmap;
import com.solberix.io.Input;
import com.solberix.io.Output;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Objects;

/**
 * Wraps a RoaringBitmap. Operations change this object in place and return it, except an OR with
 * a Full index, which returns the Full index.
 */
public class RoaringGVI implements GroupValueIndex {

    private RoaringBitmap bitmap;

    public RoaringGVI() {
        this(new RoaringBitmap());
    }

    public RoaringGVI(RoaringBitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public GroupValueIndex and(GroupValueIndex gvi) {
        if (gvi == null || gvi.getType() == GVIType.Full) {
            return this;
        }
        if (gvi.getType() == GVIType.Roaring) {
            bitmap.and(((RoaringGVI) gvi).bitmap);
        } else {
            // A non-roaring argument is walked row by row, keeping only rows also in this bitmap;
            // e.g. {1, 3} AND Single 3 gives {3}.
            RoaringBitmap kept = new RoaringBitmap();
            gvi.traversal(row -> {
                if (bitmap.contains(row)) {
                    kept.add(row);
                }
            });
            bitmap = kept;
        }
        return this;
    }

    @Override
    public GroupValueIndex or(GroupValueIndex gvi) {
        // An empty argument adds nothing, so this is returned unchanged.
        if (gvi == null || gvi.isEmpty()) {
            return this;
        }
        if (gvi.getType() == GVIType.Full) {
            return gvi;
        }
        if (gvi.getType() == GVIType.Roaring) {
            bitmap.or(((RoaringGVI) gvi).bitmap);
        } else {
            gvi.traversal(bitmap::add);
        }
        return this;
    }

    @Override
    public GroupValueIndex not(int rowCount) {
        // Flips rows in [0, rowCount), e.g. {1, 3} with rowCount 4 becomes {0, 2}.
        RoaringBitmap flipped = new RoaringBitmap();
        // Flipping a copy and then swapping the field leaves any bitmap obtained earlier through
        // getBitmap unchanged.
        flipped.or(bitmap);
        flipped.flip(0L, (long) rowCount);
        bitmap = flipped;
        return this;
    }

    @Override
    public boolean isEmpty() {
        return bitmap.isEmpty();
    }

    @Override
    public boolean isFull() {
        return false;
    }

    @Override
    public void traversal(RowTraversalAction action) {
        bitmap.forEach((IntConsumer) action::actionPerform);
    }

    @Override
    public void breakTraversal(RowBreakAction action) {
        com.solberix.base.roaringbitmap.IntIterator iterator = bitmap.getIntIterator();
        // Stops after count rows, so a count of zero or less visits none; e.g. {2, 5, 9} with
        // count 2 visits 2 and 5.
        int count = action.count();
        int got = 0;
        while (iterator.hasNext() && got < count) {
            action.actionPerform(iterator.next());
            got++;
        }
    }

    @Override
    public boolean contains(int row) {
        return bitmap.contains(row);
    }

    @Override
    public int count() {
        return bitmap.getCardinality();
    }

    @Override
    public void add(int row) {
        bitmap.add(row);
    }

    @Override
    public GVIType getType() {
        return GVIType.Roaring;
    }

    @Override
    public GroupValueIndex clone() {
        return new RoaringGVI(bitmap.clone());
    }

    /**
     * Returns the live bitmap, which and with a non-roaring argument, not and deserialize replace,
     * so a held reference can go stale.
     */
    public RoaringBitmap getBitmap() {
        return bitmap;
    }

    /**
     * Tag byte, then the byte length of the roaring body, then the body.
     */
    @Override
    public void serialize(Output output) throws IOException {
        // The body is buffered first because its length must be written before it; deserialize
        // reads that length to take exactly the body's bytes from the shared input.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            bitmap.serialize(out);
        }
        output.writeByte(getType().toValue());
        byte[] body = bytes.toByteArray();
        output.writeInt(body.length);
        output.writeBytes(body);
    }

    @Override
    public void deserialize(Input input) throws IOException {
        byte[] body = new byte[input.readInt()];
        input.readBytes(body);
        RoaringBitmap read = new RoaringBitmap();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(body))) {
            read.deserialize(in);
        }
        bitmap = read;
    }

    @Override
    public boolean equals(Object o) {
        // Equality follows the bitmap contents and the class, so a RoaringGVI never equals a
        // SingleGVI of the same row.
        return o instanceof RoaringGVI && Objects.equals(bitmap, ((RoaringGVI) o).bitmap);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(bitmap);
    }

    @Override
    public String toString() {
        return bitmap.toString();
    }
}
