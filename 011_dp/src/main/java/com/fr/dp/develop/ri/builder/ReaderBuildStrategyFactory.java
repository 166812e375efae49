/*
 * Singleton enum that picks the reader build strategy from a source connection type. The type
 * string is matched exactly against seven lowercase names. Each call returns a new strategy
 * instance with its own reader builder. Any other type throws UnsupportedOperationException, and a
 * null type makes the switch throw NullPointerException.
 */
package com.fr.dp.develop.ri.builder;

import com.fr.dp.conf.bean.SourceConfigBean;
import com.fr.dp.develop.ri.builder.db2.Db2ServerReaderBuilderStrategy;
import com.fr.dp.develop.ri.builder.kafka.KafkaReaderBuilderStrategy;
import com.fr.dp.develop.ri.builder.mysql.MysqlReaderBuilderStrategy;
import com.fr.dp.develop.ri.builder.oracle.OracleReaderBuilderStrategy;
import com.fr.dp.develop.ri.builder.postgresql.PostgreSqlReaderBuilderStrategy;
import com.fr.dp.develop.ri.builder.saphana.SAPHanaReaderBuilderStrategy;
import com.fr.dp.develop.ri.builder.sqlserver.SqlServerReaderBuilderStrategy;
import com.fr.dp.integration.configuration.read.PipelineDBReaderBuilder;

public enum ReaderBuildStrategyFactory {
    /**
     * 构造工厂类
     */
    INSTANCE;

    /**
     * 根据 sourceConfigBean 中的连接类型创建读取配置生成器
     * @param sourceConfigBean 源表的配置 bean
     * @return 读取配置生成器的基类
     */
    public ReaderBuildStrategy<? extends PipelineDBReaderBuilder> createReaderBuildStrategy(SourceConfigBean sourceConfigBean) {
        String typeName = sourceConfigBean.getConnectionType();
        // Matching is case-sensitive, so "MySQL" falls to the default branch.
        switch (typeName) {
            case "mysql":
                return new MysqlReaderBuilderStrategy();
            case "sqlserver":
                return new SqlServerReaderBuilderStrategy();
            case "oracle":
                return new OracleReaderBuilderStrategy();
            case "postgresql":
                return new PostgreSqlReaderBuilderStrategy();
            case "kafka":
                return new KafkaReaderBuilderStrategy();
            case "db2":
                return new Db2ServerReaderBuilderStrategy();
            case "saphana":
                return new SAPHanaReaderBuilderStrategy();
            default:
                // The exception carries no message, so the log will not show which type was
                // rejected.
                throw new UnsupportedOperationException();
        }
    }
}
