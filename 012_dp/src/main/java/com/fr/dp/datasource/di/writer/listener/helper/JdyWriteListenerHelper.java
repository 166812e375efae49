/*
 * Gathers connection, batching, column and flag settings into one object whose fields cannot be
 * reassigned, and which is created only through the nested builder. Callers chain the builder's
 * setters in any order and finish with build(), which hands the builder to the private
 * constructor. That constructor copies every builder field into the matching final field, and the
 * getters then return those values unchanged. Nothing is validated along the way, so an unset
 * reference reads back as null.
 */
package com.fr.dp.datasource.di.writer.listener.helper;

import com.fr.dp.http.conf.SSLConf;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;

import java.util.List;
import java.util.Map;

/**
 * 调用简道云接口所需参数，通过builder构建，若存在新的字段不用改动构造器
 *
 */
public class JdyWriteListenerHelper {
    /**
     * All fields are final and set only by the private constructor, and the class has no setters,
     * so a built helper keeps the values it was given.
     */
    private final String baseUrl;

    private final String appId;

    private final String entryId;

    private final String apiKey;

    private final String offsetId;

    /**
     * retry, batchSize and batchByteSize are plain ints, so any not given to the builder read back
     * as 0.
     */
    private final int retry;

    private final SSLConf sslConf;

    private final int batchSize;

    /**
     * The lists and maps are stored by reference, not copied, so later changes to the collections
     * passed to the builder show through the getters.
     */
    private final List<String> widgetColumns;

    private final List<String> subformColumns;

    private final Map<String, Integer> columnNameIndexMap;

    private final String subformWidget;

    private final int batchByteSize;

    private final Map<String, String> targetNameTypeMap;

    private final String markColumn;

    private final String dataIdColumn;

    private final TaskPluginCollector taskPluginCollector;

    /**
     * The two flags default to false when their setters are never called.
     */
    private final boolean startTrigger;

    private final boolean startWorkflow;

    /**
     * Copies each builder field into the matching final field. A new setting must be added here as
     * well as to the builder's fields, a builder setter and a getter, or it silently stays at its
     * default.
     */
    private JdyWriteListenerHelper(JdyWriteListenerHelperBuilder builder) {
        this.baseUrl = builder.baseUrl;
        this.appId = builder.appId;
        this.entryId = builder.entryId;
        this.apiKey = builder.apiKey;
        this.offsetId = builder.offsetId;
        this.retry = builder.retry;
        this.sslConf = builder.sslConf;
        this.batchSize = builder.batchSize;
        this.widgetColumns = builder.widgetColumns;
        this.subformColumns = builder.subformColumns;
        this.columnNameIndexMap = builder.columnNameIndexMap;
        this.batchByteSize = builder.batchByteSize;
        this.targetNameTypeMap = builder.targetNameTypeMap;
        this.markColumn = builder.markColumn;
        this.dataIdColumn = builder.dataIdColumn;
        this.taskPluginCollector = builder.taskPluginCollector;
        this.subformWidget = builder.subformWidget;
        this.startTrigger = builder.startTrigger;
        this.startWorkflow = builder.startWorkflow;
    }

    public String getBaseUrl() {
        return baseUrl;
    }


    /**
     * Backed by the value given to the builder's setSSLConf, whose capitalisation differs from
     * this getter.
     */
    public SSLConf getSslConf() {
        return sslConf;
    }

    public String getAppId() {
        return appId;
    }

