/*
 * Immutable value naming a byte range within one stored object, given by object key, start and
 * end. Instances are made only through the nested builder, whose setters return the builder for
 * chaining. Equality and hash cover all three fields, so two marks with the same key and range are
 * interchangeable as map or set keys.
 */
package com.lorbenex.polars.ubs.store.s3v2.utils;

import java.util.Objects;

public class ObjectPartMark {
    private final String objectKey;
    private final long start;
    private final long end;

    private ObjectPartMark(String objectKey, long start, long end) {
        this.objectKey = objectKey;
        this.start = start;
        this.end = end;
    }

    public static ObjectPartMarkBuilder builder() {
        return new ObjectPartMarkBuilder();
    }


    public String getObjectKey() {
        return objectKey;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ObjectPartMark that = (ObjectPartMark) o;
        return start == that.start && end == that.end && Objects.equals(objectKey, that.objectKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(objectKey, start, end);
    }

    @Override
    public String toString() {
        // Renders as {key=k,start=s,end=e}; for example key a from 0 to 9 prints
        // {key=a,start=0,end=9}.
        return "{" + "key=" + objectKey + ','
                + "start=" + start + ','
                + "end=" + end + '}';
    }

    public static final class ObjectPartMarkBuilder {
        private String objectKey;
        private long start;
        private long end;

        private ObjectPartMarkBuilder() {
        }

        public ObjectPartMarkBuilder withObjectKey(String objectKey) {
            this.objectKey = objectKey;
            return this;
        }

        public ObjectPartMarkBuilder withStart(long start) {
            this.start = start;
            return this;
        }

        public ObjectPartMarkBuilder withEnd(long end) {
            this.end = end;
            return this;
        }

        /**
         * Unset fields pass through as their defaults, a null key and 0 for start and end, and
         * values are taken as given without any range check.
         */
        public ObjectPartMark build() {
            return new ObjectPartMark(objectKey, start, end);
        }
    }
}
