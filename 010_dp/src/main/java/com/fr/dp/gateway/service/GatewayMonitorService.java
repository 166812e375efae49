package com.fr.dp.gateway.service;

import com.fr.dp.gateway.service.dto.GatewayMonitorSearchDTO;
import com.fr.dp.gateway.service.dto.GatewayMonitorSummaryQueryDTO;
import com.fr.dp.gateway.service.repository.entity.DataServiceMonitorInfo;
import com.fr.stable.query.data.DataList;

import java.sql.SQLException;
import java.util.Map;

/**
 * 数据服务监控
 *
 */
public interface GatewayMonitorService {

    /**
     * 提交监控信息
     *
     * @param monitorInfo 监控信息
     */
    boolean submit(DataServiceMonitorInfo monitorInfo);

    /**
     * 监控汇总信息
     *
     * @param summaryQueryDTO 监控汇总查询 DTO
     * @return 监控汇总信息
     */
    Map<String, Long> summary(GatewayMonitorSummaryQueryDTO summaryQueryDTO) throws SQLException;

    /**
     * 获取监控信息列表
     *
     * @param searchDTO 检索条件
     * @return 监控记录
     * @throws Exception 执行异常
     */
    DataList<DataServiceMonitorInfo> search(GatewayMonitorSearchDTO searchDTO) throws Exception;
}
