/*
 * Returns execution records for works after checking the user's catalog permission on the work.
 * The by-id request goes straight to the shared helper. The by-name request first resolves the
 * catalog node and fails with a localized RuntimeException if none exists. The helper checks
 * permission, turns the request DTO into a record filter and wraps the returned execute ids in a
 * result DTO. A single execution record is fetched first, because its task id is what permission
 * is checked against.
 */
package com.fr.dp.provider.impl;

import com.fr.dp.auth.exception.FDLAuthorityErrorCode;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.catalog.application.services.DataDevCatalogNodeService;
import com.fr.dp.devwork.instance.application.services.DataDevInstanceService;
import com.fr.dp.devwork.instance.domain.entities.LogRecordBean;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.provider.api.WorkRecordProvider;
import com.fr.dp.provider.dto.record.WorkRecordByExecuteIdDto;
import com.fr.dp.provider.dto.record.WorkRecordByWorkDto;
import com.fr.dp.provider.dto.record.WorkRecordByWorkIdDto;
import com.fr.dp.provider.dto.record.WorkRecordByWorkNameDto;
import com.fr.dp.provider.dto.record.WorkRecordResultByExecuteIdDto;
import com.fr.dp.provider.dto.record.WorkRecordResultByWorkDto;
import com.fr.locale.InterProviderFactory;

import java.util.List;

public class WorkRecordProviderImpl implements WorkRecordProvider {

    private DataDevInstanceService instanceService = DPServiceFactory.getService(DataDevInstanceService.class);

    private DataDevCatalogNodeService catalogNodeService = DPServiceFactory.getService(DataDevCatalogNodeService.class);

    private CatalogAuthService authService = DPServiceFactory.getService("dataDevCatalogAuthService", CatalogAuthService.class);

    @Override
    public WorkRecordResultByWorkDto getWorkRecordIds(String userId, WorkRecordByWorkIdDto workRecordByWorkIdDto) {
        // The work id is passed on without a catalog lookup, so a wrong id surfaces only through
        // the permission check or the record query.
        return getWorkRecordIds(userId, workRecordByWorkIdDto.getWorkId(), workRecordByWorkIdDto);
    }

    @Override
    public WorkRecordResultByWorkDto getWorkRecordIds(String userId, WorkRecordByWorkNameDto workRecordByWorkNameDto) {
        INode node = catalogNodeService.findNodeByName(workRecordByWorkNameDto.getWorkName());
        if (node == null) {
            DPLogger.getLogger().error(String.format("Get workBook error, workName : %s", workRecordByWorkNameDto.getWorkName()));
            throw new RuntimeException(InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Get_Single_Task_Error"));
        }
        // The resolved node id, not the name, is used for both the permission check and the record
        // query.
        return getWorkRecordIds(userId, node.getId(), workRecordByWorkNameDto);
    }

    private WorkRecordResultByWorkDto getWorkRecordIds(String userId, String workId, WorkRecordByWorkDto workRecordByWorkDto) {
        checkAuth(userId, workId);
        // The request DTO converts itself into the filter the instance service expects; this
        // method does not inspect the filter.
        List<String> recordList = instanceService.getWorkRecordList(workId, workRecordByWorkDto.toRecordFilterDTO());
        WorkRecordResultByWorkDto workRecordResultByWorkDto = new WorkRecordResultByWorkDto();
        workRecordResultByWorkDto.setExecuteIds(recordList);
        return workRecordResultByWorkDto;
    }

    @Override
    public WorkRecordResultByExecuteIdDto getExecuteRecordInfo(String userId, WorkRecordByExecuteIdDto workRecordByExecuteIdDto) {
        // The record must be loaded before the permission check, because the work it belongs to is
        // known only from its task id.
        LogRecordBean record = instanceService.getExecuteRecord(workRecordByExecuteIdDto.getExecuteId());
        checkAuth(userId, record.getTaskId());
        return WorkRecordResultByExecuteIdDto.of(record);
    }

    /**
     * Converts a failed permission check into FineDPException with USER_INVALID_AUTH_ERROR.
     */
    private void checkAuth(String userId, String authorityId) {
        if (!authService.checkAuth(userId, authorityId)) {
            throw FineDPException.asException(FDLAuthorityErrorCode.USER_INVALID_AUTH_ERROR);
        }
    }


}
