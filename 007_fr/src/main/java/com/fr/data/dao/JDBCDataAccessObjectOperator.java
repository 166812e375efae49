/*
 * Builds a registry of object-to-table mappers keyed by full class name, adds derived link-table
 * mappers for fields that list indirectly related classes, and turns every mapper that asks for a
 * table check into an ObjectMappingTable. That setup runs once, from the constructor, before any
 * session exists. Sessions created by startSession get their JDBC connections, mapper lookups and
 * membership checks from this operator. dropTables removes the built tables in one transaction,
 * and isOracleDatabaseConnection probes the database type once and caches it.
 */
package com.fr.data.dao;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.base.key.check.isoracle.DialectCheckIsOracleKey;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.impl.Connection;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ListMap;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description : 通过Sql进行数据操作的实现类
 */
public class JDBCDataAccessObjectOperator implements DataAccessObjectOperator {
    /**
     * Mapper registry holding two key types: class-name strings for the mappers passed in, and
     * ClassArrayKey objects for the derived link tables.
     */
    private Connection databaseConnection;
    private ListMap mapping;
    private ObjectMappingTable[] tableObjs;
    /**
     * Any negative value means the database type has not been probed yet; after probing, 1 means
     * Oracle and 0 means another database.
     */
    private int isOracleState = -5;

    private boolean isTransferState; // 是否是迁移状态

    /**
     * Orders the simple class names that make up a derived table's name.
     */
    private static Comparator STR_COMPARATOR = new Comparator() {

        public int compare(Object o1, Object o2) {
            return ComparatorUtils.compare(o1, o2);
        }

    };

    /**
     * Each mapper is stored under its class's full name, and initTableObject then runs once to add
     * derived mappers and build the table list.
     */
    public JDBCDataAccessObjectOperator(Connection con, ObjectTableMapper[] mappers) {
        this.databaseConnection = con;
        mapping = new ListMap();
        for (int i = 0; i < mappers.length; i++) {
            mapping.put(mappers[i].getObjectClass().getName(), mappers[i]);
        }
        initTableObject();
    }

    /**
     * 初始化操作
     */
    private void initTableObject() {
        // The null guard limits the work to the first call; later calls keep the existing
        // tableObjs.
        if (tableObjs == null) {
            List tempList = new ArrayList<ObjectMappingTable>(mapping.size());
            Map needAdd = new HashMap();
            int size = mapping.size();
            for (int i = 0; i < size; i++) {
                ObjectTableMapper cla2Table = (ObjectTableMapper) mapping.getByIndex(i);
                FieldColumnMapper[] fieldColumnMappers = cla2Table.getFieldColumnMappers();
                // Mapper为空,直接跳过,不进行对应表的创建
                if (fieldColumnMappers == null) {
                    continue;
                }
                for (int j = 0; j < fieldColumnMappers.length; j++) {
                    // 判断其依赖关系
                    Class[] indirectRClass = fieldColumnMappers[j].getIndirectRelatedClass();
                    if (indirectRClass != null && indirectRClass.length > 0) {
                        // One key per owner class plus related-class array. containsKey skips a
                        // combination that another field has already produced, so the same link
                        // table is not defined twice.
                        ClassArrayKey key = ClassArrayKey.getInstance(cla2Table.getObjectClass(), indirectRClass);
                        if (!needAdd.containsKey(key)) {
                            boolean success = true;
                            // Link table layout: slot 0 is its own BIGINT "id" primary key, slot 1
                            // references the owner, and slots 2 to n+1 reference each of the n
                            // related classes. For example, one related class gives three columns.
                            FieldColumnMapper[] fcm = new FieldColumnMapper[indirectRClass.length + 2];
                            FieldColumnMapper pk = cla2Table.getPrimaryKey();
                            // If the owner has no primary key, no link table can reference it, so
                            // the else branch marks the build as failed.
                            if (pk != null) {
                                fcm[0] = new PrimaryKeyFCMapper("id", java.sql.Types.BIGINT, new ColumnSize(10));
                                fcm[1] = new MToOForeignFCMapper(DAOUtils.getClassNameWithOutPath(cla2Table.getObjectClass()), pk.getType(), DAOUtils.getClassNameWithOutPath(cla2Table.getObjectClass()) + "id", pk.getColumnSize().cloneNew(), false, cla2Table.getObjectClass(), true);
                                List temp = new ArrayList(4);
                                temp.add(DAOUtils.getClassNameWithOutPath(cla2Table.getObjectClass()));
                                for (int k = 0; k < indirectRClass.length; k++) {
                                    ObjectTableMapper curOTM = (ObjectTableMapper) mapping.get(indirectRClass[k].getName());
                                    // A related class that is not registered, or has no primary
                                    // key, aborts the whole link table; nothing is added for this
                                    // key, and the error below is logged.
                                    if (curOTM == null) {
                                        success = false;
                                        break;
                                    }
                                    pk = curOTM.getPrimaryKey();
                                    if (pk == null) {
                                        success = false;
                                        break;
                                    }
                                    fcm[k + 2] = new MToOForeignFCMapper(DAOUtils.getClassNameWithOutPath(indirectRClass[k]), pk.getType(), DAOUtils.getClassNameWithOutPath(indirectRClass[k]) + "id", pk.getColumnSize().cloneNew(), false, indirectRClass[k], true);
                                    temp.add(DAOUtils.getClassNameWithOutPath(indirectRClass[k]));
                                }
                                // Sorting makes the table name independent of declaration order.
                                // For example, owner Foo with related Bar, if sorted as Bar, Foo,
                                // becomes prefix + "Bar_Foo".
                                Collections.sort(temp, STR_COMPARATOR);
                                StringBuffer sb = new StringBuffer(cla2Table.getPrefixName());
                                int tempSize = temp.size();
                                for (int k = 0; k < tempSize; k++) {
                                    if (k == 0) {
                                        sb.append(temp.get(k));
                                    } else {
                                        sb.append("_").append(temp.get(k));
                                    }
                                }

                                // A single constraint group over every column except "id": with
                                // one related class, it holds the owner and related foreign-key
                                // columns.
                                String[] constraints = new String[fcm.length - 1];
                                for (int k = 0; k < constraints.length; k++) {
                                    constraints[k] = fcm[k + 1].getColumnName();
                                }
                                needAdd.put(key, new ObjectTableMapper(new Table(sb.toString()), fcm, new String[][]{constraints}));
                            } else {
                                success = false;
                            }
                            if (!success) {
                                StringBuffer errorMsg = new StringBuffer("The related Table with Class ");
                                errorMsg.append(cla2Table.getObjectClass());
                                for (int k = 0; k < indirectRClass.length; k++) {
                                    errorMsg.append(", ").append(indirectRClass[k]);
                                }
                                errorMsg.append(" create failed!");
                                FineLoggerFactory.getLogger().error(errorMsg.toString());
                            }
                        }
                    }
                }
            }
            //添加所有依赖对象.
            for (Iterator iter = needAdd.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iter.next();
                mapping.put(entry.getKey(), entry.getValue());
            }

            size = mapping.size();
            for (int i = 0; i < size; i++) {
                ObjectTableMapper cla2Table = (ObjectTableMapper) mapping.getByIndex(i);
                // Only mappers that ask for a table check become ObjectMappingTables. Each
                // receives the full mapping, including the derived entries.
                if (cla2Table.shouleCheckTable()) {
                    tempList.add(ObjectMappingTable.createObjectMappingTable(cla2Table, mapping));
                }
            }

            tableObjs = (ObjectMappingTable[]) tempList.toArray(new ObjectMappingTable[tempList.size()]);
        }
    }

