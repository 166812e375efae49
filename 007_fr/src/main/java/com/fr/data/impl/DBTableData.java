/*
 * Builds and runs a parameterised JDBC query and describes itself as a report table data that is
 * read from and written to XML. Connection, SQL text, paging SQL, cache row limit and an optional
 * query processor sit in config holders, which clone and equals work on. Each data-model request
 * evaluates the parameters, lets plugin TableDataProviders adjust them, substitutes them into the
 * SQL, and may rewrite it for a zero-row or limited fetch before the providers rewrite the final
 * SQL. The SQL then goes to a sheet executor or the default model factory, and a plugin fill
 * processor may merge it with other models keyed by connection feature plus SQL. Cache keys and
 * cache validity are both derived from the same SQL text.
 */
package com.fr.data.impl;

import com.fr.base.DataModelCreator;
import com.fr.base.DataModelInfoProvider;
import com.fr.base.ParallelLoader;
import com.fr.base.Parameter;
import com.fr.base.ParameterHelper;
import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.base.TableDataConnection;
import com.fr.base.TemplateUtils;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.factory.XmlHolders;
import com.fr.data.AbstractParameterTableData;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.esd.event.xml.XMLSavedHook;
import com.fr.esd.event.xml.XMLSavedHookProvider;
import com.fr.esd.query.StrategicTableData;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.sql.SqlUtils;
import com.fr.log.FetchDataTimeLogger;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.injectable.PluginModule;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.ObjectHolder;
import com.fr.stable.fun.DataModelFillProcessor;
import com.fr.stable.fun.DataQueryProcessor;
import com.fr.stable.fun.TableDataProvider;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * 抽象Jdbc Table Data，提供基本的JDBC query功能
 */

@ParallelLoader(cacheDuration = 30000)
public class DBTableData extends AbstractParameterTableData implements XMLable, TableDataConnection, XMLSavedHookProvider<DBTableData> {

    private static final long serialVersionUID = -74371085712754002L;
    /**
     * The JDBC-ODBC driver name, used as the default driver and to skip the column-names-only
     * rewrite, which is not applied to that bridge.
     */
    private static final String JDBC_ODBC_BRIDGE = "sun.jdbc.odbc.JdbcOdbcDriver";

    /**
     * Starts empty; it stays null for built-in data sets whose XML carries no connection class, so
     * callers that read the driver or feature need a connection set first.
     */
    private Conf<Connection> database = Holders.obj(null, Connection.class);//数据库链接
    private Conf<String> query = Holders.simple("");//数据库查询语句

    //是否共享tabledata,暂不使用
    private Conf<Boolean> share = Holders.simple(false);


    //是否缓存,缓存的最大结果行数
    //<0时 全部缓存, == 0时不缓存
    //>0时, 查询结果少于该设置值 则缓存, 否则不缓存
    private Conf<Integer> maxMemRowCount = Holders.simple(-1);

    // 分页数据集查询
    private Conf<String> pageQuerySql = Holders.simple("");

    /**
     * Filled only by readQueryText when a DataQueryProcessor plugin exists, or by the setter; its
     * writeXML output is appended after the Query and PageQuery tags.
     */
    private Conf<DataQueryProcessor> dataQueryProcessor = XmlHolders.obj(null, DataQueryProcessor.class);

    private XMLSavedHook<DBTableData> savedHook;

    /**
     * Builds a bridge-driver connection with empty URL, user, password and SQL, so an instance is
     * usable before readXML fills it in.
     */
    public DBTableData() {
        this(JDBC_ODBC_BRIDGE, "", "", "", "");
    }


    /**
     * Creates the connection through ConnectionFactory and delegates to the connection-plus-SQL
     * constructor.
     */
    public DBTableData(String drivername, String conurl, String username, String password, String sql) {
        this(ConnectionFactory.createDatabase(drivername, conurl, username, password), sql);
    }

    public DBTableData(Connection database, String sql) {
        this.setDatabase(database);
        this.setQuery(sql);
    }


    public Connection getDatabase() {
        return this.database.get();
    }

    public void setDatabase(Connection database) {
        this.database.set(database);
    }

    /**
     * 返回查询语句
     *
     * @return 查询语句
     */
    public String getQuery() {
        return this.query.get();
    }

