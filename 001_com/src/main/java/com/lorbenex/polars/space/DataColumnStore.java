/*
 * Implements DataColumnStoreService on a FixedDataCache of DataColumnWrapper entries. Columns are
 * addressed either by a ready BytesHolder or by table uuid, column serial and block, which
 * getByteHolder packs into one key before delegating to the BytesHolder overloads. Each get and
 * store first checks Constants.DC_CACHE_ON; when it is off, gets return empty and stores do
 * nothing.
 */
package com.lorbenex.polars.space;

import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.mem3.FixedDataCache;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.utils.BytesHolder;
import com.lorbenex.polars.spi.tools.DataColumnStoreService;
import com.lorbenex.polars.utils.Constants;

import java.util.Optional;

public class DataColumnStore implements DataColumnStoreService {
    private FixedDataCache<BytesHolder, DataColumnWrapper> storedDataColumns;

    public DataColumnStore(FixedDataCache<BytesHolder, DataColumnWrapper> storedDataColumns) {
        this.storedDataColumns = storedDataColumns;
    }

    private BytesHolder getByteHolder(String tableUuid, int columnSerial, long block) {
        // key layout: table uuid bytes, column serial, block id
        byte[] uuid = tableUuid.getBytes();
        // For a 36-character ASCII uuid the key is 36 + 4 + 8 = 48 bytes, with the serial at
        // offset 36 and the block at offset 40.
        byte[] data = new byte[uuid.length + Integer.BYTES + Long.BYTES];
        System.arraycopy(uuid, 0, data, 0, uuid.length);
        System.arraycopy(ByteUtils.toBytes(columnSerial), 0, data, uuid.length, Integer.BYTES);
        System.arraycopy(ByteUtils.toBytes(block), 0, data, uuid.length + Integer.BYTES, Long.BYTES);
        return BytesHolder.createAndHash(data);
    }

    @Override
    public Optional<DataColumn> get(String tableUuid, int columnSerial, long block) {
        if (Constants.DC_CACHE_ON) {
            return get(getByteHolder(tableUuid, columnSerial, block));
        }
        return Optional.empty();
    }

    @Override
    public Optional<DataColumn> get(BytesHolder byteHolder) {
        if (Constants.DC_CACHE_ON) {
            return storedDataColumns.get(byteHolder).map(DataColumnWrapper::getDataColumn);
        }
        return Optional.empty();
    }

    @Override
    public void store(BytesHolder byteHolder, DataColumn dataColumn) {
        if (!Constants.DC_CACHE_ON) {
            return;
        }
        // Columns not reporting isSafe are dropped without notice, so a later get for that key
        // returns empty.
        if (dataColumn.isSafe()) {
            storedDataColumns.store(byteHolder, new DataColumnWrapper(dataColumn));
        }
    }

    @Override
    public void store(String tableUuid, int columnSerial, long block, DataColumn dataColumn) {
        if (!Constants.DC_CACHE_ON) {
            return;
        }
        // Uses the same key layout as the matching get overload, so the same three values find
        // this entry.
        store(getByteHolder(tableUuid, columnSerial, block), dataColumn);
    }

}
