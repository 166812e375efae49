/*
 * Starts and stops runs of catalog works for a user. Each public entry point first resolves the
 * work's catalog node by id or name and throws a localized RuntimeException when it is missing.
 * Only the execution paths also reject nodes that are not published. Private helpers then check
 * the user's catalog permission before calling the instance service. The three services come from
 * DPServiceFactory when the object is built and are shared by all calls.
 */
package com.fr.dp.provider.impl;

import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.exception.FDLAuthorityErrorCode;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.catalog.application.services.DataDevCatalogNodeService;
import com.fr.dp.devwork.instance.application.services.DataDevInstanceService;
import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.provider.api.WorkExecuteProvider;
import com.fr.dp.provider.dto.execute.WorkExecuteByWorkDto;
import com.fr.dp.provider.dto.execute.WorkExecuteByWorkIdDto;
import com.fr.dp.provider.dto.execute.WorkExecuteByWorkNameDto;
import com.fr.dp.provider.dto.execute.WorkTerminateByExecuteIdsDto;
import com.fr.dp.provider.dto.execute.WorkTerminateByWorkIdDto;
import com.fr.dp.provider.dto.execute.WorkTerminateByWorkNameDto;
import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.List;

public class WorkExecuteProviderImpl implements WorkExecuteProvider {

    private DataDevInstanceService instanceService = DPServiceFactory.getService(DataDevInstanceService.class);

    private DataDevCatalogNodeService catalogNodeService = DPServiceFactory.getService(DataDevCatalogNodeService.class);

    /**
     * The auth service is looked up by its registered name as well as its type, so that named
     * CatalogAuthService implementation does the permission checks here.
     */
    private CatalogAuthService authService = DPServiceFactory.getService("dataDevCatalogAuthService", CatalogAuthService.class);