    /**
     * 返回没有注解的查询语句
     *
     * @return 没有注解的查询语句
     */
    public String getQueryWithoutComments() {
        return SqlUtils.clearSqlComments(this.getQuery());
    }

    /**
     * Returns a snapshot array of the stored parameters, which stays empty until processParameters
     * has parsed the query at least once.
     */
    public ParameterProvider[] getParameters() {
        Collection<ParameterProvider> paraCollection = this.parameters.get();
        return paraCollection.toArray(new ParameterProvider[paraCollection.size()]);
    }

    public String getPageQuerySql() {
        return this.pageQuerySql.get();
    }

    public void setPageQuerySql(String pageQuerySql) {
        this.pageQuerySql.set(pageQuerySql);
    }

    /**
     * 返回缓存模型的最大行数
     *
     * @return 缓存模型的最大行数
     */
    @Deprecated
    public int getMaxMemRowCount() {
        return this.maxMemRowCount.get();
    }


    /**
     * 设置缓存模型的最大行数
     *
     * @param n 最大行数
     */
    @Deprecated
    public void setMaxMemRowCount(int n) {
        this.maxMemRowCount.set(n);
    }

    /**
     * 是否共享tabledata
     */

    @Deprecated
    public boolean isShare() {
        return this.share.get();
    }

    @Deprecated
    public void setShare(boolean share) {
        this.share.set(share);
    }

    @Deprecated
    public boolean isShareTableData() {
        return isShare();
    }

    /**
     * 设置查询语句
     *
     * @param query 查询语句
     */
    public void setQuery(String query) {
        this.query.set(query);
    }


    /**
     * 根据当前列，ParameterProvider[]来创建一个表现当前TableData的数据模型
     *
     * @param calculator 当前Parameter
     * @return 数据模型
     */
    public DataModel createDataModel(Calculator calculator) {

        // A maxRows of -1 means neither the zero-row rewrite nor a limit is applied, and the chain
        // passes fetchSize 0 down to the default model factory.
        return createDataModel(calculator, -1);
    }

    @Override
    public DataModel createDataModelWithTimeout(Calculator calculator, int iqueryTimeOut) {
        return createDataModel(calculator, -1, iqueryTimeOut);
    }

    /**
     * Pipeline order matters: parameters are evaluated and adjusted by providers before
     * substitution, and provider SQL rewriting runs last on the substituted (and possibly
     * zero-row) text.
     */
    private String getStatementSql(Calculator calculator, int maxRows) {
        Parameter[] parameters = this.processParameters(calculator);
        Collection<TableDataProvider> tableDataProviderList = getTableDataProviders();

        //处理修改参数
        processExtraParas(parameters, calculator, tableDataProviderList);

        //获取新的查询sql语句,并进行变量替换
        String newQuery = getNewQuery(parameters);
        String querySql = newQuery;

        if (maxRows == 0) {
            //最大返回行是0的话,返回的就是列名
            //convert all the jdbc dialects to adapt to querying column names only

            //JDBC-ODBC桥不做转换
            if (!ComparatorUtils.equals(getDatabase().getDriver(), JDBC_ODBC_BRIDGE)) {
                // For example, with a MySQL driver and maxRows 0, the substituted query is handed
                // to tryConvertToNoRecord together with that driver name; with the bridge driver
                // the query is left unchanged.
                querySql = SqlUtils.tryConvertToNoRecord(newQuery, getDatabase().getDriver());
            }

        }


        //处理用户自定义的sql
        return processExtraSQL(parameters, querySql, calculator, tableDataProviderList);
    }

