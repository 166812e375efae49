package com.solberix.adapt.polars.api;

import com.lorbenex.polars.DropSchemaInfo;
import com.lorbenex.polars.LoadSchemaInfo;
import com.lorbenex.polars.SchemaDescription;
import com.lorbenex.polars.UnloadSchemaInfo;
import com.lorbenex.polars.api.ResourceSpaceInfo;
import com.solberix.adapt.polars.impl.PolarsSpaceImpl;
import com.solberix.adapt.polars.spi.TransactionBI;

import java.util.List;

/**
 * Polars数据库中表空间的操作，增删该查
 */
public interface PolarsSpace {
    static PolarsSpace create() {
        // Each call returns a new PolarsSpaceImpl.
        return new PolarsSpaceImpl();
    }

    /**
     * @return 获取所有表空间
     */
    List<String> getTableSpaces();

    /**
     * 如果表空间没有则创建表空间
     *
     * @param tableSpace 表空间
     * @return 是否创建成功
     */
    boolean ensureTableSpace(String tableSpace);

    /**
     * 根据id删除表空间
     *
     * @param id 表空间id
     * @return 是否删除成功
     */
    boolean deleteTableSpace(String id);

    /**
     * 根据表空间名称获取表空间下所有的schema
     *
     * @param tableSpace 表空间
     * @return 所有的schema
     */
    List<String> getSchemas(String tableSpace);

    /**
     * 创建模式
     *
     * @param description 模式信息
     * @return 是否创建成功
     */
    boolean createSchema(SchemaDescription description);

    /**
     * @param description 模式信息
     * @return 是否创建成功
     */
    boolean ensureSchema(SchemaDescription description);

    /**
     * 删除模式
     *
     * @param dropSchemaInfo 模式信息
     * @return 是否删除成功
     */
    boolean dropSchema(DropSchemaInfo dropSchemaInfo);

    /**
     * 加载模式(把DISK上的数据加载到内存，主要是PK及倒排索引)
     *
     * @param loadInfo 模式信息
     * @return 是否加载成功
     */
    boolean loadSchema(LoadSchemaInfo loadInfo);

    /**
     * 卸载模式（把已经加载到内存的PK及倒排索引卸载清理掉）
     *
     * @param unloadInfo 模式信息
     * @return 是否成功
     */
    boolean unloadSchema(UnloadSchemaInfo unloadInfo);

    /**
     * 获取表空间下的所有表名称
     *
     * @param schema      表模式
     * @param tableSpace  表空间
     * @return 所有表名
     */
    List<String> getTableNames(String schema, String tableSpace);


    /**
     * Resource spaces are identified by spaceId, and deleteResourceSpace and resourceSpaceExist
     * take that same id.
     */
    boolean createResourceSpace(ResourceSpaceInfo spaceInfo);

    boolean deleteResourceSpace(String spaceId);

    boolean resourceSpaceExist(String spaceId);

    /**
     * 获取可用总内存
     *
     * @return 内存数
     */
    long getUsableMemory();

    /**
     * The returned transaction can be passed to PolarsTableOperator.modifyTableWithoutCommit,
     * which does not commit it.
     */
    TransactionBI begin(String schemaId);
}
