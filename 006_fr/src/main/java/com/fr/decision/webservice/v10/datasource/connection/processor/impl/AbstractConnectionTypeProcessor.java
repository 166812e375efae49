/*
 * Base processor for a kind of data connection. It tests connections, checks names and the
 * connection limit, and adds, renames, replaces or removes entries in the ConnectionConfig
 * singleton. Each write runs as a worker passed to Configurations.update, and that call's boolean
 * result is returned. Subclasses supply convertToConnection and acceptConnectionTypes, and may
 * override the hooks here that are empty, return defaults or throw.
 */
package com.fr.decision.webservice.v10.datasource.connection.processor.impl;

import com.fr.data.impl.Connection;
import com.fr.data.impl.ConnectionBean;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.bean.datasource.JDBCConnectionBean;
import com.fr.decision.webservice.exception.connection.ConnectionExceedLimitException;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.v10.datasource.connection.processor.ConnectionTypeProcessor;
import com.fr.file.ConnectionConfig;
import com.fr.general.ComparatorUtils;
import com.fr.stable.ArrayUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;

import java.util.Map;

/**
 * 延展或新建一个数据连接需要实现的接口
 */
public abstract class AbstractConnectionTypeProcessor implements ConnectionTypeProcessor {


    /**
     * 处理器类型，默认为类名
     */
    @Override
    public String processorType() {

        // Default name is the runtime subclass's simple name, so a subclass called FooProcessor
        // reports "FooProcessor" unless it overrides this.
        return this.getClass().getSimpleName();
    }

    /**
     * 初始化
     */
    public void init() {

    }

    /**
     * 测试连接
     *
     * @param connection connection
     * @throws Exception e
     */
    @Override
    public void testConnection(Connection connection) throws Exception {

        // Delegates to the connection's own test; any failure propagates as the thrown exception.
        connection.testConnection();
    }

    /**
     * Schema
     *
     * @param connection Connection
     * @return Schema连接
     * @throws Exception ex
     */
    @Override
    public String[] getSchema(Connection connection) throws Exception {

        // Default reports no schemas; processors whose connections expose schemas override this.
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    /**
     * 增加连接
     *
     * @param bean 新连接信息
     * @return true表示成功新建连接
     * @throws Exception ex
     */
    @Override
    public boolean addConnection(final ConnectionInfoBean bean) throws Exception {

        //检查连接名是否重复
        checkDuplicateName(bean.getConnectionName());
        //检查数量是否超出限制
        if (!ConnectionConfig.getInstance().isPutPermitted()) {
            // Both checks run before conversion, so a rejected request never builds a Connection.
            throw new ConnectionExceedLimitException();
        }
        // Conversion is done by the subclass, and the creator is copied from the bean onto the
        // result.
        final Connection connection = convertToConnection(bean);
        connection.setCreator(bean.getCreator());
        // The no-check add is used because the name and limit were verified just above, outside
        // the update worker.
        return Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
            @Override
            public void run() {

                ConnectionConfig.getInstance().addConnectionWithoutCheck(bean.getConnectionName(), connection);
            }
        });
    }

    /**
     * 更新连接
     *
     * @param oldName 原连接名
     * @param bean    新连接信息
     * @return True 表示成功更新连接
     * @throws Exception ex
     */
    @Override
    public boolean updateConnection(final String oldName, final ConnectionInfoBean bean) throws Exception {

        //改名时检查新连接名是否重复
        if (!ComparatorUtils.equals(oldName, bean.getConnectionName())) {
            // Only a rename is checked: an unchanged name is already in the map and would always
            // fail the duplicate check.
            checkDuplicateName(bean.getConnectionName());
        }

        final Connection connection = convertToConnection(bean);

        connection.setCreator(bean.getCreator());
        // No limit check here, since the worker removes one entry before adding one.
        return Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
            @Override
            public void run() {

                // Removal comes before the add inside one worker, so an unchanged name is replaced
                // rather than duplicated, and a rename drops the old key.
                ConnectionConfig.getInstance().removeConnection(oldName);
                ConnectionConfig.getInstance().addConnectionWithoutCheck(bean.getConnectionName(), connection);
            }
        });
    }

    /**
     * 删除连接
     *
     * @param connectionName 连接名
     * @return True表示成功删除连接
     */
    @Override
    public boolean deleteConnection(final String connectionName) {

        // Removal by name only; no existence check is made before the update.
        return Configurations.update(new WorkerAdaptor(ConnectionConfig.class) {
            @Override
            public void run() {

                ConnectionConfig.getInstance().removeConnection(connectionName);
            }
        });
    }

    /**
     * Connection对应的类型
     *
     * @param connection 连接
     * @return 默认取第一个支持的连接类型
     */
    @Override
    public String getConnectionType(Connection connection) {

        // Default uses the first accepted type and ignores the connection; an empty list makes
        // get(0) throw IndexOutOfBoundsException.
        return acceptConnectionTypes().get(0);
    }

    /**
     * 判断连接名是否重复
     *
     * @param name ConnectionName
     * @throws DuplicatedNameException 连接名重复异常
     */
    protected void checkDuplicateName(String name) {

        // Reads the stored connections without the config's checks and tests the exact name as a
        // map key.
        Map<String, Connection> map = ConnectionConfig.getInstance().getConnectionsWithoutCheck();

        if (map.containsKey(name)) {
            // The argument is a message key, not display text.
            throw new DuplicatedNameException("Dec-Error_Connection_Name_Exists");
        }
    }

    /**
     * Empty hook; subclasses may adjust the bean before it is saved.
     */
    @Override
    public void changeConfigBeforeSaved(ConnectionBean connectionBean) {

    }

    public JDBCConnectionBean convertToJDBCConnectionBean(Connection connection, boolean withPassword) {

        // Default has no JDBC form; only subclasses that override this can produce one.
        throw new UnsupportedOperationException("convertToJDBCConnectionBean");
    }

}
