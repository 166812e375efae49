/*
 * Exports one data service API work as a JSON attachment and imports such attachments back into
 * the catalog, with pre-import checks. Export reads the work through the work service, encrypts
 * the SQL in its detail and streams the result. Import reads the attachment, upgrades old formats,
 * decrypts the SQL, remaps the connection and replaces the request path. It then either overwrites
 * the existing node that has the same name or creates a new catalog node, saves the work offline
 * and removes the attachment. checkConnection, checkVersion, checkPath and checkName each re-read
 * the attachment and report a status without changing anything.
 */
package com.fr.dp.service.catalog.application.service;

import com.fr.dp.auth.api.catalog.service.DataServiceCatalogAuthService;
import com.fr.dp.catalog.application.services.AbstractNodeTransferService;
import com.fr.dp.catalog.domain.entities.AbstractNode;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.catalog.error.TransferErrorCode;
import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;
import com.fr.dp.catalog.interfaces.dto.CheckResult;
import com.fr.dp.catalog.interfaces.dto.NameCheckResult;
import com.fr.dp.catalog.interfaces.dto.NodeCreateDTO;
import com.fr.dp.catalog.interfaces.dto.NodeTransferDTO;
import com.fr.dp.catalog.interfaces.dto.NodeTransferImportDTO;
import com.fr.dp.catalog.interfaces.dto.VersionCheckResult;
import com.fr.dp.context.SpringContext;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.version.ServerVersion;
import com.fr.dp.devwork.check.DevCheckUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.property.Property;
import com.fr.dp.property.serializer.JsonDeserializer;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.service.catalog.interfaces.dto.DataServiceConnectionCheckResult;
import com.fr.dp.service.catalog.interfaces.dto.DataServiceNodeTransferDTO;
import com.fr.dp.service.catalog.interfaces.dto.DataServicePathCheckResult;
import com.fr.dp.service.catalog.interfaces.dto.DataServiceTransferImportDTO;
import com.fr.dp.service.mapping.interfaces.dto.AuthorizedAppDTO;
import com.fr.dp.service.work.application.service.DataServiceWorkService;
import com.fr.dp.service.work.domain.dataobject.APIInfo;
import com.fr.dp.service.work.domain.entity.DataServiceWorkEntity;
import com.fr.dp.service.work.domain.repository.DataServiceWorkRepository;
import com.fr.dp.service.work.domain.repository.entity.DataServiceTaskPersistEntity;
import com.fr.dp.service.work.exception.DataServiceErrorCode;
import com.fr.dp.service.work.interfaces.dto.DataServiceWorkDTO;
import com.fr.dp.upgrade.handler.UpgradeHandler;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.dp.version.VersionManager;
import com.fr.file.ConnectionConfig;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.http.MediaType;
import com.fr.third.springframework.stereotype.Service;
import com.fr.web.AttachmentHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

@Service
public class DataServiceTransferService extends AbstractNodeTransferService<DataServiceNodeTransferDTO> {

    @Autowired
    private DataServiceCatalogNodeService catalogNodeService;

    @Autowired
    private DataServiceWorkService workService;

    @Autowired
    private DataServiceWorkRepository workRepository;

    @Autowired
    private DataServiceCatalogAuthService authService;

    @Autowired
    @Qualifier("dataServiceApiRecycleBinService")
    private RecycleBinService recycleBinService;

    /**
     * Throws NO_AUTH_OVERRIDE_TASK_ERROR when the auth service denies the user on the given node
     * id; in this class it is called only on the overwrite branch of importNode.
     */
    protected void checkAuth(String userId, String authorityId) {
        if (!authService.checkAuth(userId, authorityId)) {
            throw FineDPException.asException(TransferErrorCode.NO_AUTH_OVERRIDE_TASK_ERROR);
        }
    }

    @Override
    protected DataServiceNodeTransferDTO getNodeTransferDTO(String attachId) throws Exception {
        // Try-with-resources closes the attachment stream once the whole JSON document has been
        // read into the DTO.
        try (InputStream inputStream = AttachmentHelper.getAttachment(attachId).getInputStream()) {
            return JsonUtil.readFromInputStream(inputStream, DataServiceNodeTransferDTO.class);
        }
    }

    public void exportNode(String userId, String workId, HttpServletResponse response) throws Exception {
        DataServiceNodeTransferDTO transferDTO = buildEntityNode(workId);
        try (OutputStream outputStream = response.getOutputStream()) {
            // Content type and header are set before writing the body, since headers cannot change
            // once output has been committed.
            response.setContentType(MediaType.APPLICATION_JSON_UTF8.toString());
            response.setHeader("Content-Disposition",
                    String.format("attachment; filename*=UTF-8''%s", URLEncoder.encode(transferDTO.getName(), "UTF-8").replace("+", "%20")));
            JsonUtil.writeToOutputStream(outputStream, transferDTO);
        }
    }

