/*
 * Holds the optional dictionary and index handles attached to a data column, built through a
 * mutable Builder whose setters can be chained before build. Either handle may be absent, and the
 * getters wrap the stored field in Optional.ofNullable, so callers get an Optional rather than a
 * raw null.
 */
package com.lorbenex.polars.spi.field.context;

import java.util.Optional;

import javax.annotation.Nullable;

public class DataColumnContext {
    @Nullable
    private final DictionaryHandle dictionaryHandle;
    @Nullable
    private final IndexHandle indexHandle;

    private DataColumnContext(@Nullable DictionaryHandle dictionaryHandle, @Nullable IndexHandle indexHandle) {
        this.dictionaryHandle = dictionaryHandle;
        this.indexHandle = indexHandle;
    }

    public static DataColumnContext.Builder builder() {
        return new DataColumnContext.Builder();
    }

    public Optional<DictionaryHandle> getDictionaryHandle() {
        return Optional.ofNullable(this.dictionaryHandle);
    }

    /**
     * Despite the Nullable mark, this returns an empty Optional rather than null when no index
     * handle was set.
     */
    @Nullable
    public Optional<IndexHandle> getIndexHandle() {
        return Optional.ofNullable(this.indexHandle);
    }

    public static class Builder {
        private DictionaryHandle dictionaryContext = null;
        private IndexHandle indexHandle = null;

        public Builder() {
        }

        public DataColumnContext.Builder setDictionaryHandle(DictionaryHandle dictionaryContext) {
            this.dictionaryContext = dictionaryContext;
            return this;
        }

        public DataColumnContext.Builder setIndexHandle(IndexHandle indexHandle) {
            this.indexHandle = indexHandle;
            return this;
        }

        /**
         * Handles that were never set stay null here and come back as empty Optionals from the
         * getters.
         */
        public DataColumnContext build() {
            return new DataColumnContext(this.dictionaryContext, this.indexHandle);
        }
    }
}
