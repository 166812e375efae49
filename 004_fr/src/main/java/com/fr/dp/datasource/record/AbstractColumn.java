/*
 * Base class for typed column values in a row record. It holds the raw value, its Column.Type, a
 * byte size and an estimated memory size. Subclasses pass either explicit sizes or let the
 * two-argument constructor estimate them. The default asString(charset) and asDate(format) throw
 * unless a subclass overrides them. toString uses the subclass's asString to build a JSON summary.
 */
package com.fr.dp.datasource.record;

import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.ClassSize;
import com.fr.dp.util.JsonUtil;
import com.fr.third.org.apache.lucene.util.RamUsageEstimator;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.nustaq.serialization.annotations.Version;

public abstract class AbstractColumn implements Column {
    /**
     * Fallback size used for both byteSize and memorySize when estimating the raw value's
     * footprint fails.
     */
    private final static int DEFAULT_SIZE = 1000;
    private Type type;

    /**
     * Null here marks a SQL-style null; isNull tests this field and the subclass converters return
     * null when it is empty.
     */
    private Object rawData;
    private int byteSize;
    /**
     * memorySize is the estimated in-memory footprint of the column; it is kept apart from
     * byteSize so that memory accounting can differ from the data length.
     */
    @Version(1)
    private int memorySize;
    // specific type is a wrap to encode extension type
    protected transient SpecificType specificType = SpecificType.EMPTY;

    /**
     * Measures the raw value with RamUsageEstimator: byteSize is the estimate, and memorySize adds
     * ClassSize.ColumnHead to it.
     */
    public AbstractColumn(Object object, Type type) {
        this.rawData = object;
        this.type = type;
        // Catches Throwable, not just Exception, so that any failure while measuring still yields
        // a usable column with the default sizes.
        try {
            // The long estimate is narrowed to int, so values above Integer.MAX_VALUE bytes would
            // wrap.
            int estimated = (int) RamUsageEstimator.sizeOf(this.rawData);
            this.byteSize = estimated;
            // memory = object head + byte size
            this.memorySize = ClassSize.ColumnHead + estimated;
        } catch (Throwable ex) {
            this.byteSize = DEFAULT_SIZE;
            this.memorySize = DEFAULT_SIZE;
        }
    }

    /**
     * Skips estimation; subclasses such as BoolColumn and BytesColumn use it to supply their own
     * byte and memory sizes.
     */
    public AbstractColumn(Object object, Type type, int byteSize, int memorySize) {
        this.rawData = object;
        this.type = type;
        this.byteSize = byteSize;
        this.memorySize = memorySize;
    }

    @Override
    public Object getRawData() {
        return this.rawData;
    }

    @Override
    public Type getType() {
        return this.type;
    }

    @Override
    public int getByteSize() {
        return this.byteSize;
    }

    protected void setType(Type type) {
        this.type = type;
    }

    protected void setRawData(Object rawData) {
        this.rawData = rawData;
    }

    protected void setByteSize(int byteSize) {
        this.byteSize = byteSize;
    }

    /**
     * Default throws CONVERT_NOT_SUPPORT; BytesColumn overrides it to decode with the given
     * charset.
     */
    @Override
    public String asString(String charset) {
        throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR, "Unsupported method!");
    }

    @Override
    public Date asDate(String format) {
        throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR, "Unsupported method!");
    }

    /**
     * Returns the stored object without conversion, unlike the typed as* accessors.
     */
    @Override
    public Object asObject(){
        return this.rawData;
    }

    public SpecificType getSpecificType() {
        return this.specificType;
    }

    @Override
    public boolean isNull() {
        return null == this.rawData;
    }

    protected void setMemorySize(int memorySize) {
        this.memorySize = memorySize;
    }

    @Override
    public int getMemorySize() {
        return this.memorySize;
    }

    /**
     * LinkedHashMap keeps the JSON keys in insertion order: type, rawData, byteSize, specificType.
     */
    @Override
    public String toString() {
        Map<Object, Object> json = new LinkedHashMap<Object, Object>();
        json.put("type", this.type);
        // Calls the subclass's asString, so a type whose conversion throws makes toString throw
        // too.
        json.put("rawData", this.asString());
        json.put("byteSize", this.byteSize);
        json.put("specificType", this.specificType);
        return JsonUtil.toJsonString(json);
    }

    public static int getDefaultSize() {
        return DEFAULT_SIZE;
    }
}