    private DataServiceNodeTransferDTO buildEntityNode(String workId) {
        DataServiceWorkDTO work = workService.getWork(workId);
        APIInfo apiInfo = work.getApiInfo();
        Property detail = work.getDetail();
        // 导出的时候，要做加密操作
        String name = work.getName();
        List<AuthorizedAppDTO> authorizedApps = work.getAuthorizedApps();
        // The current server version is stamped into the file so import can decide whether an
        // upgrade is needed and checkVersion can warn about newer files.
        String version = VersionManager.CURRENT_VERSION.getVersion();

        // 在导出时，加密
        detail = encryptDecryptDetail(detail, true);
        return DataServiceNodeTransferDTO.of(workId, version, name, NodeTransferDTO.Type.API.getValue(), apiInfo, detail, authorizedApps);
    }

    /**
     * 将 inputProperty 中的 fromSql 进行加密/解密
     * isEncrypt 为true时表示进行加密操作，为false时，表示为解密操作
     * @param detail 任务详情
     * @param isEncrypt 是否加密
     * @return 处理后的任务详情
     */
    private Property encryptDecryptDetail(Property detail, boolean isEncrypt) {
        // The detail goes through a generic map so the nested inputProperty can be edited; putting
        // into that nested map changes detailMap in place, and the map is then turned back into a
        // Property. A detail without inputProperty or fromSql comes back unchanged apart from this
        // JSON round trip.
        Map<String, Object> detailMap = JsonUtil.objectToMap(detail);
        if (detailMap.containsKey("inputProperty")) {
            Map<String, Object> inputProperty = (Map<String, Object>) detailMap.get("inputProperty");
            if (inputProperty.containsKey("fromSql")) {
                String fromSql = (String) inputProperty.get("fromSql");

                if (isEncrypt) {
                    String encryptSql = EncryptUtil.encrypt(fromSql, "symmetric");
                    inputProperty.put("fromSql", encryptSql);
                } else {
                    String decryptSql = EncryptUtil.decrypt(fromSql, "symmetric");
                    inputProperty.put("fromSql", decryptSql);
                }
            }
        }

        return JsonDeserializer.parseToObject(JsonUtil.toJsonString(detailMap), Property.class);
    }

    public AuthNodeDTO importNode(String userId, NodeTransferImportDTO transferImportDTO) throws Exception {

        DataServiceTransferImportDTO nodeTransferImportDTO = (DataServiceTransferImportDTO) transferImportDTO;

        // The attachment is re-read here, so this works on the uploaded file itself and not on any
        // result of the earlier check calls.
        DataServiceNodeTransferDTO nodeTransferDTO = getNodeTransferDTO(nodeTransferImportDTO.getAttachId());

        //进行版本的升级兼容
        nodeTransferDTO = handleUpgrade(nodeTransferDTO);

        // 在导入的时候进行解密
        nodeTransferDTO.setDetail(encryptDecryptDetail(nodeTransferDTO.getDetail(), false));

        alterConnections(nodeTransferDTO, nodeTransferImportDTO);
        alterPath(nodeTransferDTO, nodeTransferImportDTO);
        if (nodeTransferImportDTO.isOverwrite()) {
            // Overwrite targets the first catalog entity node whose name equals the imported name,
            // and its id replaces the id from the file.
            String idByName = getEntityIdByName(nodeTransferDTO.getName());
            checkAuth(userId, idByName);
            // 不能覆盖在线的任务
            if (workService.isOnline(idByName)) {
                throw FineDPException.asException(DataServiceErrorCode.TRANSFER_ONLINE_API_ERROR,
                        DevCheckUtils.getLocal("FDL_DataService_Override_Online_API_Error",
                                new String[]{nodeTransferDTO.getName()}));
            }
            // Called with the id that will be reused, before it is assigned to the DTO and saved.
            checkRecycleBinResource(userId, idByName);
            nodeTransferDTO.setId(idByName);
        } else {
            // The exported id is kept unless a node with that id already exists here, in which
            // case a random UUID avoids the clash.
            if (catalogNodeService.existNode(nodeTransferDTO.getId())) {
                nodeTransferDTO.setId(UUID.randomUUID().toString());
            }
            // A non-empty name from the import request replaces the exported name; an empty or
            // missing one keeps the file's name.
            if(StringUtils.isNotEmpty(nodeTransferImportDTO.getName())){
                String newName = nodeTransferImportDTO.getName();
                nodeTransferDTO.setName(newName);
            }
            checkRecycleBinResource(userId, nodeTransferDTO.getId());
            NodeCreateDTO nodeCreateDTO = new NodeCreateDTO(nodeTransferImportDTO.getParentId(),nodeTransferImportDTO.getParentPath(), nodeTransferDTO.getName(),"");
            // The catalog node is created under the chosen parent before the work is saved under
            // the same id.
            catalogNodeService.createEntityNode(userId, nodeTransferDTO.getId(), nodeCreateDTO);
        }

        // The work is always saved offline, because toDataServiceWorkDTO sets online to false on
        // every import.
        workRepository.save(DataServiceWorkEntity.of(toDataServiceWorkDTO(nodeTransferDTO)));
        // The attachment is removed only after a successful save; any exception above leaves it in
        // place.
        AttachmentHelper.removeAttachment(nodeTransferImportDTO.getAttachId());
        AuthNodeDTO authNodeDTO = new AuthNodeDTO();
        authNodeDTO.setId(nodeTransferDTO.getId());
        authNodeDTO.setName(nodeTransferDTO.getName());
        authNodeDTO.setType(NodeType.ENTITY.name());
        authNodeDTO.setEditable(true);
        return authNodeDTO;
    }

