/*
 * Produces the distinct combinations of the grouping columns from the source blocks, emitting each
 * key once, in the call that sees the row creating its group. open builds an IDGrouper, using the
 * dictionary-based LowCardIDGrouper when the grouping fields allow it. nextBlock feeds each source
 * block through the grouper, optionally filtered by a boolean predicate column. For each block
 * that adds groups, it picks out the first row of every new group and returns the shown grouping
 * columns plus the attach columns for those rows. groupCount carries the number of groups already
 * emitted across calls, and open must run before nextBlock so the grouper exists.
 */
package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.block.operator.aggregation.grouper.CommonIDGrouper;
import com.lorbenex.polars.block.operator.aggregation.grouper.IDGrouper;
import com.lorbenex.polars.block.operator.aggregation.grouper.LowCardIDGrouper;
import com.lorbenex.polars.block.operator.base.Operator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.IntStream;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupingOperator extends Operator {

	private static final Logger LOGGER = LoggerFactory.getLogger(GroupingOperator.class);

	/**
	 * A negative limit means no cap: it is stored as Integer.MAX_VALUE and handed to the grouper.
	 */
	private final int limit;
	private final int mapThreshold;
	private final Field[] sourceFields;
	private final FieldType[] sourceTypes;
	private final int predicateChannel;
	private final int[] groupingChannels;
	/**
	 * Parallel to groupingChannels, as the constructor checks; only channels marked true appear in
	 * the output, placed before the attach columns.
	 */
	private final boolean[] groupingChannelsShow;
	private final int[] attachChannels;

	private IDGrouper grouper;
	/**
	 * Number of groups already emitted; ids at or above this value in a block's groupIds belong to
	 * groups first seen in that block.
	 */
	private int groupCount;

	public GroupingOperator(BlockIterator<Context> source, Field[] sourceFields, int predicateChannel,
						int[] groupingChannels, boolean[] groupingChannelsShow, int[] attachChannels, int limit,
						int mapThreshold) {
		super(source);
		this.sourceFields = Objects.requireNonNull(sourceFields, "sourceFields is null");
		this.sourceTypes = Arrays.stream(sourceFields).map(Field::getFieldType).toArray(FieldType[]::new);
		if (predicateChannel >= 0) {
			Preconditions.checkArgument(DataTypes.isBool(sourceFields[predicateChannel].getType()));
		}
		this.mapThreshold = mapThreshold;
		this.predicateChannel = predicateChannel;
		this.groupingChannels = Objects.requireNonNull(groupingChannels, "groupingChannels is null");
		this.groupingChannelsShow = Objects.requireNonNull(groupingChannelsShow, "groupingChannelsShow is null");
		Preconditions.checkArgument(groupingChannelsShow.length == groupingChannels.length);
		this.attachChannels = Objects.requireNonNull(attachChannels, "attachChannels is null");
		this.limit = limit >= 0 ? limit : Integer.MAX_VALUE;
	}

	private IDGrouper createIDGrouper() {
		FieldType[] groupingTypes = ArrayUtils.pick(sourceTypes, groupingChannels);
		// The low-cardinality path needs at least one grouping channel, and every grouping type
		// must be low-card; otherwise CommonIDGrouper hashes the key values.
		boolean useLowCard =
				(groupingChannels.length != 0) &&
						Arrays.stream(groupingTypes).allMatch(FieldTypes::isLowCard);

		if (useLowCard) {
			int[] dictionarySizes = Arrays.stream(ArrayUtils.pick(Field[]::new, sourceFields, groupingChannels))
					.mapToInt(field -> {
						DictionaryHandle dictionaryHandle =
								FieldTypes.isLowCard(field.getFieldType()) ?
										field.getDictionaryHandle().orElse(null) : null;
						// A field without a dictionary handle or a known dictionary size
						// contributes -1, and LowCardIDGrouper.support decides whether the
						// collected sizes are usable.
						if (dictionaryHandle == null) {
							return -1;
						} else {
							Optional<Integer> dictionarySize = dictionaryHandle.getDictionarySize();
							return dictionarySize.orElse(-1);
						}
					})
					.toArray();
			if (LowCardIDGrouper.support(dictionarySizes)) {
				return new LowCardIDGrouper(dictionarySizes, new boolean[groupingTypes.length], limit).withMapThreshold(mapThreshold);
			}
		}

		return new CommonIDGrouper(groupingTypes, new boolean[groupingTypes.length], limit).withMapThreshold(mapThreshold);
	}

	/**
	 * Hands the grouper back to the context's memory accounting before freeing its own memory.
	 * Setting grouper to null makes a repeated call do nothing.
	 */
	private void releaseMemory(@Nullable Context context) {
		if (grouper != null) {
			context.releaseMem(grouper);
			grouper.releaseMemory();
			grouper = null;
		}
	}

	@Override
	public void open(Context context) {
		source.open(context);
		// The grouper is built only once; registering it with the context and the closer keeps its
		// memory tracked and frees it on close.
		if (grouper == null) {
			grouper = createIDGrouper();
			context.handleMem(grouper);
			closer.register(grouper);
		}
	}

	@Override
	public boolean nextBlock(Context context) {
		// When the context asks to stop, the grouper's memory is released and no further blocks
		// are produced.
		if (context.shouldStop()) {
			releaseMemory(context);
			return false;
		}
		int[] groupIds = null;
		while (source.nextBlock(context)) {
			Block block = source.getCurrentBlock(context).get().get();
			DataColumn[] dataColumns = block.getDataColumns();
			DataColumn[] groupingColumns = ArrayUtils.pick(dataColumns, groupingChannels);
			int rowSize = block.getRowSize();
			// groupIds is reused across blocks and reallocated only when a block has more rows
			// than any earlier one.
			if (groupIds == null || groupIds.length < rowSize) {
				groupIds = new int[rowSize];
			}
			if (predicateChannel >= 0) {
				grouper.addColumns(groupIds, groupingColumns, rowSize, block.getDataColumn(predicateChannel));
			} else {
				grouper.addColumns(groupIds, groupingColumns, rowSize);
			}
			// Memory is reported again after every block because adding keys can grow the grouper.
			context.handleMem(grouper);
			int newGroupCount = grouper.getGroupCount();
			// A block that adds no new groups produces no output, and the loop moves on to the
			// next source block.
			if (newGroupCount == groupCount) {
				continue;
			}

			// first row index of each newly created group
			int[] resultIndex = new int[newGroupCount - groupCount];
			// Each slot is indexed by id - groupCount, so the slots follow group-id order.
			// Example: groupCount 3, groupIds [0,3,3,4,1] and a new count of 5 give two slots,
			// which end as [1,3]: row 1 is the first row for id 3 and row 3 the first for id 4.
			Arrays.fill(resultIndex, -1);
			for (int i = 0; i < groupIds.length; i++) {
				if (groupIds[i] >= groupCount) {
					if (resultIndex[groupIds[i] - groupCount] == -1) {
						resultIndex[groupIds[i] - groupCount] = i;
					}
				}
			}
			// groupCount is advanced before the output is built, so the next block measures its
			// new groups from this point.
			groupCount = newGroupCount;

			DataColumn[] groupedShowColumns = IntStream.range(0, groupingChannels.length)
					.filter(i -> groupingChannelsShow[i])
					.mapToObj(i -> groupingColumns[i].filter(resultIndex))
					.toArray(DataColumn[]::new);
			DataColumn[] attachColumns = Arrays.stream(attachChannels)
					.mapToObj(col -> dataColumns[col].filter(resultIndex))
					.toArray(DataColumn[]::new);

			// The emitted block has one row per new group, in group-id order.
			this.currentBlock = () -> Optional.of(new SimpleBlock(resultIndex.length,
					ArrayUtils.concat(groupedShowColumns, attachColumns)));

			return true;
		}
		// Once the source is exhausted, the grouper is released and iteration ends.
		releaseMemory(context);
		return false;
	}
}
