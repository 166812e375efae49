/*
 * Mutable measurement of one dataset query: which dataset, SQL and connection, when it started,
 * how long querying and reading took, and the size of the result. getSqlTime has no setter, so
 * implementations derive the total themselves rather than storing it.
 */
package com.fr.measure.metric;

/**
 * 一次数据集查询的度量: 数据集, SQL, 连接, 耗时和数据量
 */
public interface DBMetric {

    String getDsName();

    void setDsName(String dsName);

    String getSql();

    void setSql(String sql);

    boolean isStoreProcedure();

    void setStoreProcedure(boolean storeProcedure);

    String getConnectionId();

    void setConnectionId(String connectionId);

    String getConnectionName();

    void setConnectionName(String connectionName);

    /**
     * @return 开始查询的时刻(毫秒)
     */
    long getQueryStartTime();

    void setQueryStartTime(long queryStartTime);

    /**
     * @return 执行查询的耗时(毫秒)
     */
    long getQueryTime();

    /**
     * Query time and cursor time are set separately, so a slow fetch of rows can be told apart
     * from a slow execution.
     */
    void setQueryTime(long queryTime);

    /**
     * @return 读取结果集的耗时(毫秒)
     */
    long getCursorTime();

    void setCursorTime(long cursorTime);

    /**
     * @return 查询和读取的总耗时(毫秒)
     */
    long getSqlTime();

    int getRowCount();

    void setRowCount(int rowCount);

    int getColumnCount();

    void setColumnCount(int columnCount);
}