    /**
     * Same pipeline as getStatementSql, but a positive maxRows also wraps the query in the
     * dialect's limit syntax, for example getLimitString(query, 0, 100) for maxRows 100.
     */
    private String getStatementSqlByLimit(Calculator calculator, int maxRows) {
        Parameter[] parameters = this.processParameters(calculator);
        Collection<TableDataProvider> tableDataProviderList = getTableDataProviders();

        //处理修改参数
        processExtraParas(parameters, calculator, tableDataProviderList);

        //获取新的查询sql语句,并进行变量替换
        String newQuery = getNewQuery(parameters);
        String querySql = newQuery;

        if (maxRows == 0) {
            //最大返回行是0的话,返回的就是列名
            //convert all the jdbc dialects to adapt to querying column names only

            //JDBC-ODBC桥不做转换
            if (!ComparatorUtils.equals(getDatabase().getDriver(), JDBC_ODBC_BRIDGE)) {
                querySql = SqlUtils.tryConvertToNoRecord(newQuery, getDatabase().getDriver());
            }

        } else if (maxRows > 0) {
            java.sql.Connection connection = null;
            try {
                // A live connection is opened only so that DialectFactory can pick the dialect,
                // and it is closed in the finally block whether or not that succeeds.
                connection = getDatabase().createConnection();

                querySql = DialectFactory.generateDialect(connection, getDatabase().getDriver(), getDatabase().getFetchSize()).getLimitString(newQuery, 0, maxRows);
            } catch (Exception e) {
                // On any failure the error is logged and querySql keeps the unlimited substituted
                // query, so the fetch still runs without a row limit.
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            } finally {
                DBUtils.closeConnection(connection);
            }
        }


        //处理用户自定义的sql
        return processExtraSQL(parameters, querySql, calculator, tableDataProviderList);
    }

    private String getStatementSql(Calculator calculator) {
        return getStatementSql(calculator, 0);
    }


    /**
     * 依据查询参数与当前溢出行数 创建数据模型
     *
     * @param calculator 参数
     * @param maxRows    溢出行
     * @return 数据模型
     */

    public DataModel createDataModel(Calculator calculator, int maxRows, int fetchSize) {

        // maxRows here only selects between the plain query and the zero-row rewrite; it does not
        // limit the returned rows.
        String querySql = getStatementSql(calculator, maxRows);

        return createDataModelBySql(calculator, fetchSize, querySql);
    }

    /**
     * A sheet executor, when present, takes precedence and receives no fetchSize. Otherwise the
     * default model is built with the given fetchSize.
     */
    private DataModel createDataModelBySql(Calculator calculator, int fetchSize, String querySql) {
        DataModel dataModel;
        DataModelCreator sheetExecutor = SynchronizedLiveDataModelUtils.getSheetExecutor();
        if (sheetExecutor != null) {
            dataModel = sheetExecutor.createDBDataModel(this, querySql);
        } else {
            dataModel = SynchronizedLiveDataModelUtils.createDefaultDBDataModel(this, querySql, fetchSize);
        }

        // Without a calculator the plugin merge step is skipped and the raw model is returned.
        if (calculator == null) {
            return dataModel;
        }

        ExtraClassManagerProvider extraClassManager = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);


