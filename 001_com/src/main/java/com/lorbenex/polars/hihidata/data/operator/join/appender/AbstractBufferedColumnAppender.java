/*
 * Base for join appenders that gather rows from several source blocks into one output column in
 * destination order. build checks the first source column's type. Errable sources get an
 * error-code array that subclasses fill during shuffle, and the nullable result is then wrapped
 * with those codes. Subclasses supply the value storage through initExactSize, shuffle and
 * getInnerBuilder.
 */
package com.lorbenex.polars.hihidata.data.operator.join.appender;

import com.lorbenex.polars.block.operator.join.appender.rand.BufferedColumnAppender;
import com.lorbenex.polars.block.operator.join.appender.rand.Index;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportError;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.NullableDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.tools.SimpleBitSet;
import com.lorbenex.polars.tools.IntIntPair;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

public abstract class AbstractBufferedColumnAppender implements BufferedColumnAppender {

    protected final byte[] cache;
    protected final SimpleBitSet nullBitSet;
    /**
     * Stays null unless build takes the errable path; subclass shuffle writes into it by
     * destination row.
     */
    protected byte[] errorValue;


    AbstractBufferedColumnAppender(byte[] cache) {
        this.cache = cache;
        this.nullBitSet = new SimpleBitSet();
        this.errorValue = null;
    }


    @Override
    public final DataColumn build(ObjectArrayList<DataColumn> dcs, Index positionLinks) {
        // With no source columns there is no type to inspect, so the plain nullable path is used.
        if (dcs.isEmpty()) {
            return buildNullableDc(dcs, positionLinks);
        }
        if (HiDataTypes.isErrable(dcs.get(0).getDataType())) {
            // This must be allocated before buildErrableDc, because the shuffle calls made inside
            // buildNullableDc store codes into it.
            this.errorValue = new byte[positionLinks.size()];
            return buildErrableDc(dcs, positionLinks);
        }
        return buildNullableDc(dcs, positionLinks);
    }

    protected DataColumn buildErrableDc(ObjectArrayList<DataColumn> dcs, Index positionLinks) {
        DataColumn dc = buildNullableDc(dcs, positionLinks);
        // The errable type is rebuilt from the built column's type, so the result is declared
        // errable again.
        return new DataColumnSupportError(dc, errorValue, HiDataTypes.createErrable(dc.getDataType()));
    }

    protected DataColumn buildNullableDc(ObjectArrayList<DataColumn> dcs, Index positionLinks) {
        initExactSize(positionLinks.size());
        LongArrayList sourcePositions = positionLinks.getSourcePositions();
        // Caches the current block, so consecutive rows from the same block skip the list lookup.
        int lastBlockId = -1;
        DataColumn dc = null;
        for (int index = 0; index < sourcePositions.size(); index++) {
            long rowAddress = sourcePositions.getLong(index);
            // -1 表示没有匹配的源行，目标行置为 null
            if (rowAddress == -1) {
                nullBitSet.set(positionLinks.getDestRow(index));
                continue;
            }
            // The packed address holds a block index and a row position. An address that decodes
            // to (2, 7) copies row 7 of dcs.get(2) into this entry's destination row.
            int blockId = IntIntPair.decodeFirst(rowAddress);
            if (blockId != lastBlockId) {
                dc = dcs.get(blockId);
                lastBlockId = blockId;
            }
            int position = IntIntPair.decodeSecond(rowAddress);
            shuffle(dc, position, positionLinks.getDestRow(index));
        }
        return new NullableDataColumnBuilder(getInnerBuilder(), nullBitSet).build();
    }


    protected abstract void initExactSize(int positionCount);

    protected abstract void shuffle(DataColumn source, int sourcePosition, int destPosition);

    protected abstract DataColumnBuilder getInnerBuilder();
}
