/*
 * Reads string values through a StringSeqColReadService over a window of rows, mapped through an
 * OffsetIndex. init asks the service once, through customRead, whether the long-string layout is
 * in use, and otherwise keeps the value buffer. getSlice and isNull then follow one of two paths.
 * In the long layout they call the service per row. Otherwise they read 4-byte length and position
 * entries and slice the kept direct buffer. Filtering returns a SpiderSeqStringIndexColumn that
 * calls back into this column with its own row numbers, so this column's index is still applied
 * here.
 */
package com.lorbenex.spider.column.common;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.api.DicDataColumn;
import com.lorbenex.spider.column.api.Index;
import com.lorbenex.spider.column.common.index.DefaultIndex;
import com.lorbenex.spider.column.common.index.FilterIndex;
import com.lorbenex.spider.column.common.index.OffsetIndex;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderVarLengthDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.mem.model.SizeOfEngineFactory;
import com.solberix.spider.zcube.column.seq.StringSeqColReadService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

import org.openjdk.jol.info.ClassLayout;

import sun.nio.ch.DirectBuffer;

public class SpiderSeqStringColumn extends DefaultDataColumn implements DicDataColumn {
    protected static final int INSTANCE_SIZE = ClassLayout.parseClass(SpiderSeqStringColumn.class).instanceSize();
    protected volatile int rowSize;
    protected FieldType fieldType;
    protected long objectSize = -1;
    private boolean calMemSize = false;
    private boolean noneNull = false;
    private Index index;
    private StringSeqColReadService seqColReadService;
    /**
     * Value bytes captured in init when the long-string layout is off. getSlice slices it as a
     * direct buffer.
     */
    private ByteBuffer buffer;
    /**
     * Decided once in init. It selects between per-row byte arrays from the service and slices of
     * buffer.
     */
    private boolean longStringLargeFile = false;

    /**
     * The cast fails with ClassCastException for any other ColReadService. View rows are mapped
     * through an OffsetIndex built from offset and rowSize.
     */
    public SpiderSeqStringColumn(int offset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        this.seqColReadService = (StringSeqColReadService) columnRandomRead;
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.index = new OffsetIndex(offset, rowSize);
        init();
    }

    private SpiderSeqStringColumn() {

    }

    /**
     * The buffer is captured only while it is still null and valueInput is present, so a later
     * callback cannot replace it. noneNull stays false, so callers must ask isNull row by row.
     */
    private void init() {
        seqColReadService.customRead((valueInput, posInput, lengthInput, longString) -> {
            this.longStringLargeFile = longString;
            if (!this.longStringLargeFile && buffer == null && valueInput != null) {
                this.buffer = valueInput.getBuffer();
            }
        });
        this.noneNull = false;
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderVarLengthDataColumnEncoding());
    }

    @Override
    public String getString(int row) {
        return seqColReadService.getDetailValue(index.realRow(row));
    }

    @Override
    public Slice getSlice(int row) {
        // In the long-string layout the service returns the row's bytes, and they are wrapped as a
        // heap slice.
        if (longStringLargeFile) {
            byte[] detailStringBytes = seqColReadService.getDetailStringBytes(index.realRow(row));
            return Slices.wrappedBuffer(detailStringBytes);
        }
        // One-element arrays let the callback hand results back, because a lambda can only capture
        // effectively final locals.
        final int[] lastLength = new int[1];
        final int[] lastPosition = new int[1];
        seqColReadService.customRead((valueInput, posInput, lengthInput, longString) -> {
            if (!longString) {
                try {
                    // Each entry is 4 bytes wide, so real row r sits at byte r << 2. For example,
                    // row 5 is read at byte 20 of both the length and the position inputs.
                    lastLength[0] = lengthInput.readInt(index.realRow(row) << 2);
                    lastPosition[0] = posInput.readInt(index.realRow(row) << 2);
                } catch (IOException e) {
                    // A failed read is raised to the caller rather than returned as an empty slice.
                    throw new UncheckedIOException("initSlice failed", e);
                }
            }
        });
        // Slices the buffer kept in init, starting at the row's position and spanning its length.
        // The cast requires that buffer to be a direct buffer.
        return Slices.wrappedDirectBuffer((DirectBuffer) buffer, lastPosition[0], lastLength[0], 0);
    }

    @Override
    public UTF8String getUTF8String(int row) {
        return getSlice(row).toUTF8String();
    }

    @Override
    public boolean isNull(int row) {
        if (longStringLargeFile) {
            // The long-string layout answers nulls through the service instead of the length
            // table.
            return seqColReadService.isDetailValueNull(index.realRow(row));
        }
        final int[] lastLength = new int[1];
        seqColReadService.customRead((valueInput, posInput, lengthInput, longString) -> {
            try {
                // Uses the same 4-byte layout as getSlice. A failed read is raised to the caller.
                lastLength[0] = lengthInput.readInt(index.realRow(row) << 2);
            } catch (IOException e) {
                throw new UncheckedIOException("initSlice failed", e);
            }
        });
        // A zero length counts as null, so in this layout an empty string and a null read the
        // same.
        return lastLength[0] == 0;
    }


    @Override
    public void shouldCalBaseMemSize() {
        this.calMemSize = true;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        if (fullLoad) {
            return this;
        } else {
            // Unlike the full-load path, a partial load needs row numbers and fails fast without
            // them.
            Preconditions.checkState(rowIndex != null, "rowIndex should not be null");
            return filter(rowIndex);
        }
    }

    protected long calMemSize() {
        // Measures the read service only when shouldCalBaseMemSize was called, using a size engine
        // built on each call.
        return calMemSize ? SizeOfEngineFactory.buildSizeOfEngine().sizeOf(seqColReadService) : 0;
    }

    @Override
    public boolean isDirect() {
        return true;
    }

    @Override
    public int rowSize() {
        // Asks the index rather than the rowSize field.
        return index.rowSize();
    }

    @Override
    public long getRetainedSize() {
        if (objectSize == -1) {
            // Cached after the first call. It counts the read service only when
            // shouldCalBaseMemSize ran before this first call.
            objectSize = INSTANCE_SIZE +
                    calMemSize() +
                    SizeOfEngineFactory.buildSizeOfEngine().sizeOf(index);
        }
        return objectSize;
    }


    @Override
    public DataType getDataType() {
        return fieldType.getDataType();
    }

    @Override
    public FieldType getFieldType() {
        return this.fieldType;
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        // The new view uses a plain DefaultIndex over this column's row count because it calls
        // back into this column's getters, which already translate through this.index.
        return new SpiderSeqStringIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), retainedRows));
    }

    @Override
    public DataColumn copyRows(int[] newRows) {
        return new SpiderSeqStringIndexColumn(this, fieldType, new FilterIndex(new DefaultIndex(rowSize()), newRows));
    }

    @Override
    public boolean hasGroup() {
        return seqColReadService.hasGroup();
    }

    @Override
    public int getGroupIndex(int row) {
        // Group lookups go to the service with the real row, in the same way as value reads.
        return seqColReadService.getGroupIndexByRow(index.realRow(row));
    }

    @Override
    public int getGroupSize() {
        return seqColReadService.groupSize();
    }

    @Override
    public boolean noneNull() {
        return noneNull;
    }
}
