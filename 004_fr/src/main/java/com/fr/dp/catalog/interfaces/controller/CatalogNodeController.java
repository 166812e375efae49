/*
 * Serves the catalog tree as HTTP endpoints: reading trees and lists, sort preferences, and
 * creating, moving, renaming and deleting packages and entities. Subclasses supply the three
 * services and the module and type labels. A handler reads the current user from the request and,
 * for most writes, calls checkAuth on the node ids it touches. It then hands the work to
 * CatalogNodeService and wraps the result with responseSuccess. Any exception is logged and turned
 * into responseFail, usually with a message key for that endpoint. The delete endpoints run in a
 * fixed order: authority, then recycle-bin capacity, then the deletion, then one metric record per
 * deleted node.
 */
package com.fr.dp.catalog.interfaces.controller;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.auth.AuthUtils;
import com.fr.dp.auth.exception.FDLAuthorityErrorCode;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.catalog.interfaces.dto.AuthTreeNodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeCreateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeDTO;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.catalog.interfaces.dto.NodeMoveDTO;
import com.fr.dp.catalog.interfaces.dto.NodeNameDTO;
import com.fr.dp.catalog.interfaces.dto.NodeOperateResponse;
import com.fr.dp.catalog.interfaces.dto.NodeRenameDTO;
import com.fr.dp.catalog.interfaces.dto.NodeSearchDTO;
import com.fr.dp.catalog.interfaces.dto.ParentPackageDTO;
import com.fr.dp.catalog.interfaces.dto.SortTypeDTO;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.intelli.record.MetricRegistry;
import com.fr.third.springframework.web.bind.annotation.GetMapping;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.PostMapping;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import static com.fr.dp.controller.ResponseUtils.responseFail;
import static com.fr.dp.controller.ResponseUtils.responseSuccess;

public abstract class CatalogNodeController {

    /**
     * Operation label attached to every OperateMessage submitted after a package or entity
     * deletion.
     */
    private static final String COMMON_DELETE = "FDL_Common_Delete";

    /**
     * Handlers call these getters on every request instead of caching the services in fields, so
     * each subclass decides which instances are used.
     */
    protected abstract CatalogNodeService getCatalogNodeService();
    protected abstract CatalogAuthService getCatalogAuthService();
    protected abstract RecycleBinService getRecycleBinService();



    /**
     * Builds the whole tree through the same service call as search, but with a fresh
     * NodeSearchDTO, so no client criteria narrow the result.
     */
    @RequestMapping(value = "/tree/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getCatalogTree(HttpServletRequest request) {
        try {
            // The user id comes from UserService here, while the delete and pre-delete endpoints
            // read it through AuthUtils.getUserIdFromRequest.
            String userId = UserService.getInstance().getCurrentUserId(request);
            AuthTreeNodeDTO result = getCatalogNodeService().getSortedSearchTreeNode(userId, new NodeSearchDTO());
            return responseSuccess(result);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Get_All_Tasks_Error", e);
        }
    }

