/*
 * Looks up and stores DataColumn values keyed either by table uuid, column serial and block
 * number, or by a BytesHolder.
 */
package com.lorbenex.polars.spi.tools;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.utils.BytesHolder;

import java.util.Optional;

public interface DataColumnStoreService {
    /**
     * No-op implementation: both get methods always return empty and both store methods discard
     * the column, so code can run with no store and no null checks.
     */
    DataColumnStoreService EMPTY = new DataColumnStoreService() {
        @Override
        public Optional<DataColumn> get(String tableUuid, int columnSerial, long block) {
            return Optional.empty();
        }

        @Override
        public Optional<DataColumn> get(BytesHolder byteHolder) {
            return Optional.empty();
        }

        @Override
        public void store(String tableUuid, int columnSerial, long block, DataColumn dataColumn) {

        }

        @Override
        public void store(BytesHolder bytesHolder, DataColumn dataColumn) {

        }
    };

    Optional<DataColumn> get(String tableUuid, int columnSerial, long block);

    Optional<DataColumn> get(BytesHolder bytesHolder);

    void store(String tableUuid, int columnSerial, long block, DataColumn dataColumn);

    void store(BytesHolder bytesHolder, DataColumn dataColumn);
}
