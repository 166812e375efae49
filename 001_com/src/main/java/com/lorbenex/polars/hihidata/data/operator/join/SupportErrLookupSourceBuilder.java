/*
 * Chooses the hash-table builder for the build side of a join whose key may carry error codes.
 * createNormal and createForFullJoin each return a type visitor. The visitor unwraps an errable
 * key to its inner type, then for int, long, double and string keys picks a builder from
 * SupportErrHashOneToNLookupSourceBuilders when the key field is errable and the inherited
 * encodeNull flag is set. Every other case falls back to the parent visitor, so non-errable keys
 * get the parent's builders.
 */
package com.lorbenex.polars.hihidata.data.operator.join;

import com.lorbenex.polars.block.operator.join.AbstractLookupSourceBuilderVisitor;
import com.lorbenex.polars.block.operator.join.LookupSourceBuilderFactory;
import com.lorbenex.polars.block.operator.join.one2n.AbstractOneToNLookupSourceBuilder;
import com.lorbenex.polars.block.operator.join.one2n.BIFullLookupSourceBuilderVisitor;
import com.lorbenex.polars.block.operator.join.one2n.LookupSourceBuilderVisitor;
import com.lorbenex.polars.gen.join.one2n.SupportErrHashOneToNLookupSourceBuilders;
import com.lorbenex.polars.hihidata.data.type.HiDataTypeVisitor;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.field.Field;

import java.util.Optional;

public class SupportErrLookupSourceBuilder implements LookupSourceBuilderFactory.LookupSourceBuilderCreator {


    /**
     * 普通的 hash build 构造器
     */
    @Override
    public AbstractLookupSourceBuilderVisitor createNormal(BlockIterator<Context> lookupSource,
                                                           Field[] lookupSourceFields,
                                                           int lookupSourceJoinKeyChannel,
                                                           Optional<ColumnStatistics> sourceHashTableParam,
                                                           boolean[] nullSafeEq) {
        // Normal and full joins use separate visitor classes because each selects its own family
        // of builders; the arguments are passed on as received.
        return new SupportErrLookupSourceBuilderVisitor(lookupSource, lookupSourceFields,
                lookupSourceJoinKeyChannel, sourceHashTableParam, nullSafeEq);
    }

    /**
     * full join 的 hash build 构造器
     */
    @Override
    public AbstractLookupSourceBuilderVisitor createForFullJoin(BlockIterator<Context> lookupSource,
                                                                Field[] lookupSourceFields,
                                                                int lookupSourceJoinKeyChannel,
                                                                Optional<ColumnStatistics> sourceHashTableParam,
                                                                boolean[] nullSafeEq) {

        // Takes the same arguments as createNormal, but the returned visitor picks the BIFull
        // variants of the encode-null builders.
        return new SupportErrFullJoinLookupSourceBuilderVisitor(lookupSource, lookupSourceFields,
                lookupSourceJoinKeyChannel, sourceHashTableParam, nullSafeEq);
    }


    /**
     * 对hash表的字段的类型分发
     */
    private static final class SupportErrLookupSourceBuilderVisitor extends LookupSourceBuilderVisitor implements HiDataTypeVisitor<AbstractOneToNLookupSourceBuilder, Void> {
        /**
         * Set once at construction from the join key field's type, not from the type being
         * visited, so it stays true after visitErrable unwraps the key to its inner type.
         */
        private final boolean isErrorDataType;

        public SupportErrLookupSourceBuilderVisitor(BlockIterator<Context> lookupSource,
                                                    Field[] lookupSourceFields,
                                                    int lookupSourceJoinKeyChannel,
                                                    Optional<ColumnStatistics> sourceHashTableParam,
                                                    boolean[] nullSafeEq) {
            // Optional.empty() is passed in place of sourceHashTableParam, so the parent gets none
            // of the statistics given to this constructor.
            super(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, Optional.empty(), nullSafeEq);
            // Only the field at lookupSourceJoinKeyChannel is checked; an index outside
            // lookupSourceFields throws ArrayIndexOutOfBoundsException.
            this.isErrorDataType = HiDataTypes.isErrable(lookupSourceFields[lookupSourceJoinKeyChannel].getType());
        }

        @Override
        public AbstractOneToNLookupSourceBuilder visitInt(IntDataType intDataType, Void context) {
            // Both conditions are needed. An errable key whose inner type is int, with encodeNull
            // set, gets the specialised int builder; a plain int key, or encodeNull false, falls
            // through to the parent's int handling.
            if (this.isErrorDataType && this.encodeNull) {
                return new SupportErrHashOneToNLookupSourceBuilders.IntEncodeNullHashOneToNLookupSourceBuilder(this.lookupSource, this.lookupSourceFields, this.lookupSourceJoinKeyChannel);
            }
            return super.visitInt(intDataType, context);
        }

        @Override
        public AbstractOneToNLookupSourceBuilder visitLong(LongDataType longDataType, Void context) {
            // The same two-condition rule as visitInt, choosing the long builder.
            if (this.isErrorDataType && this.encodeNull) {
                return new SupportErrHashOneToNLookupSourceBuilders.LongEncodeNullHashOneToNLookupSourceBuilder(this.lookupSource, this.lookupSourceFields, this.lookupSourceJoinKeyChannel);
            }
            return super.visitLong(longDataType, context);
        }