    @Override
    public String executeWork(String userId, WorkExecuteByWorkIdDto workExecuteByWorkIdDTO) throws Exception {

        INode node = catalogNodeService.findNodeById(workExecuteByWorkIdDTO.getWorkId());

        if (null == node) {
            DPLogger.getLogger().error(String.format("Get workBook error, workId : %s", workExecuteByWorkIdDTO.getWorkId()));
            throw new RuntimeException(InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Get_Single_Task_Error"));
        }

        // Only published works may be run manually; an unpublished node fails here before any
        // permission check.
        if (!node.isPublished()) {
            DPLogger.getLogger().error(String.format("work has not published, workId : %s", workExecuteByWorkIdDTO.getWorkId()));
            throw new RuntimeException(InterProviderFactory.getProvider().getLocText("FDL_DateDev_Has_Not_Published_Yet"));
        }
        // The node's own id is passed on, so the private helper always gets an id that came from
        // the catalog.
        return executeWork(userId, node.getId(), workExecuteByWorkIdDTO);
    }

    @Override
    public String executeWork(String userId, WorkExecuteByWorkNameDto workExecuteByWorkNameDTO) throws Exception {

        INode node = catalogNodeService.findNodeByName(workExecuteByWorkNameDTO.getWorkName());
        if (node == null) {
            DPLogger.getLogger().error(String.format("Get workBook error, workName : %s", workExecuteByWorkNameDTO.getWorkName()));
            throw new RuntimeException(InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Get_Single_Task_Error"));
        }

        if (!node.isPublished()) {
            DPLogger.getLogger().error(String.format("work has not published, workName : %s", workExecuteByWorkNameDTO.getWorkName()));
            throw new RuntimeException(InterProviderFactory.getProvider().getLocText("FDL_DateDev_Has_Not_Published_Yet"));
        }

        // Name lookup resolves to the same path as the id variant, so permission and execution use
        // the node id, never the name.
        return executeWork(userId, node.getId(), workExecuteByWorkNameDTO);
    }

    /**
     * Shared execution path. The permission check runs first, so a user without rights never
     * starts a run. The run service takes a username, so it is looked up from the user id. The run
     * is tagged as MANUAL and the DTO's params are passed through unchanged. The value returned by
     * runWorkBook is returned as is.
     */
    private String executeWork(String userId, String workId, WorkExecuteByWorkDto workExecuteByWorkDTO) throws Exception {
        try {
            checkAuth(userId, workId);
            String username = UserService.getInstance().getUser(userId).getUsername();
            return instanceService.runWorkBook(workId, username, DPTriggerMethod.MANUAL, workExecuteByWorkDTO.getParams());
        } catch (Exception e) {
            // Any failure, including the FineDPException from a failed permission check, is logged
            // with its stack trace and then rethrown unchanged, so callers see the original
            // exception type.
            DPLogger.getLogger().error(e.getMessage(), e);
            throw e;
        }
    }

    @Override
    public void terminateWork(String userId, WorkTerminateByWorkIdDto workExecuteByIdDTO) {
        INode node = catalogNodeService.findNodeById(workExecuteByIdDTO.getWorkId());
        if (node == null) {
            DPLogger.getLogger().error(String.format("Get workBook error, worId : %s", workExecuteByIdDTO.getWorkId()));
            throw new RuntimeException(InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Get_Single_Task_Error"));
        }
        // The node lookup only confirms that the work exists; the id taken from the DTO is what
        // gets checked and terminated. Unlike execution, there is no published check here.
        terminateWork(userId, workExecuteByIdDTO.getWorkId());
    }

    @Override
    public void terminateWork(String userId, WorkTerminateByWorkNameDto workTerminateByWorkNameDTO) {
        INode node = catalogNodeService.findNodeByName(workTerminateByWorkNameDTO.getWorkName());
        if (node == null) {
            DPLogger.getLogger().error(String.format("Get workBook error, workName : %s", workTerminateByWorkNameDTO.getWorkName()));
            throw new RuntimeException(InterProviderFactory.getProvider().getLocText("Dec-Plugin_Prep_Get_Single_Task_Error"));
        }
        terminateWork(userId, node.getId());
    }

    private void terminateWork(String userId, String workId) {
        checkAuth(userId, workId);
        // Termination always targets the PUBLISHED version of the work.
        instanceService.terminateWorkBook(workId, WorkVersion.PUBLISHED.getName());
    }

    @Override
    public void terminateWork(String userId, WorkTerminateByExecuteIdsDto workExecuteByIdDTO) {
        // Execute ids are resolved to running sessions, so the permission check can use each
        // session's work id.
        List<WorkSession> runningSessions = instanceService.getRunningSessions(workExecuteByIdDTO.getExecuteIds());
        // Permission is checked for every session before anything is terminated, so one
        // unauthorized session stops the whole batch.
        checkAuth(userId, runningSessions);
        instanceService.terminateWorkBook(runningSessions);
    }

    /**
     * Checks every session rather than stopping at the first failure, so the error lists all
     * denied execute ids. For example, sessions e1 (allowed), e2 and e3 (denied) give a message
     * built with "e2,e3". Only FineDPException is caught, so any other error stops the loop at
     * once. An empty list passes.
     */
    private void checkAuth(String userId, List<WorkSession> workSessions) {
        List<String> noAuthIds = new ArrayList<>();
        for (WorkSession workSession : workSessions) {
            try {
                checkAuth(userId, workSession.getWorkId());
            } catch (FineDPException ex) {
                noAuthIds.add(workSession.getExecuteId());
            }
        }
        if (!noAuthIds.isEmpty()) {
            throw new RuntimeException(InterProviderFactory.getProvider().getLocText("FDL_Common_ExecutorId_Authority_Error", String.join(",", noAuthIds)));
        }
    }

    /**
     * Throws FineDPException with USER_INVALID_AUTH_ERROR when denied. The list variant relies on
     * that exception type to collect the execute id.
     */
    private void checkAuth(String userId, String authorityId) {
        if (!authService.checkAuth(userId, authorityId)) {
            throw FineDPException.asException(FDLAuthorityErrorCode.USER_INVALID_AUTH_ERROR);
        }
    }

}