    public String getEntryId() {
        return entryId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public int getRetry() {
        return retry;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public List<String> getWidgetColumns() {
        return widgetColumns;
    }

    public List<String> getSubformColumns() {
        return subformColumns;
    }

    public Map<String, Integer> getColumnNameIndexMap() {
        return columnNameIndexMap;
    }

    public int getBatchByteSize() {
        return batchByteSize;
    }

    public Map<String, String> getTargetNameTypeMap() {
        return targetNameTypeMap;
    }

    public String getMarkColumn() {
        return markColumn;
    }

    public String getDataIdColumn() {
        return dataIdColumn;
    }

    public TaskPluginCollector getTaskPluginCollector() {
        return taskPluginCollector;
    }

    public String getSubformWidget() {
        return subformWidget;
    }

    public boolean isStartTrigger() {
        return startTrigger;
    }

    public boolean isStartWorkflow() {
        return startWorkflow;
    }

    public String getOffsetId() {
        return offsetId;
    }

    /**
     * Collects settings through chained setters in any order; none of them checks its argument,
     * and a setter called twice keeps the last value.
     */
    public static class JdyWriteListenerHelperBuilder {
        private String baseUrl;

        private String appId;

        private String entryId;

        private String offsetId;

        private String apiKey;

        private int retry;

        private SSLConf sslConf;

        private boolean startTrigger;

        private boolean startWorkflow;

        private int batchSize;

        private List<String> widgetColumns;

        private List<String> subformColumns;

        private Map<String, Integer> columnNameIndexMap;

        private int batchByteSize;

        private Map<String, String> targetNameTypeMap;

        private String markColumn;

        private String dataIdColumn;

        private String subformWidget;

        private TaskPluginCollector taskPluginCollector;

        /**
         * Each setter returns this builder so calls can be chained before build().
         */
        public JdyWriteListenerHelperBuilder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public JdyWriteListenerHelperBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public JdyWriteListenerHelperBuilder setEntryId(String entryId) {
            this.entryId = entryId;
            return this;
        }

        public JdyWriteListenerHelperBuilder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public JdyWriteListenerHelperBuilder setOffsetId(String offsetId) {
            this.offsetId = offsetId;
            return this;
        }

        public JdyWriteListenerHelperBuilder setRetry(int retry) {
            this.retry = retry;
            return this;
        }

        public JdyWriteListenerHelperBuilder setSSLConf(SSLConf sslConf) {
            this.sslConf = sslConf;
            return this;
        }

        public JdyWriteListenerHelperBuilder setBatchSize(int batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        public JdyWriteListenerHelperBuilder setWidgetColumns(List<String> widgetColumns) {
            this.widgetColumns = widgetColumns;
            return this;
        }

        public JdyWriteListenerHelperBuilder setSubformColumns(List<String> subformColumns) {
            this.subformColumns = subformColumns;
            return this;
        }

        public JdyWriteListenerHelperBuilder setColumnNameIndexMap(Map<String, Integer> columnNameIndexMap) {
            this.columnNameIndexMap = columnNameIndexMap;
            return this;
        }

        public JdyWriteListenerHelperBuilder setBatchByteSize(int batchByteSize) {
            this.batchByteSize = batchByteSize;
            return this;
        }

        public JdyWriteListenerHelperBuilder setTargetNameTypeMap(Map<String, String> targetNameTypeMap) {
            this.targetNameTypeMap = targetNameTypeMap;
            return this;
        }

        public JdyWriteListenerHelperBuilder setMarkColumn(String markColumn) {
            this.markColumn = markColumn;
            return this;
        }

        public JdyWriteListenerHelperBuilder setDataIdColumn(String dataIdColumn) {
            this.dataIdColumn = dataIdColumn;
            return this;
        }

        public JdyWriteListenerHelperBuilder setTaskPluginCollector(TaskPluginCollector taskPluginCollector) {
            this.taskPluginCollector = taskPluginCollector;
            return this;
        }

        public JdyWriteListenerHelperBuilder setSubformWidget(String subformWidget) {
            this.subformWidget = subformWidget;
            return this;
        }

        /**
         * The Boolean argument is unboxed into a boolean field, so passing null throws
         * NullPointerException here rather than leaving the flag false.
         */
        public JdyWriteListenerHelperBuilder setStartTrigger(Boolean startTrigger) {
            this.startTrigger = startTrigger;
            return this;
        }

        /**
         * Same unboxing as setStartTrigger: a null argument throws, while an omitted call leaves
         * the flag false.
         */
        public JdyWriteListenerHelperBuilder setStartWorkflow(Boolean startWorkflow) {
            this.startWorkflow = startWorkflow;
            return this;
        }

        /**
         * Each call makes a new helper from the builder's current values, so one builder can
         * produce several helpers; they share any list or map objects the builder holds.
         */
        public JdyWriteListenerHelper build() {
            return new JdyWriteListenerHelper(this);
        }
    }
}