    /**
     * Sets the request path to the path given in the import request, so the file's own path is
     * never used; nothing changes when the file has no APIInfo.
     */
    private void alterPath(DataServiceNodeTransferDTO nodeTransferDTO, DataServiceTransferImportDTO nodeTransferImportDTO) {
        APIInfo apiInfo = nodeTransferDTO.getApiInfo();
        if (apiInfo != null) {
            apiInfo.setRequestPath(nodeTransferImportDTO.getApiPath());
        }
        nodeTransferDTO.setApiInfo(apiInfo);
    }

    private DataServiceWorkDTO toDataServiceWorkDTO(DataServiceNodeTransferDTO nodeTransferDTO) {
        DataServiceWorkDTO dataServiceWorkDTO = new DataServiceWorkDTO();
        dataServiceWorkDTO.setId(nodeTransferDTO.getId());
        dataServiceWorkDTO.setOnline(false);
        dataServiceWorkDTO.setName(nodeTransferDTO.getName());
        dataServiceWorkDTO.setDetail(nodeTransferDTO.getDetail());
        dataServiceWorkDTO.setApiInfo(nodeTransferDTO.getApiInfo());
        dataServiceWorkDTO.setAuthorizedApps(nodeTransferDTO.getAuthorizedApps());
        return dataServiceWorkDTO;
    }

    //文件导入，复用
    private void alterConnections(DataServiceNodeTransferDTO nodeTransferDTO, NodeTransferImportDTO transferImportDTO) {
        Map<String, String> connectionMap = ((DataServiceTransferImportDTO)transferImportDTO).getConnectionMap();
        Map<String, Object> detailMap = JsonUtil.objectToMap(nodeTransferDTO.getDetail());
        if (null != detailMap && detailMap.containsKey("inputProperty")) {
            Map<String, Object> inputProperty = (Map<String, Object>) detailMap.get("inputProperty");
            // A missing fromConnectionName is read as "", so only a mapping entry keyed by the
            // empty string could apply to it.
            String fromConnectionName = (String)inputProperty.getOrDefault("fromConnectionName", "");
            // connectionMap maps a connection name in the file to a local connection name; names
            // without an entry are left as they are.
            if (connectionMap.containsKey(fromConnectionName)) {
                inputProperty.put("fromConnectionName", connectionMap.get(fromConnectionName));
            }
        }
        // Rebuilding the Property from the edited map is what carries the changed connection name
        // back into the DTO.
        Property newDetail = JsonDeserializer.parseToObject(JsonUtil.toJsonString(detailMap), Property.class);
        nodeTransferDTO.setDetail(newDetail);
    }

