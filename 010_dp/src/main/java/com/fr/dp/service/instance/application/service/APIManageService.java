package com.fr.dp.service.instance.application.service;

import com.fr.dp.service.instance.interfaces.dto.DataServiceManageSearchDTO;
import com.fr.dp.service.work.interfaces.dto.DataServiceManageResponseDTO;

/**
 * Queries API entities either under a catalog folder or through the apps mapped to them. The
 * summary queries return counts together with the same paged list the list queries give.
 */
public interface APIManageService {
    /**
     * 目录下API汇总查询
     *
     * @param userId    用户ID
     * @param searchDTO 查询条件
     * @return 汇总信息
     */
    DataServiceManageResponseDTO<?> apiSummary(String userId, DataServiceManageSearchDTO searchDTO);

    /**
     * 应用下API汇总查询
     *
     * @param userId    用户ID
     * @param searchDTO 查询条件
     * @return 汇总信息
     */
    DataServiceManageResponseDTO<?> appSummary(String userId, DataServiceManageSearchDTO searchDTO);

    /**
     * 目录列表查询
     *
     * @param userId    用户ID
     * @param searchDTO 查询条件
     * @return 列表信息
     */
    DataServiceManageResponseDTO<?> apiQueryItemList(String userId, DataServiceManageSearchDTO searchDTO);

    /**
     * 应用列表查询
     *
     * @param userId    用户ID
     * @param searchDTO 查询条件
     * @return 列表信息
     */
    DataServiceManageResponseDTO<?> appQueryItemList(String userId, DataServiceManageSearchDTO searchDTO);
}
