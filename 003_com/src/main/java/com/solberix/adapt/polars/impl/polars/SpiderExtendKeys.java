/*
 * Enumerates the polars.spider.extend.* property keys. Each key is paired with a default value
 * held as a string: the flags default to "false", both ports to 50051, the client host to the
 * loopback address, and the week's first day to lowercase monday.
 */
package com.solberix.adapt.polars.impl.polars;

import com.fr.config.DayOfWeek;

import org.jetbrains.annotations.NotNull;

public enum SpiderExtendKeys {
    /**
     * spider.start.service
     */
    BI_EXTEND_START_SERVICE("polars.spider.extend.start.service", Boolean.toString(false)),
    /**
     * 启动SpiderService端口
     */
    BI_EXTEND_SERVICE_PORT("polars.spider.extend.service.port", String.valueOf(50051)),
    /**
     * polars.spider.extend.start.client
     */
    BI_EXTEND_START_CLIENT("polars.spider.extend.start.client", Boolean.toString(false)),
    /**
     * spider.client host
     */
    BI_EXTEND_CLIENT_SERVICE_HOST("polars.spider.extend.client.service.host", "127.0.0.1"),
    /**
     * spider.client 连接Serve的端口
     */
    BI_EXTEND_CLIENT_SERVICE_PORT("polars.spider.extend.client.service.port", String.valueOf(50051)),
    /**
     * 节点名称
     */

    BI_EXTEND_NODE_NAME("polars.spider.extend.node.name", ""),
    /**
     * 设置星期一为第一天 默认星期一
     */
    SPARK_FORMULA_WEEK_FIRST_DAY("polars.spider.extend.spark.formula.week.first.day", DayOfWeek.MONDAY.name().toLowerCase()),
    /**
     * 设置扩展模块是否使用拼音排序 默认false
     */
    SPARK_USE_PIN_YIN_SORT("polars.spider.extend.spark.use.pinyin.sort", Boolean.toString(false)),;


    private final String name;
    private final String defaultValue;

    SpiderExtendKeys(@NotNull String name, @NotNull String defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
