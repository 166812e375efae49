/*
 * Reads a three-row proxy result set with the block size lowered to 2 and collects the longs of
 * each block. It expects the blocks [first id, 2] and [3]. The first id is 2^53 + 1,
 * 9007199254740993. A double cannot hold that value exactly, so a read that passes through double
 * would give 9007199254740992. The static block size is restored in finally so later tests see the
 * usual value.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.utils.Constants;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Rows of a JDBC result set read into blocks of at most BLOCK_ROW_SIZE rows.
 */
class ResultSetBlockIteratorHelperTest {

    @Test
    void eachBlockHoldsItsOwnRowsWithExactLongs() throws Exception {
        long[] ids = {9007199254740993L, 2L, 3L};
        int blockRowSize = Constants.BLOCK_ROW_SIZE;
        // Two rows per block, so three rows give one full block and one block of a single row.
        Constants.BLOCK_ROW_SIZE = 2;
        try {
            ResultSetBlockIteratorHelper helper = new ResultSetBlockIteratorHelper(
                    BlockMeta.create(new String[]{"id"}, new DataType[]{DataTypes.NULLABLE_LONG}), new int[]{0}, () -> resultSet(ids));
            helper.open(null);
            List<List<Long>> blocks = new ArrayList<>();
            // nextBlock returns false once the rows run out; with these three rows that happens
            // after two blocks.
            while (helper.nextBlock(null)) {
                Block block = helper.getCurrentBlock(null).get().get();
                List<Long> rows = new ArrayList<>();
                for (int r = 0; r < block.getRowSize(); r++) {
                    rows.add(block.getLong(r, 0));
                }
                blocks.add(rows);
            }
            helper.close();
            // The lists compare Long values for equality, so the first id must come back digit for
            // digit.
            assertEquals(Arrays.asList(Arrays.asList(9007199254740993L, 2L), Arrays.asList(3L)), blocks);
        } finally {
            Constants.BLOCK_ROW_SIZE = blockRowSize;
        }
    }

    /**
     * A forward-only result set of one BIGINT column without nulls.
     */
    private static ResultSet resultSet(long[] ids) {
        // The row cursor sits in a one-element array so the lambda can advance it. It starts at
        // -1, so the first next() moves to row 0.
        int[] row = {-1};
        return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[]{ResultSet.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "next":
                    // True for rows 0, 1 and 2. The fourth call returns false because 3 is not
                    // below ids.length.
                    return ++row[0] < ids.length;
                case "getLong":
                    // The column argument is ignored because there is only one column.
                    return ids[row[0]];
                case "wasNull":
                    return false;
                case "close":
                    return null;
                default:
                    // Any other ResultSet method throws, so a call the helper makes beyond these
                    // four shows up as a failure.
                    throw new UnsupportedOperationException(method.getName());
            }
        });
    }
}