    //统一做兼容处理
    private DataServiceNodeTransferDTO handleUpgrade(DataServiceNodeTransferDTO nodeTransferDTO){
        String version = nodeTransferDTO.getVersion();
        DPVersion dpVersion = DPVersion.fromVersion(version);
        DPVersion currentVersion = VersionManager.CURRENT_VERSION;
        DataServiceTaskPersistEntity taskPersistEntity = toTaskPersistEntity(nodeTransferDTO);
        // The upgrade handler runs only when the file's version is earlier than the current one;
        // otherwise the DTO still takes the round trip through the persist entity with no upgrade.
        if (dpVersion.isEarlier(currentVersion)) {
            Map<String, Object> objectMap = JsonUtil.objectToMap(taskPersistEntity);
            UpgradeHandler upgradeHandler = SpringContext.getBean("dataServiceUpgradeHandler", UpgradeHandler.class);
            upgradeHandler.upgrade(dpVersion, currentVersion, objectMap);
            taskPersistEntity = JsonUtil.parseToObject(JsonUtil.toJsonString(objectMap), DataServiceTaskPersistEntity.class);
        }
        DataServiceNodeTransferDTO newNodeTransferDTO = fromTaskPersistEntity(taskPersistEntity);
        // fromTaskPersistEntity does not carry name, type or authorized apps, so they are copied
        // back from the original DTO here.
        newNodeTransferDTO.setName(nodeTransferDTO.getName());
        newNodeTransferDTO.setType(nodeTransferDTO.getType());
        newNodeTransferDTO.setAuthorizedApps(nodeTransferDTO.getAuthorizedApps());
        return newNodeTransferDTO;
    }

    /**
     * Builds a fresh APIInfo from the persisted columns and parses the stored detail JSON back
     * into a Property; a null entity yields an empty DTO.
     */
    private DataServiceNodeTransferDTO fromTaskPersistEntity(DataServiceTaskPersistEntity persistEntity) {
        DataServiceNodeTransferDTO nodeTransferDTO = new DataServiceNodeTransferDTO();
        if (persistEntity != null) {
            nodeTransferDTO.setId(persistEntity.getTaskId());
            nodeTransferDTO.setVersion(persistEntity.getVersion());
            APIInfo apiInfo = new APIInfo();
            apiInfo.setRequestMethod(persistEntity.getRequestMethod());
            apiInfo.setRequestPath(persistEntity.getRequestPath());
            apiInfo.setRequestContentType(persistEntity.getRequestContentType());
            apiInfo.setDescription(persistEntity.getDescription());
            apiInfo.setCreator(persistEntity.getCreator());
            apiInfo.setTimeout(persistEntity.getTimeout());
            nodeTransferDTO.setApiInfo(apiInfo);
            nodeTransferDTO.setDetail(JsonDeserializer.parseToObject(persistEntity.getTaskDetail(), Property.class));
        }
        return nodeTransferDTO;
    }

    /**
     * Both taskId and id take the DTO id, and the detail is stored as a JSON string so the upgrade
     * handler sees it in persisted form; API fields and the offline flag are set only when APIInfo
     * is present.
     */
    private DataServiceTaskPersistEntity toTaskPersistEntity(DataServiceNodeTransferDTO nodeTransferDTO) {
        DataServiceTaskPersistEntity persistEntity = new DataServiceTaskPersistEntity();
        if (nodeTransferDTO != null) {
            persistEntity.setTaskId(nodeTransferDTO.getId());
            persistEntity.setVersion(nodeTransferDTO.getVersion());
            persistEntity.setId(nodeTransferDTO.getId());
            persistEntity.setTaskDetail(JsonUtil.toJsonString(nodeTransferDTO.getDetail()));
            APIInfo apiInfo = nodeTransferDTO.getApiInfo();
            if (apiInfo != null) {
                persistEntity.setOnline(false); //导入的均视为离线的
                persistEntity.setRequestMethod(apiInfo.getRequestMethod());
                persistEntity.setRequestPath(apiInfo.getRequestPath());
                persistEntity.setRequestContentType(apiInfo.getRequestContentType());
                persistEntity.setDescription(apiInfo.getDescription());
                persistEntity.setCreator(apiInfo.getCreator());
                persistEntity.setTimeout(apiInfo.getTimeout());
            }
        }
        return persistEntity;
    }


    //检查任务内容中的connection是否存在
    @Override
    public DataServiceConnectionCheckResult  checkConnection(String attachId) throws Exception {
        DataServiceNodeTransferDTO nodeTransferDTO = getNodeTransferDTO(attachId);
        // The map is empty unless the detail has both dsType and inputProperty.fromConnectionName,
        // so in that case no type name is looked up and the status stays at its default.
        Map<String, String> connectionInfo = getConnectionInfo(nodeTransferDTO);
        String connectionName = connectionInfo.get("connectionName");
        String connectionType = connectionInfo.get("connectionType");
        Map<String, String> dsTypeToName = new HashMap<>();
        if (StringUtils.isNotEmpty(connectionType)) {
            dsTypeToName.putIfAbsent(connectionType, DatasourceService.INSTANCE.getDatasourceByDsType(connectionType).dsTypeName());
        }
        DataServiceConnectionCheckResult connectionCheckResult = new DataServiceConnectionCheckResult();
        connectionCheckResult.setConnectionInfo(connectionInfo);
        connectionCheckResult.setDsTypeToName(dsTypeToName);
        // Fails when the named connection is absent, or when it exists but its datasource type
        // differs from the type in the file; thanks to the short circuit, the lookup by name only
        // runs when the connection exists.
        if (StringUtils.isNotEmpty(connectionName) && (ConnectionConfig.getInstance().getConnectionWithoutCheck(connectionName) == null || !StringUtils.equals(DatasourceService.INSTANCE.getDatasourceByDbName(connectionName).dsType(), connectionType))) {
            connectionCheckResult.setStatus(CheckResult.Status.FAILED);
        }
        return connectionCheckResult;
    }