    /**
     * There is no checkAuth call here; only the user id passed to getSortedPublishTreeNode can
     * narrow the published tree.
     */
    @RequestMapping(value = "published/tree/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getPublishedTree(HttpServletRequest request) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            AuthTreeNodeDTO result = getCatalogNodeService().getSortedPublishTreeNode(userId);
            return responseSuccess(result);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Get_All_Tasks_Error", e);
        }
    }

    /**
     * Returns the path to one node. Authority on workId is checked first, so a refused id throws
     * before any path is computed. The catch then reports it with workId as a message argument;
     * String.valueOf turns a null id into "null" rather than failing again.
     */
    @RequestMapping(value = "/get/path/{workId}", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getAllWork(HttpServletRequest request, @PathVariable String workId) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            checkAuth(userId, workId);
            return responseSuccess(getCatalogNodeService().getTreeNodePath(userId, workId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Get_Task_Error", e, String.valueOf(workId));
        }
    }

    /**
     * Lists packages and entities under the given parent, going through the service's authorize
     * variant with the caller's user id.
     */
    @PostMapping("/auth/list")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getAuthCatalogList(HttpServletRequest request, @RequestBody ParentPackageDTO parentPackageDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            List<NodeDTO> result = getCatalogNodeService().getAuthorizeSortedPackageAndEntityList(userId, parentPackageDTO);
            return responseSuccess(result);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Get_All_Tasks_Error", e);
        }
    }

    /**
     * Same service path as getCatalogTree, but the client's NodeSearchDTO replaces the empty
     * default.
     */
    @PostMapping("/tree/search")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)

    public DPResponse<?> search(HttpServletRequest request, @RequestBody NodeSearchDTO nodeSearchDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            AuthTreeNodeDTO result = getCatalogNodeService().getSortedSearchTreeNode(userId, nodeSearchDTO);
            return responseSuccess(result);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Search_File_Error", e);
        }
    }

    /**
     * Differs from search only in calling getAuthSortedSearchTreeNode, the authority-aware variant
     * of the tree search.
     */
    @PostMapping("/auth/tree/search")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> authSearch(HttpServletRequest request, @RequestBody NodeSearchDTO nodeSearchDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            AuthTreeNodeDTO result = getCatalogNodeService().getAuthSortedSearchTreeNode(userId, nodeSearchDTO);
            return responseSuccess(result);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Search_File_Error", e);
        }
    }

    /**
     * Uses no user id and no authority check. It returns only the names of the packages under the
     * parent, for example so a client can detect a duplicate name before creating one.
     */
    @PostMapping("/package/names")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getExistNames(@RequestBody ParentPackageDTO parentPackageDTO) {
        try {
            List<NodeDTO> nodeDTOS = getCatalogNodeService().getPackageList(parentPackageDTO);
            // Names keep the order in which getPackageList returned the nodes; duplicates are not
            // removed.
            return responseSuccess(nodeDTOS.stream().map(NodeDTO::getName).collect(Collectors.toList()));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Get_Task_Name_Error", e, String.valueOf(parentPackageDTO.getParentId()));
        }
    }

    /**
     * Returns every entity name from the service, with no filtering by user.
     */
    @RequestMapping(value = "/entity/names/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getExistFileNames() {
        try {
            return responseSuccess(getCatalogNodeService().getAllEntityNames());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Get_Task_Names_Error", e);
        }
    }

    /**
     * Returns only the package tree, sorted by the service for this user's id.
     */
    @RequestMapping(value = "/package/tree/get", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getPackageTree(HttpServletRequest request) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            return responseSuccess(getCatalogNodeService().getSortedPackageTreeNode(userId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Get_Folder_Tree_Error", e);
        }
    }

    @RequestMapping(value = "/package/delete/support", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> isSupportRemoveFolder( @RequestBody NodeFindDTO nodeFindDTO) {
        try {
            // The service answer is inverted: a package that contains an entity gives false,
            // meaning it may not be removed, and an entity-free package gives true.
            return responseSuccess(!(getCatalogNodeService().isContainsEntityInPackage(nodeFindDTO)));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Common_Error", e);
        }
    }

    /**
     * Returns nodes with their edit authority for the user. On failure it answers with a bare
     * responseFail() that carries no message key or exception.
     */
    @ResponseBody
    @PostMapping("/list")
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getListInPackage(HttpServletRequest request, @RequestBody ParentPackageDTO packageDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            List<AuthNodeDTO> nodeDTOList = getCatalogNodeService().getEditAuthSortedPackageAndEntityList(userId, packageDTO);
            return responseSuccess(nodeDTOList);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail();
        }
    }


    /**
     * Returns only the packages under the given parent, sorted for this user.
     */
    @ResponseBody
    @PostMapping("/packages")
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getPackages(HttpServletRequest request, @RequestBody ParentPackageDTO packageDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            List<NodeDTO> sortedPackageList = getCatalogNodeService().getSortedPackageList(userId, packageDTO);
            return responseSuccess(sortedPackageList);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail();
        }
    }

    @GetMapping("/sortType/get")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getSortType(HttpServletRequest request) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            // Reads the sort type stored for this user, which the sorted tree and list calls use.
            SortTypeDTO sortType = getCatalogNodeService().getSortType(userId);
            return responseSuccess(sortType);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Get_SortType_Error", e);
        }
    }

    @PostMapping("/sortType/update")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> updateSortType(HttpServletRequest request, @RequestBody SortTypeDTO sortTypeDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            // Only the sortType field of the body is passed on; any other field in SortTypeDTO is
            // ignored.
            getCatalogNodeService().switchSortType(userId, sortTypeDTO.getSortType());
            return responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Update_SortType_Error", e);
        }
    }

    /**
     * Authority is checked on the parent the package is created under, not on the new node, which
     * has no id until createPackageNode returns.
     */
    @PostMapping("/package/create")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> createPackage(HttpServletRequest request, @RequestBody NodeCreateDTO nodeCreateDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            checkAuth(userId, nodeCreateDTO.getParentId());
            NodeDTO packageNode = getCatalogNodeService().createPackageNode(userId, nodeCreateDTO);
            // The created node is returned wrapped in an AuthNodeDTO with the flag argument set to
            // true.
            return responseSuccess(AuthNodeDTO.getAuthNode(packageNode,true));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Create_Folder_Error", e);
        }
    }

    /**
     * Both the moved package and the destination must pass checkAuth, and either refusal aborts
     * before movePackageNode runs. Unlike moveEntity, the failure response carries only the key,
     * not the exception.
     */
    @PostMapping("/package/move")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> movePackage(HttpServletRequest request, @RequestBody NodeMoveDTO nodeMoveDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            checkAuth(userId, nodeMoveDTO.getId());
            checkAuth(userId, nodeMoveDTO.getToId());
            getCatalogNodeService().movePackageNode(nodeMoveDTO);
            return responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Move_File_Error");
        }
    }

    /**
     * Deletion order matters. Authority on the package comes first. Then comes the recycle-bin
     * capacity check, sized by the package's children, so a full bin aborts before anything is
     * deleted. Then the deletion runs, and then the metrics. For example, a package with 5
     * children leads to checkExceedCapacity(userId, 5).
     */
    @PostMapping("/package/delete")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> deletePackage(HttpServletRequest request, @RequestBody NodeFindDTO packageDeleteDTO) {
        try {
            String userId = AuthUtils.getUserIdFromRequest(request);
            checkAuth(userId, packageDeleteDTO.getId());
            getRecycleBinService().checkExceedCapacity(userId, getCatalogNodeService().getNodeChildren(userId,packageDeleteDTO).size());
            List<NodeOperateResponse> nodeOperateResponses = getCatalogNodeService().deletePackageNode(userId, packageDeleteDTO);

            // One metric record per NodeOperateResponse, built from the subclass's module and type
            // labels and the deleted node's name. An exception thrown here is caught below and
            // reported as a delete failure, even though deletePackageNode has already run.
            for (NodeOperateResponse response : nodeOperateResponses) {
                MetricRegistry.getMetric().submit(OperateMessage.build(getModuleName(),
                        getTypeName(),
                        response.getName(),
                        COMMON_DELETE));
            }
            return responseSuccess(nodeOperateResponses);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Delete_Folder_Error", e);
        }
    }

    @PostMapping("/entity/move")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> moveEntity(HttpServletRequest request, @RequestBody NodeMoveDTO entityMoveDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            checkAuth(userId, entityMoveDTO.getId());
            checkAuth(userId, entityMoveDTO.getToId());
            getCatalogNodeService().moveEntityNode(entityMoveDTO);
            return responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Move_File_Error", e);
        }
    }

    /**
     * The capacity check runs on the request size before any authority check. Three DTOs call
     * checkExceedCapacity(userId, 3) even if some ids would then be refused.
     */
    @PostMapping("/entity/delete")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> batchDeleteEntity(HttpServletRequest request, @RequestBody List<NodeFindDTO> entityDeleteDTOs) {
        try {
            String userId = AuthUtils.getUserIdFromRequest(request);
            getRecycleBinService().checkExceedCapacity(userId,entityDeleteDTOs.size());
            List<String> ids = entityDeleteDTOs.stream().map(NodeFindDTO::getId).collect(Collectors.toList());
            // The ids go to the batch authority check, which must accept the whole list; one
            // refused id rejects the entire request before any entity is deleted.
            checkAuth(userId, ids);

            List<NodeOperateResponse> nodeOperateResponses = getCatalogNodeService().batchDeleteEntityNode(userId, entityDeleteDTOs);

            // As in deletePackage, each returned response yields one metric record after the batch
            // deletion has finished.
            for (NodeOperateResponse response : nodeOperateResponses) {
                MetricRegistry.getMetric().submit(OperateMessage.build(getModuleName(),
                        getTypeName(),
                        response.getName(),
                        COMMON_DELETE));
            }
            return responseSuccess(nodeOperateResponses);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Delete_File_Error", e);
        }
    }

    /**
     * Module label for the OperateMessage records submitted by the delete endpoints.
     */
    protected abstract String getModuleName();

    /**
     * Type label paired with getModuleName in each deletion metric record.
     */
    protected abstract String getTypeName();

    /**
     * Checks authority only on the package being renamed; the service applies the new name.
     */
    @RequestMapping(value = "/package/rename", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> renamePackage(HttpServletRequest request, @RequestBody NodeRenameDTO nodeRenameDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            checkAuth(userId, nodeRenameDTO.getId());
            getCatalogNodeService().renamePackage(nodeRenameDTO);
            return responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Rename_Folder_Error", e);
        }
    }

    /**
     * Returns a copy name worked out by the service for the authorised node. The name is only
     * computed here; no node is changed.
     */
    @RequestMapping(value = "/entity/name", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> nameEntity(HttpServletRequest request, @RequestBody NodeNameDTO nodeNameDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            checkAuth(userId, nodeNameDTO.getId());
            return responseSuccess(getCatalogNodeService().getCopyName(nodeNameDTO));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Name_File_Error", e);
        }
    }

    /**
     * Same flow as renamePackage, but for an entity node.
     */
    @RequestMapping(value = "/entity/rename", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> renameEntity(HttpServletRequest request, @RequestBody NodeRenameDTO nodeRenameDTO) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            checkAuth(userId, nodeRenameDTO.getId());
            getCatalogNodeService().renameEntity(nodeRenameDTO);
            return responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("Dec-Plugin_Prep_Rename_File_Error", e);
        }
    }

    /**
     * Returns the user's authority on the catalog root; failures answer with a bare
     * responseFail().
     */
    @GetMapping("/root/auth/get")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getRootNodeAuth(HttpServletRequest request) {
        try {
            String userId = UserService.getInstance().getCurrentUserId(request);
            return responseSuccess(getCatalogNodeService().getRootNodeAuth(userId));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail();
        }
    }

    /**
     * Calls the service with no user id, so only the login check on the annotation guards this
     * endpoint.
     */
    @GetMapping("/task/capacity/info")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> getTaskCapacity(HttpServletRequest request) {
        try {
            return responseSuccess(getCatalogNodeService().getTaskCapacityInfo());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail();
        }
    }

    /**
     * Runs the pre-delete check on the listed entity ids after a batch authority check; nothing is
     * deleted here.
     */
    @RequestMapping(value = "/entity/delete/check", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> checkBeforeDeleteEntity(HttpServletRequest request, @RequestBody List<String> workIds) {
        try {
            String userId = AuthUtils.getUserIdFromRequest(request);
            checkAuth(userId, workIds);
            return responseSuccess(getCatalogNodeService().checkBeforeDelete(userId, workIds));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("FDL_Common_Catalog_Check_Before_Delete_File", e);
        }
    }

    /**
     * Mirrors deletePackage. After authority on the package, it collects the ids of the package's
     * children from getNodeChildren and checks those ids with the same service call used for
     * entities.
     */
    @RequestMapping(value = "/package/delete/check", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public DPResponse<?> checkBeforeDeletePackage(HttpServletRequest request, @RequestBody NodeFindDTO nodeFindDTO) {
        try {
            String userId = AuthUtils.getUserIdFromRequest(request);
            checkAuth(userId, nodeFindDTO.getId());
            List<String> ids = getCatalogNodeService().getNodeChildren(userId, nodeFindDTO).stream().map(INode::getId)
                    .collect(Collectors.toList());
            return responseSuccess(getCatalogNodeService().checkBeforeDelete(userId, ids));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return responseFail("FDL_Common_Catalog_Check_Before_Delete_Folder", e);
        }
    }

    /**
     * Throws FineDPException with USER_INVALID_AUTH_ERROR when the service refuses. Every caller
     * runs it inside its own try, so a refusal becomes that endpoint's failure response.
     */
    protected void checkAuth(String userId, String authorityId) {
        if (!getCatalogAuthService().checkAuth(userId, authorityId)) {
            throw FineDPException.asException(FDLAuthorityErrorCode.USER_INVALID_AUTH_ERROR);
        }
    }

    /**
     * Batch form: the single result object's isAccept() decides for the whole list, so acceptance
     * is all or nothing.
     */
    protected void checkAuth(String userId, List<String> authorityIds) {
        if (!getCatalogAuthService().checkAuth(userId, authorityIds).isAccept()) {
            throw FineDPException.asException(FDLAuthorityErrorCode.USER_INVALID_AUTH_ERROR);
        }
    }

}