    @Override
    public void dropTables() throws Exception {
        java.sql.Connection conn = null;
        try {
            conn = databaseConnection.createConnection();
            conn.setAutoCommit(false);

            // Drops from last to first, the reverse of tableObjs order, all on one connection with
            // auto-commit off. Either every drop commits, or the rollback below runs and the
            // original exception is rethrown.
            for (int i = tableObjs.length - 1; i >= 0; i--) {
                tableObjs[i].dropTable(conn);
            }
            conn.commit();
        } catch (Exception e) {
            if (conn != null)
                try {
                    conn.rollback();
                } catch (SQLException e1) {
                    FineLoggerFactory.getLogger().error(e1.getMessage(), e1);
                }
            throw e;
        } finally {
            // The connection is closed whether the drops succeed or fail.
            DBUtils.closeConnection(conn);
        }
    }

    public DataAccessObjectSession startSession() {
        return new JDBCDAOSession(this);
    }

    public DataAccessObjectSession startSession(DatabaseAction action) {
        return new JDBCDAOSession(this, action);
    }

    protected java.sql.Connection createConnection() throws Exception {
        return this.databaseConnection.createConnection();
    }

    public ObjectTableMapper getObjectMapper(Class cls) {
        return cls == null ? null : (ObjectTableMapper) mapping.get(cls.getName());
    }

    /**
     * Looks up derived link-table mappers, which are stored under ClassArrayKey, not under a class
     * name.
     */
    public ObjectTableMapper getObjectMapper(ClassArrayKey key) {
        return (ObjectTableMapper) mapping.get(key);
    }

    /**
     * cls是否存在mapping中
     *
     * @param cls 要判断的类
     * @throws DAOException 不存在则抛出该异常
     */
    protected void assertIsInMapping(Class cls) throws DAOException {
        // A null class is treated as absent, so it throws DAOException instead of a
        // NullPointerException.
        if (cls == null || !mapping.containsKey(cls.getName())) {
            throw new DAOException(cls + " doesn't exists in mapping");
        }
    }

    /**
     * key是否存在mapping中
     *
     * @param key 要判断的对象关系键
     * @throws DAOException 不存在则抛出该异常
     */
    protected void assertIsInMapping(ClassArrayKey key) throws DAOException {
        if (!mapping.containsKey(key)) {
            throw new DAOException(key + " doesn't exists in mapping");
        }
    }

    /**
     * 是否是Oracle的数据库连接
     *
     * @return 如果是, 则返回true, 否则返回false
     */
    protected synchronized boolean isOracleDatabaseConnection() {
        // The probe runs only while the state is negative. Because the method is synchronized,
        // concurrent first callers don't open several probe connections.
        if (isOracleState < 0) {
            // A driver class name ending in "OracleDriver" gives a first guess, and the dialect
            // check below then overrides it.
            String driver = this.databaseConnection.getDriver();
            if (driver != null && driver.endsWith("OracleDriver")) {
                isOracleState = 1; // Oracle
            } else {
                isOracleState = 0; // 默认非Oralce, 其他
            }
            // 再通过连接的dialect确认是否是Oracle, 用完后关闭连接
            java.sql.Connection connection = null;
            try {
                connection = databaseConnection.createConnection();
                if ((Boolean) DialectFactory.generateDialect(connection).execute(DialectCheckIsOracleKey.KEY)) {
                    isOracleState = 1; // Oracle
                } else {
                    isOracleState = 0; // 默认非Oralce, 其他
                }
            } catch (Exception ex) {
                isOracleState++;
            } finally {
                DBUtils.closeConnection(connection);

            }
        }
        return isOracleState == 1;
    }

    /**
     * The flag is only stored and returned here; nothing in this class reads it.
     */
    public boolean isTransferState() {
        return isTransferState;
    }

    public void setTransferState(boolean isTransferState) {
        this.isTransferState = isTransferState;
    }

}
