/*
 * Removes the fields that belong to a given table from a multi-table entity and returns the
 * result. Dispatch is by concrete class: MultipleEntityImpl is filtered, UnionEntity is returned
 * as is, and any other subtype throws UnsupportedOperationException.
 */
package com.solberix.api.criterion.utils;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.entity.MultipleEntityImpl;
import com.solberix.api.criterion.entity.UnionEntity;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.base.tuple.Pair;
import com.solberix.utils.CompareUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class MultipleEntityFieldFilter {

	public static MultipleEntity doNotShowTable(MultipleEntity multipleEntity, Table table) {
		if (multipleEntity instanceof MultipleEntityImpl) {
			return doNotShowTable((MultipleEntityImpl) multipleEntity, table);
		} else if (multipleEntity instanceof UnionEntity) {
			return doNotShowTable((UnionEntity) multipleEntity, table);
		} else {
			throw new UnsupportedOperationException();
		}
	}

	private static MultipleEntity doNotShowTable(MultipleEntityImpl multipleEntity, Table table) {
		// A field is dropped when CompareUtils.isEqual matches its owning table, looked up by
		// field name, against the given table.
		List<Field> fields = multipleEntity.getFields()
				.stream()
				.filter(f -> !CompareUtils.isEqual(multipleEntity.getTableByFieldName(f.getName()), table))
				.collect(Collectors.toList());

		// 如果没有过滤掉，则返回原对象
		if (fields.size() == multipleEntity.getFields().size()) {
			return multipleEntity;
		}
		// For example, with fields a in t1 and b in t2, hiding t2 leaves fields [a] and a field
		// index holding only the entry for a.
		Set<String> fieldNames = fields.stream().map(ColumnMeta::getName).collect(Collectors.toSet());
		Map<String, Pair<Integer, String>> fieldIndex = multipleEntity.getFieldIndex().entrySet().stream()
				.filter(entry -> fieldNames.contains(entry.getKey()))
				.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));

		// Tables, combinations, join conditions and table name are kept, so the hidden table still
		// takes part in the join; only its fields disappear.
		return new MultipleEntityImpl(multipleEntity.getTables(), multipleEntity.getCombinations(), multipleEntity.getJoinOnConditions(),
				multipleEntity.getTableName(),
				fieldIndex,
				fields);
	}

	// UnionEntity不做过滤，直接返回原对象
	private static MultipleEntity doNotShowTable(UnionEntity unionEntity, Table table) {

		return unionEntity;
	}
}
