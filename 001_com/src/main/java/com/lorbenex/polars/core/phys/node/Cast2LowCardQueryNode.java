/*
 * Turns chosen source columns into low-cardinality types backed by dictionaries, ready to be
 * written into a destination table. The constructor walks the source fields by position. When a
 * WRITE input is already low-card with a dictionary, it binds that dictionary to the destination
 * column and drops the channel. Otherwise it builds a dictionary builder and wraps it in a
 * WritingStoreHandle, whose callback later binds the chosen dictionary id to the destination
 * column. exec passes the remaining channels and the computed fields to
 * Cast2LowCardOperatorFactory.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.phys.AbstractQueryNode;
import com.lorbenex.polars.core.phys.PhysContext;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.dic.DictionaryUtils;
import com.lorbenex.polars.dic.TableSpaceDictionaryCenter;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.execution.factory.Cast2LowCardOperatorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.schema.TableIdentifier;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryBuilder;
import com.lorbenex.polars.spi.data.dic.DictionaryBuilders;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DataColumnContext;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.spi.field.context.WritingStoreHandle;

import it.unimi.dsi.fastutil.ints.IntSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class Cast2LowCardQueryNode extends AbstractQueryNode {
	/**
	 * The caller's set is used directly and changed by the constructor, so channels removed here
	 * are also gone for the caller and for the operator factory.
	 */
	private final IntSet needConvertChannels;
	private final SnapTable destination;
	/**
	 * Filled as a mutable list while constructing, then replaced by an immutable copy.
	 */
	private List<Field> outputs;

	public enum DictionaryOperationType {
		WRITE,
		APPEND
	}

	public Cast2LowCardQueryNode(QueryNode source,
								 SnapTable snapTable,
								 String[] columnNames,
								 IntSet needConvertChannels,
								 PrimaryContext context,
								 DictionaryOperationType operationType) {
		super(source);
		this.needConvertChannels = needConvertChannels;
		destination=snapTable;
		outputs = new ArrayList<>();
		TableSpaceDictionaryCenter dictionaryCenter = context.getTxn().getDictionaryCenter();
		List<Field> sourceOutputs = sources.get(0).getOutputFields(context);
		// The latest stored version of the destination table is looked up by its name and schema;
		// only WRITE mode uses it, to find a previous dictionary.
		Optional<SnapTable> lastSnapTable=context.getTxn().getLatestTableByTableName(TableIdentifier.create(destination.name,destination.schemaName,destination.name));
		// columnNames is indexed by source channel, so it needs at least as many entries as the
		// source has fields.
		for(int c=0;c<sourceOutputs.size();++c){
			String columnName = columnNames[c];
			Field in = sourceOutputs.get(c);
			if (needConvertChannels.contains(c)) {
				FieldType fieldType = FieldTypes.createLowCard(in.getFieldType());
				DictionaryBuilder builder;
				Optional<DictionaryId> preDictionaryId=Optional.empty();
				Optional<DataColumn> preDictionary = Optional.empty();
				if (operationType == DictionaryOperationType.WRITE) {
					if (FieldTypes.isLowCard(in.getFieldType()) && in.getDictionaryHandle().isPresent()) {
						// cast to lowcard with dictionary
						DictionaryUtils.bindDictionaryId(context, snapTable,
								snapTable.getColumn(columnName)
										.orElseThrow(() -> new IllegalStateException(String.format("Column `%s` not found in table `%s`", columnName, snapTable.name))),
								in.getDictionaryHandle().get().getDictionaryId().get()
						);
						// With the channel removed, the operator leaves this column as it is and
						// the input field, with its existing dictionary, passes through.
						needConvertChannels.remove(c);
						outputs.add(in);
						continue;
					} else { // cast with write to dest columns
						// 根据之前表的字典创建字典
						if (lastSnapTable.isPresent()&&lastSnapTable.get().getColumn(columnName).isPresent()) {
							// A previous dictionary is taken only when the latest table has this
							// column and the center holds an id for it; otherwise both previous
							// values stay empty.
							Optional<DictionaryId> dictionaryId = dictionaryCenter.get(context.getTxn(), lastSnapTable.get(), lastSnapTable.get().getColumn(columnName).get());
							if(dictionaryId.isPresent()){
								preDictionaryId=dictionaryId;
								preDictionary =dictionaryCenter.getDictionaryManager().getDictionary(dictionaryId.get());
							}
						}
						// The WRITE builder always starts empty; any previous dictionary is given
						// only to the handle, not used as a seed.
						builder = DictionaryBuilders.createWrite(fieldType);
					}
				} else if (operationType==DictionaryOperationType.APPEND) { // cast with append to dest columns
					// 根据目的表的字典创建字典
					preDictionaryId = dictionaryCenter.get(context.getTxn(),snapTable,snapTable.getColumn(columnName)
							.orElseThrow(() -> new IllegalStateException(String.format("Column `%s` not found in table `%s`", columnName, snapTable.name))));
					// APPEND needs the destination column to have a dictionary already, and the
					// builder is seeded with it so that new values extend it.
					Preconditions.checkArgument(preDictionaryId.isPresent(),"dictionaryId not found of column["+ columnName +"]");
					preDictionary = dictionaryCenter.getDictionaryManager().getDictionary(preDictionaryId.get());
					Preconditions.checkArgument(preDictionary.isPresent(),"dictionary not found with id["+preDictionaryId.get()+"]");
					builder = DictionaryBuilders.createWrite(fieldType, preDictionary.get());
				} else {
					throw new UnsupportedOperationException("unsupported cast to lowcard destination type: "+operationType);
				}
				// A fresh id for the dictionary this cast may store; it is bound only when the
				// callback reports that an update is needed.
				DictionaryId id = DictionaryId.randomDictionaryId();
				WritingStoreHandle handle = new WritingStoreHandle(builder, dictionaryCenter.getWritableDictionaryStore(), id, fieldType, preDictionary);
				Optional<DictionaryId> finalPreDictionaryId = preDictionaryId;
				// Runs before the store is written. needUpdate true binds the new id and false
				// reuses the previous id. For example, WRITE with no earlier table and needUpdate
				// false fails the check, because there is no previous id to reuse.
				handle.registerBeforeWriteStoreCallback(needUpdate -> {
					Preconditions.checkArgument(needUpdate || finalPreDictionaryId.isPresent(),
							"Try using previous dictionaryId, but it is not provided. current operationType: "+operationType.name());
					DictionaryUtils.bindDictionaryId(context, snapTable,
							snapTable.getColumn(columnName)
									.orElseThrow(() -> new IllegalStateException(String.format("Column `%s` not found in table `%s`", columnName, snapTable.name))),
							needUpdate ?id :finalPreDictionaryId.get()
					);
				});
				outputs.add(new Field(in.getName(), fieldType, null, DataColumnContext.builder().setDictionaryHandle(handle).build()));
			} else {
				outputs.add(in);
			}
		}
		// Frozen once built; getOutputFields hands out a further copy on every call.
		outputs = ImmutableList.copyOf(outputs);
	}

	@Override
	public void prepare(PhysContext context) {

	}

	@Override
	public OperatorFactory exec(PhysContext context) {
		OperatorFactory[] factories = execSource(context);
		// getOutputFields is called after execSource, so the factory sees the fields and the
		// channel set as the constructor left them.
		return new Cast2LowCardOperatorFactory(this, factories, needConvertChannels,destination,getOutputFields(context));
	}

	@Override
	public List<Field> getOutputFields(PrimaryContext context) {
		return ImmutableList.copyOf(outputs);
	}
}
