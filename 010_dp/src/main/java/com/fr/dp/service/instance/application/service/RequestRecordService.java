package com.fr.dp.service.instance.application.service;

import com.fr.dp.service.instance.interfaces.dto.DataServiceRecordSearchDTO;
import com.fr.dp.service.work.interfaces.dto.DataServiceManageResponseDTO;
import com.fr.dp.service.work.interfaces.dto.RequestMonitorItemDTO;

/**
 * Request monitoring grouped by API or by app. Each grouping has a summary call and a list call,
 * and both return RequestMonitorItemDTO records for the given user.
 */
public interface RequestRecordService {
    /**
     * 有关API的监控汇总
     *
     * @param userId
     * @param searchDTO
     * @return
     * @throws Exception
     */
    DataServiceManageResponseDTO<RequestMonitorItemDTO> apiSummary(String userId, DataServiceRecordSearchDTO searchDTO) throws Exception;

    /**
     * API列表查询
     *
     * @param userId
     * @param searchDTO
     * @return
     * @throws Exception
     */
    DataServiceManageResponseDTO<RequestMonitorItemDTO> apiQueryItemList(String userId, DataServiceRecordSearchDTO searchDTO) throws Exception;

    /**
     * 有关应用的监控汇总
     *
     * @param userId
     * @param searchDTO
     * @return
     * @throws Exception
     */
    DataServiceManageResponseDTO<RequestMonitorItemDTO> appSummary(String userId, DataServiceRecordSearchDTO searchDTO) throws Exception;

    /**
     * 应用列表查询
     *
     * @param userId
     * @param searchDTO
     * @return
     * @throws Exception
     */
    DataServiceManageResponseDTO<RequestMonitorItemDTO> appQueryItemList(String userId, DataServiceRecordSearchDTO searchDTO) throws Exception;
}
