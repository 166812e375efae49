package com.fr.dp.gateway.service.repository;

import com.fr.dp.gateway.service.dto.GatewayMonitorSearchDTO;
import com.fr.dp.gateway.service.dto.GatewayMonitorSummaryQueryDTO;
import com.fr.dp.gateway.service.repository.entity.DataServiceMonitorInfo;
import com.fr.stable.query.data.DataList;

import java.util.Map;

/**
 * 网关监控存储
 *
 */
public interface GatewayMonitorRepository {
    /**
     * 监控汇总
     *
     * @param summaryQueryDTO 监控汇总查询 DTO
     * @return 汇总结果
     */
    Map<String, Long> getMonitorSummary(GatewayMonitorSummaryQueryDTO summaryQueryDTO);

    /**
     * 获取监控日志列表
     *
     * @param searchDTO 查询条件
     * @return 监控结果
     * @throws Exception 执行异常
     */
    DataList<DataServiceMonitorInfo> getMonitorList(GatewayMonitorSearchDTO searchDTO) throws Exception;
}
