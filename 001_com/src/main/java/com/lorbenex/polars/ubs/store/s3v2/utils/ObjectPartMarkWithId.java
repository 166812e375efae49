/*
 * Pairs a part mark with the integer id of its owner and forwards the key, start and end reads to
 * the wrapped mark. Equality needs both the same owner id and an equal mark, so one range held by
 * two owners gives two distinct values.
 */
package com.lorbenex.polars.ubs.store.s3v2.utils;

import com.lorbenex.polars.report.common.base.MoreObjects;

import java.util.Objects;

public class ObjectPartMarkWithId {
    private final ObjectPartMark objectPartMark;
    private final int ownerId;

    private ObjectPartMarkWithId(ObjectPartMark objectPartMark, int ownerId) {
        this.objectPartMark = objectPartMark;
        this.ownerId = ownerId;
    }

    public static ObjectPartMarkWithId create(ObjectPartMark objectPartMark, int ownerId) {
        return new ObjectPartMarkWithId(objectPartMark, ownerId);
    }

    /**
     * The int owner id is widened to long on return.
     */
    public long getOwnerId() {
        return ownerId;
    }

    public String getObjectKey() {
        // Reads through the wrapped mark, so a wrapper created with a null mark throws
        // NullPointerException here.
        return objectPartMark.getObjectKey();
    }

    public long getStart() {
        return objectPartMark.getStart();
    }

    public long getEnd() {
        return objectPartMark.getEnd();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ObjectPartMarkWithId that = (ObjectPartMarkWithId) o;
        return ownerId == that.ownerId && Objects.equals(objectPartMark, that.objectPartMark);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ownerId, objectPartMark);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("ownerId", ownerId)
                .add("objectPartMark", objectPartMark)
                .toString();
    }
}
