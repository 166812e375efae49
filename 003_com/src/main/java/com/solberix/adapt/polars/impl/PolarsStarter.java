/*
 * Singleton that brings the Polars engine up and down and can wipe its user data. start launches
 * the driver and server, then makes sure the table space, the ETL cache schema and a spider-type
 * schema exist. It also rebuilds the default resource space outside DIRECT mode and registers the
 * engine exception handlers. reset removes the unprotected schemas with their tables and then the
 * table space, while stop closes the session and shuts the engine down. PolarsSpace results are
 * ignored throughout, so a failed step does not stop the steps after it.
 */
package com.solberix.adapt.polars.impl;

import com.lorbenex.polars.DropSchemaInfo;
import com.lorbenex.polars.SchemaDescription;
import com.lorbenex.polars.UnloadSchemaInfo;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.execution.SystemExitManager;
import com.lorbenex.spider.schema.SpiderSchema;
import com.solberix.adapt.exception.BIGlobalMemInsuffExceptionHandler;
import com.solberix.adapt.exception.PolarsCacheFileLostExceptionHandler;
import com.solberix.adapt.exception.PolarsEngineExceptionHandlerManager;
import com.solberix.adapt.exception.PolarsGlobalMemInsuffExceptionHandler;
import com.solberix.adapt.exception.PolarsInternalExceptionHandler;
import com.solberix.adapt.exception.PolarsMapThresholdExceptionHandler;
import com.solberix.adapt.exception.PolarsSingleCalMemInsuffExceptionHandler;
import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.polars.impl.polars.PolarsDriverAndServerManager;
import com.solberix.adapt.polars.impl.resource.ResourceFactory;
import com.solberix.adapt.polars.impl.session.SessionBIImpl;
import com.solberix.adapt.utils.Constants;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.fr.log.FineLoggerFactory;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * polars启动器
 */
public enum PolarsStarter {
    INSTANCE;

    public void start() {
        //正常启动要启动SPIDER_SCHEMA
        start(Constants.TABLE_SPACE, Constants.SPIDER_SCHEMA);
    }

    /**
     * 删除表空间内除default_schema和SPIDER_SCHEMA外的schema及其表，再删除表空间
     */
    public void reset() {
        PolarsSpace polarsSpace = PolarsSpace.create();
        String tableSpace = Constants.TABLE_SPACE;
        // Resource cleanup runs only when the server mode is not DIRECT, which matches start,
        // since start only rebuilds the resource space in that case.
        if (!(Constants.SERVER_MODE.equals(Config.ServerMode.DIRECT))) {
            //非DIRECT模式，要先清理resource
            polarsSpace.deleteResourceSpace(Constants.DEFAULT_RESOURCE_SPACE);
        }
        List<String> schemas = polarsSpace.getSchemas(tableSpace);
        // Keeps every schema except default_schema and the spider schema, so those two are neither
        // emptied nor dropped here.
        schemas = schemas.stream().filter(schema -> !schema.equals("default_schema")).filter(schema -> !schema.equals(Constants.SPIDER_SCHEMA)).collect(Collectors.toList());
        schemas.forEach(schema -> {
            List<String> tableNames = polarsSpace.getTableNames(tableSpace, schema);
            // Each table is deleted before the schema is unloaded and then dropped, and all of a
            // schema's steps finish before the next schema starts.
            tableNames.forEach(tableName -> PolarsTableOperator.operator(tableSpace, schema).deleteTable(tableName));
            polarsSpace.unloadSchema(new UnloadSchemaInfo(tableSpace, schema, "reset polars"));
            polarsSpace.dropSchema(new DropSchemaInfo(tableSpace, schema, "reset polars"));
        });
        polarsSpace.deleteTableSpace(tableSpace);
    }

    /**
     * 这里需要指定tableSpace，schema
     *
     * @param tableSpace tableSpace
     * @param schemaName schema名字
     */
    public void start(String tableSpace, String schemaName) {
        // Runs before any PolarsSpace call in this method.
        PolarsDriverAndServerManager.start();
        PolarsSpace polarsSpace = PolarsSpace.create();
        polarsSpace.ensureTableSpace(tableSpace);
        // The ETL cache schema always goes into the given table space, with an empty property map
        // and a fixed type name.
        polarsSpace.ensureSchema(SchemaDescription.create(tableSpace, Constants.ETL_CACHE_SCHEMA, "SimpleSchema", new HashMap<>(1)));
        //schema不存在时才创建
        polarsSpace.ensureSchema(SchemaDescription.create(tableSpace, schemaName, SpiderSchema.SPIDER_SCHEMA_TYPE_IDENTITY.getTypeName(), new HashMap<String, String>() {{
            // The paths are read from ClientConfig at the time start runs; the double-brace block
            // builds an anonymous HashMap subclass.
            put("spider_local_base_path", ClientConfig.INSTANCE.get(ClientPropertyKey.LOCAL_BASE_PATH));
            put("spider_local_root_path", ClientConfig.INSTANCE.get(ClientPropertyKey.LOCAL_ROOT_PATH));
        }}));
        //仅对非DIRECT模式才删除重建resourceSpace
        if (!(Constants.SERVER_MODE.equals(Config.ServerMode.DIRECT))) {
            ensureResourceSpace(polarsSpace, Constants.DEFAULT_RESOURCE_SPACE);
        }
        //基础exception注册
        PolarsEngineExceptionHandlerManager.INSTANCE.register(new PolarsSingleCalMemInsuffExceptionHandler());
        PolarsEngineExceptionHandlerManager.INSTANCE.register(new BIGlobalMemInsuffExceptionHandler());
        PolarsEngineExceptionHandlerManager.INSTANCE.register(new PolarsGlobalMemInsuffExceptionHandler());
        PolarsEngineExceptionHandlerManager.INSTANCE.register(new PolarsMapThresholdExceptionHandler());
        PolarsEngineExceptionHandlerManager.INSTANCE.register(new PolarsCacheFileLostExceptionHandler());
        PolarsEngineExceptionHandlerManager.INSTANCE.register(new PolarsInternalExceptionHandler());
    }

    /**
     * Deletes and then recreates, so the resource space reflects the info that ResourceFactory
     * returns now; the result of the delete is ignored, so the create still runs if the delete
     * fails.
     */
    private void ensureResourceSpace(PolarsSpace polarsSpace, String resourceName) {
        polarsSpace.deleteResourceSpace(resourceName);
        polarsSpace.createResourceSpace(ResourceFactory.getResourceSpaceInfo(resourceName));
    }


    public void stop() {
        try {
            // The inner finally makes the driver shutdown and unsafeClose run even if closing the
            // session throws. That IOException then reaches the outer catch and is logged, unless
            // the finally block throws and replaces it.
            try {
                SessionBIImpl.getInstance().close();
            } finally {
                PolarsDriverAndServerManager.stop();
                // unsafeClose is looked up by name and made accessible; invoking it with a null
                // receiver works only because the call targets a static method.
                Method method = SystemExitManager.class.getDeclaredMethod("unsafeClose");
                method.setAccessible(true);
                method.invoke(null);
            }
        } catch (IOException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            FineLoggerFactory.getLogger().error(e, "stop polars error", new Supplier[0]);
        }
    }

}
