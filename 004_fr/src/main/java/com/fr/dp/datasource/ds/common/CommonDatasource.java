/*
 * Defines one datasource bean for the HSQL and Swift databases, both reached through JDBC. Static
 * maps hold a driver class and a dialect for each database key. The constructor looks both up by
 * dbType and wraps the dialect in one DPCommonDialect. It also names the reader step and records
 * the display name.
 */
package com.fr.dp.datasource.ds.common;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.HSQLDialect;
import com.fr.data.core.db.dialect.SwiftDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.CommonDb;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPCommonDialect;
import com.fr.dp.datasource.ds.AbstractRdbmsDatasource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@DPBean
@DPScope("prototype")
@CommonDb(dbNames = {"hsql", "swift"}, dbShowNames = {"HSQL", "Swift"})
@Datasource
public class CommonDatasource extends AbstractRdbmsDatasource<DPCommonDialect> {
    private final String dbTypeName;

    // Keys match the dbNames of the CommonDb annotation; the driver and dialect maps must gain an
    // entry together for each new key.
    private static final Map<String, String[]> DB_DRIVER = new HashMap<String, String[]>();
    private static final Map<String, Dialect> DB_DIALECT = new HashMap<String, Dialect>();

    static {
        DB_DRIVER.put("hsql", new String[]{"com.fr.third.org.hsqldb.jdbcDriver"});
        DB_DRIVER.put("swift", new String[]{"com.fr.swift.cloud.jdbc.Driver"});

        DB_DIALECT.put("hsql", new HSQLDialect());
        DB_DIALECT.put("swift", new SwiftDialect());
    }

    public CommonDatasource(String dbType, String[] stepClasses, PluginType[] stepTypes, String dbTypeName) {
        // An unknown dbType gets null from both maps, since HashMap.get finds no entry.
        super(dbType, DB_DRIVER.get(dbType), stepClasses, stepTypes,
                Collections.<DPCommonDialect>singletonList(new DPCommonDialect(dbType, DB_DIALECT.get(dbType))));
        // The inherited steps map gets its READER entry here, after the super constructor has run.
        this.steps.put(PluginType.READER, "rdbms_reader");
        this.dbTypeName = dbTypeName;
    }

    @Override
    public String dsTypeName() {
        return dbTypeName;
    }

    @Override
    protected DBSupportType[] getDBSupportTypes() {
        // Only SELECT and INSERT are offered for these databases.
        return new DBSupportType[]{DBSupportType.SELECT, DBSupportType.INSERT};
    }
}
