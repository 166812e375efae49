package com.fr.dp.devwork.entity;

import com.fr.dp.datasource.executor.DataBaseExecutor;
import com.fr.dp.param.DPParam;
import com.fr.dp.validaty.ValidityResult;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;
import java.util.Map;

/**
 * Jackson picks the implementation from the "type" property, and SQLConfig is used when it is
 * absent. Ignoring "type" as a regular property keeps getType() from writing it twice and needs no
 * setter on read.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", visible = true, defaultImpl = SQLConfig.class)
@JsonSubTypes({
        // Each name must equal the subclass's TYPE constant, or saved configs will not deserialize
        // to the right class.
        @JsonSubTypes.Type(value = SQLConfig.class, name = SQLConfig.TYPE),
        @JsonSubTypes.Type(value = ProcedureConfig.class, name = ProcedureConfig.TYPE),
        @JsonSubTypes.Type(value = TableConfig.class, name = TableConfig.TYPE)
})
@JsonIgnoreProperties("type")
public interface DataBaseConfig {

    /**
     * 返回类型
     *
     * @return 类型
     */
    String getType();

    /**
     * 配置解密
     *
     * @param decryptType 解密方式
     */
    void decrypt(String decryptType);

    /**
     * 配置加密
     *
     * @param encryptType 加密方式
     */
    void encrypt(String encryptType);

    /**
     * 填充参数
     *
     * @param params 参数
     * @return 填充结果
     */
    DataBaseConfig executeRender(List<DPParam> params);

    /**
     * Execute check
     *
     * @param results 日志
     */
    void executeCheck(List<ValidityResult> results);

    /**
     * Create database executor
     *
     * @param connectionName 数据库关联名
     * @return 服务
     */
    DataBaseExecutor createDataBaseExecutor(String connectionName);

    /**
     * 构建数据库配置
     *
     * @param connectionName 数据库关联名
     * @return 配置
     */
    Map<String, Object> buildConfig(String connectionName);

}
