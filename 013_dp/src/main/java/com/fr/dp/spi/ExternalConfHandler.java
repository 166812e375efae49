package com.fr.dp.spi;

import com.fr.dp.validaty.ValidityResult;

import java.util.List;
import java.util.Map;

/**
 * 外部依赖处理类，如果有外部资源依赖：比如 数据连接、字段规则等。则需要注册相关依赖处理类进行能力拓展
 */
public interface ExternalConfHandler {

    /**
     * 服务类型
     * @return 外部服务类型，一般为固定值
     */
    String getExternalServiceType();

    /**
     * 获取外部依赖信息
     * @param userId 用户id
     * @param id 外部配置id，一般是外部服务提供的url
     * @return 外部依赖bean
     */
    Object getExternalConf(String userId, String id);

    /**
     * 更新外部依赖信息
     * @param userId 用户id
     * @param bean 外部依赖信息，具体类由外部服务提供
     * @param id 外部服务提供的url
     */
    void updateExternalConf(String userId, Object bean, String id);

    /**
     * 删除外部依赖信息
     * @param id 外部服务提供的url
     */
    void deleteExternalConf(String id);

    /**
     * 删除外部依赖信息
     * @param userId 用户id
     * @param id 外部服务提供的url
     */
    void deleteExternalConf(String userId, String id);

    /**
     * 检测当前配置，获取校验结果
     * @param externalJSON 外部依赖信息，json格式
     * @return 校验结果
     */
    List<ValidityResult> check(String userId, String externalJSON, String originId, Object bar);

    /**
     * 转化外部依赖信息中的id，id不意味着受数据开发控制，外部服务也会分配一个id
     * @param bean 外部依赖信息
     * @param id 服务提供
     * @param hostMapping 导入导出时，host的映射关系，key为导出时的host，value为导入时的host
     * @return 转化后的外部依赖信息
     */
    Object changeExternalConfId(Object bean, String id, Map<String, String> hostMapping);
}