        @Override
        public AbstractOneToNLookupSourceBuilder visitDouble(DoubleDataType doubleDataType, Void context) {
            // Double keys get their own builder rather than sharing the long one.
            if (this.isErrorDataType && this.encodeNull) {
                return new SupportErrHashOneToNLookupSourceBuilders.DoubleEncodeNullHashOneToNLookupSourceBuilder(this.lookupSource, this.lookupSourceFields, this.lookupSourceJoinKeyChannel);
            }
            return super.visitDouble(doubleDataType, context);
        }

        @Override
        public AbstractOneToNLookupSourceBuilder visitString(StringDataType stringDataType, Void context) {
            // String keys map to the Slice-named builder.
            if (this.isErrorDataType && this.encodeNull) {
                return new SupportErrHashOneToNLookupSourceBuilders.SliceEncodeNullHashOneToNLookupSourceBuilder(this.lookupSource, this.lookupSourceFields, this.lookupSourceJoinKeyChannel);
            }
            return super.visitString(stringDataType, context);
        }

        /**
         * An errable key arrives here first, and its inner type is sent back through the inherited
         * process dispatch. An errable long therefore lands in visitLong above with
         * isErrorDataType already true. Inner types other than the four overridden above get the
         * parent's handling.
         */
        @Override
        public AbstractOneToNLookupSourceBuilder visitErrable(SupportErrorDataType dataType, Void context) {
            return super.process(dataType.getInnerDataType(), context);
        }
    }


    /**
     * Full-join version of the visitor above, built on BIFullLookupSourceBuilderVisitor; the
     * selection rules are the same and only the builder classes differ.
     */
    private static final class SupportErrFullJoinLookupSourceBuilderVisitor extends BIFullLookupSourceBuilderVisitor implements HiDataTypeVisitor<AbstractOneToNLookupSourceBuilder, Void> {

        /**
         * Derived from the key field's type once, as in the normal visitor.
         */
        private final boolean isErrorDataType;

        public SupportErrFullJoinLookupSourceBuilderVisitor(BlockIterator<Context> lookupSource,
                                                            Field[] lookupSourceFields,
                                                            int lookupSourceJoinKeyChannel,
                                                            Optional<ColumnStatistics> sourceHashTableParam,
                                                            boolean[] nullSafeEq) {

            // Here too the statistics parameter is replaced by Optional.empty().
            super(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, Optional.empty(), nullSafeEq);
            this.isErrorDataType = HiDataTypes.isErrable(lookupSourceFields[lookupSourceJoinKeyChannel].getType());
        }

        @Override
        public AbstractOneToNLookupSourceBuilder visitInt(IntDataType intDataType, Void context) {
            // An errable int key with encodeNull set selects the BIFull int builder; anything else
            // uses the full-join parent's handling.
            if (this.isErrorDataType && this.encodeNull) {
                return new SupportErrHashOneToNLookupSourceBuilders.IntEncodeNullBIFullHashOneToNLookupSourceBuilder(this.lookupSource, this.lookupSourceFields, this.lookupSourceJoinKeyChannel);
            }
            return super.visitInt(intDataType, context);
        }

        @Override
        public AbstractOneToNLookupSourceBuilder visitLong(LongDataType longDataType, Void context) {
            // An errable long key with encodeNull set gets the BIFull long builder.
            if (this.isErrorDataType && this.encodeNull) {
                return new SupportErrHashOneToNLookupSourceBuilders.LongEncodeNullBIFullHashOneToNLookupSourceBuilder(this.lookupSource, this.lookupSourceFields, this.lookupSourceJoinKeyChannel);
            }
            return super.visitLong(longDataType, context);
        }

        @Override
        public AbstractOneToNLookupSourceBuilder visitDouble(DoubleDataType doubleDataType, Void context) {
            // The double case of the same check.
            if (this.isErrorDataType && this.encodeNull) {
                return new SupportErrHashOneToNLookupSourceBuilders.DoubleEncodeNullBIFullHashOneToNLookupSourceBuilder(this.lookupSource, this.lookupSourceFields, this.lookupSourceJoinKeyChannel);
            }
            return super.visitDouble(doubleDataType, context);
        }

        @Override
        public AbstractOneToNLookupSourceBuilder visitString(StringDataType stringDataType, Void context) {
            // The string case, using the Slice BIFull builder.
            if (this.isErrorDataType && this.encodeNull) {
                return new SupportErrHashOneToNLookupSourceBuilders.SliceEncodeNullBIFullHashOneToNLookupSourceBuilder(this.lookupSource, this.lookupSourceFields, this.lookupSourceJoinKeyChannel);
            }
            return super.visitString(stringDataType, context);
        }

        /**
         * Unwraps the errable key so the type-specific methods above run with isErrorDataType
         * already true.
         */
        @Override
        public AbstractOneToNLookupSourceBuilder visitErrable(SupportErrorDataType dataType, Void context) {
            return super.process(dataType.getInnerDataType(), context);
        }
    }
}
