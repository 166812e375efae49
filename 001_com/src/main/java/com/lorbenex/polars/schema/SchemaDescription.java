/*
 * Holds a schema's name, uuid, type, creating table space and custom properties, with a binary
 * form. serialize writes the fields in a fixed order. deserialize reads them back in the same
 * order and rebuilds through create, so both paths pass the same null checks. The schema identity
 * is derived from uuid and name.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.Properties;
import java.util.Set;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SchemaDescription  {

	private static final Logger LOGGER = LoggerFactory.getLogger(SchemaDescription.class);

	/**
	 * Schema名字
	 */
	private final String schemaName;

	/**
	 * UUID
	 */
	private final String uuid;

	/**
	 * Schema的类型
	 */
	private final SchemaTypeIdentity schemaType;

	/**
	 * 标记描述符的创建者
	 */
	private final TableSpaceIdentity createIdentity;

	/**
	 * 自定义properties
	 */
	private final Properties properties;

	/**
	 * Every field is required; a null argument fails the check with that field's message.
	 */
	private SchemaDescription(String schemaName, String uuid, SchemaTypeIdentity schemaType, TableSpaceIdentity createIdentity, Properties properties) {
		this.schemaName = Preconditions.checkNotNull(schemaName,"Schema name is null");
		this.uuid = Preconditions.checkNotNull(uuid,"UUID is null");
		this.schemaType = Preconditions.checkNotNull(schemaType,"Schema type is null");
		this.createIdentity = Preconditions.checkNotNull(createIdentity,"Create identity is null");
		this.properties = Preconditions.checkNotNull(properties,"Property is null");
	}

	/**
	 * Must mirror serialize: name, uuid, type, table space identity, a variable-length count, then
	 * that many key and value string pairs; for example, a count of 2 is followed by four strings.
	 */
	public static SchemaDescription  deserialize(ExtendedDataInputStream inputStream) throws IOException {
		String schemaName = inputStream.readUTF();
		String uuid = inputStream.readUTF();
		SchemaTypeIdentity typeIdentity = SchemaTypeIdentity.deserialize(inputStream);
		TableSpaceIdentity tableSpaceIdentity = TableSpaceIdentity.deserialize(inputStream);
		int size = inputStream.readVInt();
		Properties properties = new Properties();
		for (int i = 0;i < size;i++) {
			properties.put(inputStream.readUTF(),inputStream.readUTF());
		}
		return create(schemaName, uuid, typeIdentity, tableSpaceIdentity,properties);
	}

	public static SchemaDescription create(String schemaName, String uuid, SchemaTypeIdentity schemaType, TableSpaceIdentity createIdentity,
										   Properties properties){
		return new SchemaDescription(schemaName, uuid,schemaType, createIdentity, properties);
	}

	/**
	 * Schema名字
	 */
	public String getSchemaName() {
		return schemaName;
	}

	/**
	 * UUID
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * Schema的类型
	 */
	public SchemaTypeIdentity getSchemaType() {
		return schemaType;
	}

	/**
	 * 标记描述符的创建者
	 */
	public TableSpaceIdentity getCreateIdentity() {
		return createIdentity;
	}

	/**
	 * Builds a new SchemaIdentity on each call from uuid and name, the same way
	 * SchemaFactory.create computes its cache key.
	 */
	public SchemaIdentity getSchemaIdentity() {
		return SchemaIdentity.create(uuid,schemaName);
	}

	public void serialize(ExtendedDataOutputStream outputStream) throws IOException{
		outputStream.writeUTF(this.schemaName);
		outputStream.writeUTF(this.uuid);
		schemaType.serialize(outputStream);
		createIdentity.serialize(outputStream);
		// The count is written before the pairs so the reader knows how many to read; for {a=1,
		// b=2} the stream gets 2, then a, 1, b, 2 in key-set iteration order.
		int size = properties.size();
		outputStream.writeVInt(size);
		Set<Object> keySet = properties.keySet();
		for (Object str:keySet) {
			outputStream.writeUTF((String) str);
			outputStream.writeUTF(properties.getProperty((String) str));
		}
	}

	@Override
	public String toString() {
		return new StringJoiner(", ", "[", "]")
				.add("schemaName:'" + schemaName + "'")
				.add("uuid:'" + uuid + "'")
				.add("schemaType:'" +  schemaType + "'")
				.add("createIdentity:" +  createIdentity)
				.add("properties:" +  properties)
				.toString();
	}

	/**
	 * Returns the held Properties object itself, so changes made by callers show up in later
	 * serialize calls.
	 */
	public Properties getProperties() {
		return properties;
	}
}
