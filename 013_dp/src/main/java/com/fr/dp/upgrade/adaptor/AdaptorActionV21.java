/*
 * Upgrades data-development storage to the V21 layout in three ordered steps: grant enabled grade
 * authorities from the old authority flags, load the old catalog records into two lookup maps,
 * then walk the environment directory tree and rebuild it as catalog nodes. The two maps are
 * filled by updateCatalog and only read by updateWorkFile, so the catalog step must run first, and
 * doAction clears them at the end. Work files found in any directory are moved flat into the root
 * as <id>.dp. A directory is deleted only when everything beneath it migrated.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.dp.auth.domain.grade.dataobject.GradeAuthorityDO;
import com.fr.dp.auth.domain.grade.repository.dao.GradeAuthorityDAO;
import com.fr.dp.catalog.domain.valueobject.NodeType;
import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.PersistDAO;
import com.fr.dp.context.DAOFactoryManager;
import com.fr.dp.devwork.catalog.domain.dataobject.DataDevDetailDO;
import com.fr.dp.devwork.work.infrastructure.utils.FilePathAdaptor;
import com.fr.dp.devwork.work.infrastructure.utils.FilePersistUtil;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.deprecate.v5.DeprecatedDevCatalogDAO;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.utils.PrefixHelper;
import com.fr.dp.version.DPVersion;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.third.springframework.stereotype.Component;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

@Component
public class AdaptorActionV21 extends AbstractDevAdaptorAction {

    /**
     * Maps a directory path relative to the root, with no leading separator and a trailing
     * separator (e.g. a/b/), to its old catalog id.
     */
    private final Map<String, String> pathIdMap = new HashMap<>();

    /**
     * Maps an old catalog id to its original create time, so rebuilt nodes keep that time instead
     * of the current time.
     */
    private final Map<String, Long> idCreateTimeMap = new HashMap<>();

    @Override
    public DPVersion getVersion() {
        return DPVersion.V21;
    }

    /**
     * Work file contents are left unchanged by this version.
     */
    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {

    }

    @Override
    public void doAction(DPVersion sourceVersion) {
        // 更新权限
        updateAuth();
        // 更新数据开发目录
        updateCatalog(sourceVersion);

        // 更新配置文件
        updateWorkFile(new ArrayList<>(), "_DP_ROOT_CATALOG_", new HashSet<>());
        // 清空变量
        idCreateTimeMap.clear();
        pathIdMap.clear();
    }

    private void updateAuth() {
        GradeAuthorityDAO gradeAuthorityDAO = DAOFactoryManager.getDAO(GradeAuthorityDAO.class);
        // Reads the persisted record stored under key authority in the grade-authority namespace;
        // nothing is done when it or its value is missing.
        PersistEntity entity = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(PersistDAO.class).get("authority", gradeAuthorityDAO.getNameSpace()));

        if (entity != null && entity.getValue() != null) {
            Map<String, Object> map = JsonUtil.toMap(entity.getValue());
            if (map != null) {
                GradeAuthorityDO existDevGradeAuth = gradeAuthorityDAO.get("DP_MANAGEMENT");
                // An existing DP_MANAGEMENT entry is left as is; a new enabled one is written only
                // when etlManageValid is true, and a missing flag counts as false. The pipeline
                // authority below follows the same rule with pipelineManageValid.
                if (existDevGradeAuth == null) {
                    if ((boolean) map.getOrDefault("etlManageValid", false)) {
                        GradeAuthorityDO authorityDO = new GradeAuthorityDO("DP_MANAGEMENT", true);
                        gradeAuthorityDAO.update(authorityDO);
                    }
                }
                GradeAuthorityDO existPipelineGradeAuth = gradeAuthorityDAO.get("DP_PIPELINE_MANAGEMENT");
                if (existPipelineGradeAuth == null) {
                    if ((boolean) map.getOrDefault("pipelineManageValid", false)) {
                        GradeAuthorityDO authorityDO = new GradeAuthorityDO("DP_PIPELINE_MANAGEMENT", true);
                        gradeAuthorityDAO.update(authorityDO);
                    }
                }
            }
        }
    }

    private void updateCatalog(DPVersion sourceVersion) {
        DeprecatedDevCatalogDAO catalogDAO = DAOFactoryManager.getDAO(DeprecatedDevCatalogDAO.class);
        // Loads every old catalog record whose key carries the source version's prefix; null
        // entities are dropped before JSON parsing.
        List<PersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(PersistDAO.class).getAll(catalogDAO.getNameSpace(), PrefixHelper.prefix(sourceVersion)));
        List<Map<String, Object>> oldDetails = entities.stream().filter(Objects::nonNull).map(e -> JsonUtil.toMap(e.getValue())).collect(Collectors.toList());

        for (Map<String, Object> catalog : oldDetails) {
            String id = catalog.get("fileId").toString();
            long createTime = (Long) catalog.get("createTime");
            String envPath = catalog.get("envPath").toString();
            // Strips one leading separator so the key matches the relative paths built in
            // updateWorkFile, e.g. /a/b/ becomes a/b/.
            if (envPath.startsWith(File.separator)) {
                envPath = envPath.substring(File.separator.length());
            }
            idCreateTimeMap.put(id, createTime);
            pathIdMap.put(envPath, id);
        }
    }

    /**
     * Recursively rebuilds catalog nodes for the directory named by paths (segments below the
     * root), attaching them under parent id pid. existIds collects the ids of placed work files,
     * so a directory carrying one of them gets a fresh UUID. Returns true only if every entry here
     * and below migrated.
     */
    private boolean updateWorkFile(List<String> paths, String pid, HashSet<String> existIds) {
        DeprecatedDevCatalogDAO catalogDAO = DAOFactoryManager.getDAO(DeprecatedDevCatalogDAO.class);
        String rootPath = getRootPath();

        String dirPath = rootPath;
        if (paths.size() > 0) {
            dirPath = getRootPath() + File.separator + String.join(File.separator, paths);
        }

        String[] files = ResourceIOUtils.list(dirPath);
        boolean success = true;
        for (String file : files) {
            String path = dirPath + File.separator + file;
            if (ResourceIOUtils.isDirectory(path)) {
                // Builds the same key form as pathIdMap, e.g. paths [a] and file b give a/b/.
                String envPath = file + File.separator;
                if (paths.size() > 0) {
                    envPath = String.join(File.separator, paths) + File.separator + envPath;
                }
                // 封装数据开发目录实体
                String id = pathIdMap.containsKey(envPath) ? pathIdMap.get(envPath) : UUID.randomUUID().toString();
                // The create time is looked up with the old id before any id swap, so a replaced
                // id still keeps the old time.
                long createTime = idCreateTimeMap.containsKey(id) ? idCreateTimeMap.get(id) : System.currentTimeMillis();
                if (existIds.contains(id)) {
                    id = UUID.randomUUID().toString();
                }
                DataDevDetailDO devDetailDO = DataDevDetailDO.createPackage(id, pid, null, file, createTime, null);
                // 存数据
                catalogDAO.put(devDetailDO);

                // Copies the segment list so the added segment does not leak into the sibling
                // iterations.
                List<String> cPaths = new ArrayList<>(paths);
                cPaths.add(file);
                // The directory is deleted only after its whole subtree succeeded; otherwise it
                // stays and the failure propagates up.
                if (updateWorkFile(cPaths, id, existIds)) {
                    ResourceIOUtils.delete(path);
                } else {
                    success = false;
                }
            } else {
                String envPath = dirPath + File.separator + file;

                try {
                    String id = readFileId(envPath);
                    if (StringUtils.isNotEmpty(id)) {
                        // A name that does not contain the id marks an unmigrated file: it becomes
                        // an entity node named after the file minus its last three characters
                        // (sales.dp gives sales) and is moved to the root as <id>.dp.
                        if (!file.contains(id)) {
                            long createTime = idCreateTimeMap.containsKey(id) ? idCreateTimeMap.get(id) : System.currentTimeMillis();
                            DataDevDetailDO devDetailDO = new DataDevDetailDO(id, pid, null, file.substring(0, file.length() - 3), createTime, null, NodeType.ENTITY);
                            catalogDAO.put(devDetailDO);

                            String newPath = rootPath + File.separator + id + ".dp";
                            // Any file already at the target name is deleted first so the rename
                            // can take its place.
                            if (ResourceIOUtils.exist(newPath)) {
                                ResourceIOUtils.delete(newPath);
                            }
                            if (ResourceIOUtils.renameTo(path, newPath)) {
                                ResourceIOUtils.delete(path);
                            } else {
                                success = false;
                            }
                        } else if (paths.size() > 0) {
                            success = false;
                        }
                        existIds.add(id);
                    } else {
                        success = false;
                        DPLogger.getLogger().info(String.format("Dev file %s upgrade failed.", envPath));
                    }
                } catch (Exception e) {
                    success = false;
                    DPLogger.getLogger().error(String.format("Dev file %s upgrade failed.", envPath), e);
                }
            }
        }

        return success;
    }

    private String getRootPath() {
        return FilePathAdaptor.getEnvRootPathOfCurrentVersion();
    }

    /**
     * Returns the id stored in the work file's objectMap, or a fresh random UUID for a directory
     * or a missing or empty id.
     */
    private String readFileId(String envPath) throws IOException {
        if (ResourceIOUtils.isDirectory(envPath)) {
            return UUID.randomUUID().toString();
        }
        Map<String, Object> dataMap = FilePersistUtil.load(envPath);
        Map<String, Object> objectMap = (Map<String, Object>) dataMap.get("objectMap");
        String id = (String) objectMap.get("id");
        if (StringUtils.isEmpty(id)) {
            return UUID.randomUUID().toString();
        }
        return id;
    }
}
