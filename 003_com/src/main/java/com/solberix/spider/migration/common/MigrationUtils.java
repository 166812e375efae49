/*
 * Converts migration metadata between in-process and wire forms: engine identifiers go to and from
 * bytes through Kryo serialization, and table schemas go between TableTypeInfo and the protobuf
 * TableInfo message. Column types are mapped one for one by two switch methods that cover the same
 * ten types, so a schema sent out and read back keeps its names and types in the same order. Any
 * type outside those ten raises IllegalArgumentException.
 */
package com.solberix.spider.migration.common;

import com.solberix.constant.Type;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.migration.api.EngineIdentifier;
import com.solberix.spider.rpc.generated.EngineMigrateProto;

import java.util.ArrayList;
import java.util.List;

public class MigrationUtils {
	/**
	 * The bytes produced here are what bytesToIdentifier reads back, and the identifier's concrete
	 * class is what SimpleMigrateCenter uses to choose an engine source.
	 */
	public static byte[] identifierToBytes(EngineIdentifier identifier){
		return SerializeUtils.kryoSerialize(identifier);
	}
	public static EngineIdentifier bytesToIdentifier(byte[] bytes){
		return SerializeUtils.kryoDeserialize(bytes);
	}
	public static EngineMigrateProto.TableInfo tableTypeInfoToInfo(TableTypeInfo tableTypeInfo){
		final List<String> names = tableTypeInfo.getColumnNames();
		// The list is sized from the name count on the assumption that there is one type per name;
		// the size is only a capacity hint.
		final List<EngineMigrateProto.ColumnType> types = new ArrayList<>(names.size());
		// Types are converted in list order, so the type at index i still belongs to the column
		// name at index i in the built message.
		for (Type type : tableTypeInfo.getColumnTypes()) {
			types.add(typeToTableType(type));
		}
		return EngineMigrateProto.TableInfo.newBuilder()
				.addAllColumnNames(names)
				.addAllType(types)
				.build();
	}
	
	public static TableTypeInfo tableInfoToTypeInfo(EngineMigrateProto.TableInfo tableInfo){
		// Each repeated type entry is mapped back in order, pairing it with the column name at the
		// same position.
		List<Type> types = new ArrayList<>(tableInfo.getTypeList().size());
		for (EngineMigrateProto.ColumnType columnType : tableInfo.getTypeList()) {
			types.add(tableTypeToType(columnType));
		}
		return new TableTypeInfo(tableInfo.getColumnNamesList(), types);
	}
	
	/**
	 * Any enum constant not listed below falls to the default branch and aborts the whole schema
	 * conversion.
	 */
	private static Type tableTypeToType(EngineMigrateProto.ColumnType columnType) {
		switch (columnType) {
			case Bool:
				return Type.Bool;
			case Int:
				return Type.Int;
			case Float:
				return Type.Float;
			case Long:
				return Type.Long;
			case Double:
				return Type.Double;
			case String:
				return Type.String;
			case Date:
				return Type.Date;
			case Time:
				return Type.Time;
			case Timestamp:
				return Type.Timestamp;
			case Decimal:
				return Type.Decimal;
			default:
				throw new IllegalArgumentException("unknown type:" + columnType);
		}
	}
	
	/**
	 * Mirror of tableTypeToType, so a Type that is added on one side needs a case on the other
	 * side too.
	 */
	private static EngineMigrateProto.ColumnType typeToTableType(Type type) {
		switch (type) {
			case Bool:
				return EngineMigrateProto.ColumnType.Bool;
			case Int:
				return EngineMigrateProto.ColumnType.Int;
			case Float:
				return EngineMigrateProto.ColumnType.Float;
			case Long:
				return EngineMigrateProto.ColumnType.Long;
			case Double:
				return EngineMigrateProto.ColumnType.Double;
			case String:
				return EngineMigrateProto.ColumnType.String;
			case Date:
				return EngineMigrateProto.ColumnType.Date;
			case Time:
				return EngineMigrateProto.ColumnType.Time;
			case Timestamp:
				return EngineMigrateProto.ColumnType.Timestamp;
			case Decimal:
				return EngineMigrateProto.ColumnType.Decimal;
			default:
				throw new IllegalArgumentException("unknown type:" + type);
		}
	}
}
