/*
 * Reads dictionary-encoded strings without a per-row group array: each call resolves the row's
 * group through getGroupIndexByRow(realRow(row)) and reads the value from the dictionary service.
 * init registers a customRead callback that records whether the column is marked as long strings
 * and, if not, keeps the value buffer. That lets getSlice wrap bytes in place.
 */
package com.lorbenex.spider.column.dic;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderVarLengthDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.zcube.column.dic.StringDicColReadService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import org.openjdk.jol.info.ClassLayout;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.nio.ch.DirectBuffer;

public class SpiderDicNoCacheStringColumn extends AbsDicSpiderColumn {

    private static final Logger LOGGER = LoggerFactory.getLogger(SpiderDicNoCacheStringColumn.class);
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderDicNoCacheStringColumn.class).instanceSize();
    /**
     * Hides the inherited field of the same name with a string-typed view; the constructor points
     * both at the same service.
     */
    private StringDicColReadService dicColReadService;
    private ByteBuffer buffer;
    /**
     * Set from the mark flag given to the customRead callback; when true, getSlice reads through
     * getGroupStringBytes instead.
     */
    private boolean longStringLargeFile = false;

    public SpiderDicNoCacheStringColumn(int offset, int rowSize, ColReadService colReadService, FieldType fieldType) {
        super(offset, rowSize, colReadService, fieldType);
        this.dicColReadService = (StringDicColReadService) colReadService;
        init();
    }

    private void init() {
        // The buffer is taken only on the first callback that supplies a value input, and only
        // when the column is not marked as long strings.
        dicColReadService.customRead((valueInput, positionInput, lengthInput, mark) -> {
            longStringLargeFile = mark;
            if (!longStringLargeFile) {
                if (buffer == null && valueInput != null) {
                    buffer = valueInput.getBuffer();
                }
            }
        });
    }

    @Override
    public String getString(int row) {
        return dicColReadService.getGroupValue(dicColReadService.getGroupIndexByRow(realRow(row)));
    }

    @Override
    public boolean isNull(int row) {
        if (noneNull) {
            return false;
        }
        // Same null rule as the parent, group 0, but the group is looked up on each call instead
        // of read from groupIndex.
        return dicColReadService.getGroupIndexByRow(realRow(row)) == 0;
    }

    @Override
    public DataColumn optimizedLoad(int[] filterRowIndex, boolean fullLoad) {
        // No group array is built here; the row selection goes to filter, and a full load returns
        // the column unchanged.
        if (!fullLoad) {
            Preconditions.checkState(filterRowIndex != null, "filterRowIndex should not be null");
            this.rowSize = filterRowIndex.length;
            return filter(filterRowIndex);
        }
        return this;
    }

    @Override
    public long getRetainedSize() {
        if (this.objectSize == -1) {
            // No groupIndex term is added, since this class never fills that array.
            this.objectSize = INSTANCE_SIZE + calMemSize();
        }
        return objectSize;
    }

    @Override
    public Slice getSlice(int row) {
        int lastGroupIndex = dicColReadService.getGroupIndexByRow(realRow(row));
        if (longStringLargeFile) {
            return Slices.wrappedBuffer(dicColReadService.getGroupStringBytes(lastGroupIndex));
        }
        //非大字符串直接用 buffer
        int[] lastPosition = new int[1];
        int[] lastLength = new int[1];
        // The callback can only touch effectively final locals, so position and length come back
        // through the one-element arrays.
        dicColReadService.customRead((valueInput, positionInput, lengthInput, mark) -> {
            try {
                if (!mark) {
                    // Shifting by 2 multiplies the group number by 4, the byte width of an int, so
                    // group 3 reads at offset 12.
                    lastPosition[0] = positionInput.readInt(lastGroupIndex << 2);
                    lastLength[0] = lengthInput.readInt(lastGroupIndex << 2);
                }
            } catch (IOException e) {
                // On failure, the error is passed to the caller instead of building a slice.
                LOGGER.warn("initSlice failed", e);
                throw new UncheckedIOException("initSlice failed", e);
            }
        });
        // The buffer must be a DirectBuffer for this cast to succeed.
        return Slices.wrappedDirectBuffer((DirectBuffer) buffer, lastPosition[0], lastLength[0], 0);
    }

    @Override
    public int getGroupIndex(int row) {
        return dicColReadService.getGroupIndexByRow(realRow(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderVarLengthDataColumnEncoding());
    }

    @Override
    public UTF8String getUTF8String(int row) {
        return getSlice(row).toUTF8String();
    }
}