        if (extraClassManager != null) {
            //合并sql查询的处理
            DataModelFillProcessor processor = (DataModelFillProcessor) extraClassManager.getSingle("DataModelFillProcessor");

            // The database check guards getIdentityForMergeSqlProcess, which reads the connection
            // feature. The processor may return the given model or a shared one registered under
            // the same identity.
            if (processor != null && getDatabase() != null) {
                String identity = getIdentityForMergeSqlProcess(querySql);
                dataModel = processor.getOrCreate(new ObjectHolder<DataModel>(dataModel), identity).get(DataModel.class);
            }
        }
        return dataModel;
    }

    /**
     * The identity is the connection feature followed by "[SQL:" + querySql + "]", so two models
     * merge only when both connection and final SQL text match.
     */
    private String getIdentityForMergeSqlProcess(String querySql) {
        String identity;
        //先对数据连接特征做模板渲染，失败时退回到未渲染的特征
        try {
            identity = TemplateUtils.render(getDatabase().feature()).concat("[SQL:" + querySql + "]");
        } catch (Exception t) {
            FineLoggerFactory.getLogger().warn("try to fill param into database connection failed , merge sql process may produce unpredictable result", t);
            // Falls back to the unrendered feature so the merge still gets an identity, though one
            // that may not reflect parameter values.
            identity = getDatabase().feature().concat("[SQL:" + querySql + "]");
        }
        return identity;
    }

    /**
     * 依据查询参数与当前溢出行数 创建数据模型
     *
     * @param calculator 参数
     * @param maxRows    溢出行
     * @return 数据模型
     */
    public DataModel createDataModel(Calculator calculator, int maxRows) {

        // A fetchSize of 0 is passed through to the default model factory.
        return createDataModel(calculator, maxRows, 0);
    }

    /**
     * 只取一定的行数
     *
     * @param calculator
     * @param maxRow
     * @return 数据模型
     */
    public DataModel createLimitDataModel(Calculator calculator, int maxRow) {

        // Unlike createDataModel, a positive maxRow here really limits the SQL through the
        // dialect.
        String querySql = getStatementSqlByLimit(calculator, maxRow);
        return createDataModelBySql(calculator, 0, querySql);
    }


    /**
     * Without the plugin agent an empty set is returned, so EscapeSqlHelper is then not applied
     * either.
     */
    private Collection<TableDataProvider> getTableDataProviders() {
        ExtraClassManagerProvider extraClassManager = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
        if (extraClassManager == null) {
            return new HashSet<TableDataProvider>();
        } else {
            List<TableDataProvider> tableDataProviderList = new ArrayList<TableDataProvider>(extraClassManager.getArray("TableDataProvider"));
            // Appended after the plugin providers, so escaping sees the parameters and SQL after
            // every plugin has processed them.
            tableDataProviderList.add(EscapeSqlHelper.getInstance());
            return tableDataProviderList;
        }

    }

    /**
     * Providers are chained: each receives the SQL produced by the previous one, and a null or
     * empty result leaves the current SQL unchanged, so with providers A returning "" and B
     * returning "S2", the final SQL is "S2".
     */
    private String processExtraSQL(Parameter[] parameters, String newQuery, Calculator calculator, Collection<TableDataProvider> tableDataProviders) {

        for (TableDataProvider provider : tableDataProviders) {
            String result = provider.processTableDataSQL(parameters, newQuery, calculator);
            if (StringUtils.isNotEmpty(result)) {
                newQuery = result;
            }
        }

        return newQuery;
    }

    /**
     * Providers may modify the parameter array in place; the SQL substitution that follows uses
     * those modified values.
     */
    private void processExtraParas(Parameter[] parameters, Calculator calculator, Collection<TableDataProvider> tableDataProviders) {
        for (TableDataProvider tableDataProvider : tableDataProviders) {
            tableDataProvider.processParametersBeforeAnalyzeSQL(parameters, calculator);
        }
    }

    /**
     * Chooses memory or disk caching for a result set. A negative limit always gives the memory
     * model; otherwise the disk model is built first so it can report a row count. With limit
     * 1000, a count of 250 switches to memory, while a count of 5000 or an unknown -1 keeps disk.
     * With limit 0 no count passes the test, so the disk model is kept.
     */
    public static AbstractDBDataModel createCacheableDBResultSet(
            Connection dc, String sql, long maxMemRowCount) {
        AbstractDBDataModel rs = new DiskCacheDBDataModel(dc, sql);
        if (maxMemRowCount < 0) {
            rs = new MemCachedDBDataModel(dc, sql);
        } else {
            int rc = rs.shortcutGetRowCount();
            //Mem Cache
            if (rc >= 0 && rc < maxMemRowCount) {
                rs = new MemCachedDBDataModel(dc, sql);
            }
        }
        return rs;
    }


    /**
     * 处理参数
     *
     * @param calculator 计算器
     * @return 参数数组
     */
    @Override
    protected Parameter[] processParameters(Calculator calculator) {
        // With no stored parameters, the query is parsed to fill the list, and the parsed
        // parameters are then evaluated. If the query has no parameters, the list
        // stays empty and the query is parsed again on every call.
        if (parameters.get().size() == 0) {
            // Parsing runs on the comment-stripped query, so placeholders inside SQL comments are
            // not registered as parameters.
            parameters.set(ArrayUtils.toList(ParameterHelper.analyze4Parameters(SqlUtils.clearSqlComments(getQuery()), false)));
        }
        if (calculator != null) {
            FetchDataTimeLogger logger = AbstractDBDataModel.getLogger();
            // Gives the calculator the data-model timing logger so that the time spent evaluating
            // parameters is recorded with the fetch.
            calculator.setAttribute(Calculator.TIME_LOGGER, logger);
        }
        // Evaluated values are computed against the calculator and converted into Parameter
        // objects for substitution.
        return Parameter.providers2Parameter(Calculator.processParameters(calculator, this.parameters.get().toArray(new ParameterProvider[0])));
    }

    /**
     * Substitutes into the stored query text including its comments, unlike the parameter parsing,
     * which strips them.
     */
    protected String getNewQuery(Parameter[] pl) {
        return ParameterHelper.analyzeCurrentContextTableData4Templatee(getQuery(), pl);
    }

    /**
     * 读取xml
     *
     * @param reader xml阅读器
     */
    public void readXML(XMLableReader reader) {
        // Called once per element. The TableData element supplies the name, and each child element
        // sets one field.
        super.readXML(reader);
        if ("TableData".equals(reader.getTagName())) {
            this.setDsName(reader.getAttrAsString("name", null));
        }
        if (reader.isChildNode()) {
            String tag = reader.getTagName();

            if ("Attributes".equals(tag)) {
                setShare(reader.getAttrAsBoolean("share", false));
                setMaxMemRowCount(reader.getAttrAsInt("maxMemRowCount", -1));
            } else if ("Connection".equals(tag) || "Database".equals(tag)) {
                String clazz = reader.getAttrAsString("class", null);
                // A missing class attribute means the data set is built in and no connection is
                // read, so the database holder keeps its previous value.
                if (clazz == null) {
                    // 全内置数据集不记录库链接
                } else {
                    // 内置直连数据集
                    setDatabase(TableDataXmlUtils.readXMLConnection(reader));
                }
            } else if ("Query".equals(tag)) {
                String query;
                // An absent element value keeps the previous query instead of clearing it.
                if ((query = reader.getElementValue()) != null) {
                    setQuery(query);
                }
            } else if ("PageQuery".equals(tag)) {
                String query;
                if ((query = reader.getElementValue()) != null) {
                    setPageQuerySql(query);
                }
            } else if ("DataQuery".equals(tag)) {
                readQueryText(reader);
            }
            // Any child element marks the data set as template scoped.
            this.setScope(StrategicTableData.Scope.TEMPLATE);
        }
    }

    private void readQueryText(XMLableReader reader) {
        ExtraClassManagerProvider extraClassManager = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
        if (extraClassManager != null) {
            DataQueryProcessor provider = (DataQueryProcessor) extraClassManager.getSingle("DataQueryProcessor");
            if (provider != null) {
                DataQueryProcessor processor = provider.newInstance();
                processor.readXML(reader);
                this.dataQueryProcessor.set(processor);
            }
        }
    }

    /**
     * 写入xml
     *
     * @param writer 输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("Attributes");
        // share is written only when true, and readXML defaults it to false, so the round trip
        // keeps its value.
        if (this.isShare()) {
            writer.attr("share", isShare());
        }
        writer.attr("maxMemRowCount", getMaxMemRowCount()).end();

        // A null connection writes no connection element, matching the built-in case that readXML
        // skips.
        if (this.database.get() != null) {
            TableDataXmlUtils.writeXMLConnection(writer, this.database.get());
        }
        writer.startTAG("Query").textNode(getQuery()).end();
        if (this.pageQuerySql != null) {
            writer.startTAG("PageQuery").textNode(getPageQuerySql()).end();
        }

        if (this.dataQueryProcessor.get() != null) {
            dataQueryProcessor.get().writeXML(writer);
        }

        // The hook runs only after all of this object's own output has been written.
        if (savedHook != null) {
            savedHook.doAfterSaved(this);
        }
    }

    /**
     * toString
     *
     * @return 返回字符串
     */
    public String toString() {
        // Dereferences the connection, so it requires a non-null database.
        return "[" + getDsName() + "][" + this.getDatabase().feature() + "][" + getQuery() + "]";
    }


    /**
     * Every holder is replaced by its own clone() result, so setters on the copy work on holder
     * objects separate from the original's.
     */
    public Object clone() throws CloneNotSupportedException {
        DBTableData cloned = (DBTableData) super.clone();
        cloned.database = (Conf<Connection>) this.database.clone();
        cloned.query = (Conf<String>) this.query.clone();
        cloned.share = (Conf<Boolean>) this.share.clone();
        cloned.maxMemRowCount = (Conf<Integer>) this.maxMemRowCount.clone();
        cloned.pageQuerySql = (Conf<String>) this.pageQuerySql.clone();
        // When no processor is set, the clone gets its own empty holder.
        if (dataQueryProcessor.get() != null) {
            cloned.dataQueryProcessor = (Conf<DataQueryProcessor>) this.dataQueryProcessor.clone();
        } else {
            cloned.dataQueryProcessor = XmlHolders.obj(null, DataQueryProcessor.class);
        }
        return cloned;
    }

    /**
     * 当连接名为name的DBConnection被删除时，如果含有该TableData的Scope为scope的模板，
     * 则将该DBConnection标记为无权(Privilege)
     *
     * @param privilegedTPLs 存储这些Scope的模板名字的ArrayList
     * @param name           connection的名字
     * @param templatePath   模板路径
     */
    @Override
    public void registerNoPrivilege(ArrayList<String> privilegedTPLs,
                                    String name, String templatePath) {
        // The template path is added only when the connection is a named connection whose name
        // equals the given name; direct connections never match.
        Connection conn = this.getDatabase();
        if (conn instanceof NameDatabaseConnection
                && ComparatorUtils.equals(name, ((NameDatabaseConnection) conn).getName())) {
            privilegedTPLs.add(templatePath);
        }
    }

    /**
     * Db table data 相等性比较
     *
     * @param obj 比较对象
     * @return 是否相等
     */
    @Override
    public boolean equals(Object obj) {
        // share is not part of equality; the holders themselves are compared through
        // ComparatorUtils, together with the superclass state.
        return obj instanceof DBTableData
                && super.equals(obj)
                && ComparatorUtils.equals(query, ((DBTableData) obj).query)
                && ComparatorUtils.equals(database, ((DBTableData) obj).database)
                && ComparatorUtils.equals(maxMemRowCount, ((DBTableData) obj).maxMemRowCount)
                && ComparatorUtils.equals(pageQuerySql, ((DBTableData) obj).pageQuerySql)
                && ComparatorUtils.equals(dataQueryProcessor, ((DBTableData) obj).dataQueryProcessor);
    }

    public DataQueryProcessor getDataQueryProcessor() {
        return dataQueryProcessor.get();
    }

    public void setDataQueryProcessor(DataQueryProcessor dataQueryProcessor) {
        this.dataQueryProcessor.set(dataQueryProcessor);
    }

    @Override
    public DataCacheKey getDataCacheKey(Calculator calculator) {
        // The key is the query after template rendering with the calculator, so calls whose
        // rendered SQL text is equal map to the same cached data.
        return new StringDataCacheKey(TemplateUtils.renderTpl(calculator, getQuery()));
    }

    /**
     * Wraps the rendered SQL so it can be used as a cache key, with equality and hash both based
     * only on that string; a null string hashes to 0.
     */
    private static class StringDataCacheKey implements DataCacheKey {
        private final String query;

        StringDataCacheKey(String query) {
            this.query = query;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            StringDataCacheKey that = (StringDataCacheKey) o;

            return ComparatorUtils.equals(query, that.query);
        }

        @Override
        public int hashCode() {
            return query != null ? query.hashCode() : 0;
        }

    }

    @Override
    public boolean isCacheValid(Calculator calculator, DataModelInfoProvider lastCachedDataModel) {
        // The cache stays valid unless the SQL that would run now differs from the SQL the cached
        // model was built with.
        return !queryUpdated(calculator, lastCachedDataModel);
    }

    @Override
    public XMLSavedHook<DBTableData> getXmlSavedHook() {
        return this.savedHook;
    }

    @Override
    public void setXmlSavedHook(XMLSavedHook<DBTableData> xmlSavedHook) {
        this.savedHook = xmlSavedHook;
    }

    /**
     * Fast path: an unchanged raw query means no refresh. Otherwise the full statement SQL is
     * rebuilt with maxRows -1 and compared with the cached model's SQL, so a parameter change that
     * alters the final text forces a refresh.
     */
    private boolean queryUpdated(Calculator calculator, DataModelInfoProvider lastCachedDataModel) {
        if (StringUtils.equals(this.getQuery(), lastCachedDataModel.getSql())) {
            return false;
        }
        try {
            return !StringUtils.equals(this.getStatementSql(calculator, -1), lastCachedDataModel.getSql());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // 若发生任何异常，都应该去刷新一下
            return true;
        }
    }
}