    /**
     * Returns the same API type value that buildEntityNode writes into exported files.
     */
    protected String getType() {
        return NodeTransferDTO.Type.API.getValue();
    }

    public VersionCheckResult checkVersion(String attachId) throws Exception {
        DataServiceNodeTransferDTO nodeTransferDTO = getNodeTransferDTO(attachId);
        String version = nodeTransferDTO.getVersion();
        VersionCheckResult versionCheckResult = new VersionCheckResult();
        // Marks a WARNING only when the file's version parses as newer than this server's version;
        // equal or older versions keep the default status.
        if (ServerVersion.parseVersion(version).compareTo(ServerVersion.parseVersion(VersionManager.CURRENT_VERSION.getVersion())) > 0) {
            versionCheckResult.setStatus(CheckResult.Status.WARNING);
        }
        return versionCheckResult;
    }

    public DataServicePathCheckResult checkPath(String attachId) throws Exception {
        DataServiceNodeTransferDTO nodeTransferDTO = getNodeTransferDTO(attachId);
        APIInfo apiInfo = nodeTransferDTO.getApiInfo();
        String requestPath = apiInfo == null ? null : apiInfo.getRequestPath();
        // 所有正在使用的任务路径
        Set<String> paths = workService.getAllWorks().stream().map(w -> Optional.ofNullable(w.getApiInfo()).map(APIInfo::getRequestPath).orElse(null))
                .filter(Objects::nonNull).collect(Collectors.toSet());
        DataServicePathCheckResult pathCheckResult = new DataServicePathCheckResult();
        pathCheckResult.setPath(requestPath);
        // A file with no request path gives null, which is never in the filtered set, so it never
        // fails this check.
        if (paths.contains(requestPath)) {
            pathCheckResult.setStatus(CheckResult.Status.FAILED);
        }
        return pathCheckResult;
    }

    private Map<String, String> getConnectionInfo(DataServiceNodeTransferDTO nodeTransferDTO) {
        Map<String, Object> detailMap = JsonUtil.objectToMap(nodeTransferDTO.getDetail());
        Map<String, String> connectionInfo = new HashMap<>();
        String dsType = null;
        String fromConnectionName = null;
        // dsType is read from the top level of the detail, while the connection name comes from
        // the nested inputProperty.
        if (detailMap.containsKey("dsType")) {
            dsType = (String)detailMap.get("dsType");
        }
        if (detailMap.containsKey("inputProperty")) {
            Map<String, Object> inputProperty = (Map<String, Object>) detailMap.get("inputProperty");
            if (inputProperty.containsKey("fromConnectionName")) {
                fromConnectionName = (String)inputProperty.get("fromConnectionName");
            }
        }
        if (dsType != null && fromConnectionName != null) {
            connectionInfo.put("connectionName", fromConnectionName);
            connectionInfo.put("connectionType", dsType);
        }
        return connectionInfo;
    }

    /**
     * Fails when any catalog entity node already has the file's name; the name is filled in only
     * on failure.
     */
    public NameCheckResult checkName(String attachId) throws Exception {
        DataServiceNodeTransferDTO nodeTransferDTO = getNodeTransferDTO(attachId);
        String name = nodeTransferDTO.getName();
        String idByName = getEntityIdByName(name);
        NameCheckResult nameCheckResult = new NameCheckResult();
        if (idByName != null) {
            nameCheckResult.setName(name);
            nameCheckResult.setStatus(CheckResult.Status.FAILED);
        }
        return nameCheckResult;
    }

    public RecycleBinService getRecycleBinService() {
        return this.recycleBinService;
    }

    private String getEntityIdByName(String name) {
        // Returns the id of the first flat entity node whose name matches exactly, or null when
        // none does.
        return catalogNodeService.getFlatEntityNodes().stream().filter(e -> name.equals(e.getName())).findFirst().map(AbstractNode::getId).orElse(null);
    }
}
