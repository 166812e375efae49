package com.lorbenex.polars.lake.iceberg;

import com.lorbenex.polars.lake.proto.Schema;
import com.lorbenex.polars.lake.proto.Table;
import com.lorbenex.polars.schema.table.TableIdentifier;

import java.util.List;
import java.util.Optional;

import org.apache.iceberg.exceptions.CommitFailedException;

/**
 * Catalog of schemas and tables. Schemas are addressed by database name then schema name, and
 * tables by database, schema and table name. Boolean results report whether the alter or drop took
 * effect; lookups return an empty Optional when nothing is found.
 */
public interface MetaStoreClient {

   /**
    * 判断schema是否存在，
    * @param dbName:database name
    * @param schemaName:schema name
    * @return schema是否存在
    */
   boolean isSchemaExist(String dbName, String schemaName) ;
   /**
    * 创建schema
    * @param dbName
    * @param schema：待创建的schema
    */
   void createSchema(String dbName, Schema schema);
   /**
    * 更新schema
    * @param dbName
    */
   boolean alterSchema(String dbName, Schema schema);

   /**
    * 通过database获取该ns下的所有的schema
    */
   List<Schema> getSchemas(String dbName);

   /**
    * 获取该database下的目标schema
    * @param dbName
    * @param schemaName
    */
   Optional<Schema> getSchema(String dbName, String schemaName);
   /**
    * 通过database定位该schema，删除指定的schema
    * @param dbName：数据库名
    * @param schemaName：schema名称
    */
   boolean dropSchema(String dbName, String schemaName);

   /**
    * get all schema names in database
    * @param dbName : database name
    */
   List<String> getSchemaNames(String dbName);


   /**
    * 在库名下database和schema下创建table
    * @param dbName
    * @param schemaName
    * @param part
    */
   void createTable(String dbName, String schemaName, Table part) ;

   /**
    * 加载table
     * @param tableIdentifier
     */
   Optional<Table> loadTable(TableIdentifier tableIdentifier);

    /**
     * get all table names
     * @param dbName, schemaName
     * @return list of all table names
     */
    List<String> getAllTableNames(String dbName, String schemaName);

    /**
     * get all table objects
     * @param dbName, schemaName
     * @return all table objects
     */
    default List<Table> getAllTableObjects(String dbName, String schemaName) {
       // Implementations that do not override this throw on every call, so callers must not rely
       // on it without knowing the implementation.
       throw new UnsupportedOperationException("Not implemented");
    }

   /**
    * 根据table名列表获取table对象列表
    * @param tableNames
    * @param dbName
    */
   List<Table> getTableObjectsByName(String dbName, String schemaName, List<String> tableNames);
   /**
    * 更新表对象
    * @param dbName
    * @param schemaName
    * @param part
    */
   boolean alterTable(String dbName, String schemaName, Table part) throws CommitFailedException;

   /**
    * 删除表
    * @param identifier
    */
   boolean dropTable( TableIdentifier identifier);

}
