/*
 * Moves ETL works, schedule plans and work-name maps between the stored data and the migration
 * temp directories. On export, generateExportFile writes a work version's file entity after
 * encrypting each node component, and writeSchedulePlan and writeWorkIdNames write JSON under the
 * export temp dir, skipping any file that already exists. On import, getImportWorkBook decrypts
 * the nodes and remaps their ids, while getSchedulePlans and getWorkIdNames read the JSON back and
 * wrap any failure in FineDPException. The import readers look for EXPORT_TEMP_DIR nested under
 * IMPORT_TEMP_DIR, so the exported layout must be reproduced inside the import directory.
 */
package com.fr.dp.transfer;

import com.fr.decision.webservice.bean.data.transfer.builder.TransferDataFactory;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.devwork.work.component.CoordinateComponent;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.devwork.work.component.dto.ComponentDto;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.domain.repositories.DataDevWorkRepository;
import com.fr.dp.devwork.work.infrastructure.WorkBookBuilder;
import com.fr.dp.devwork.work.infrastructure.WorkEntityBuilder;
import com.fr.dp.devwork.work.infrastructure.utils.FilePathAdaptor;
import com.fr.dp.devwork.work.infrastructure.utils.FilePersistUtil;
import com.fr.dp.devwork.work.util.WorkIdUtil;
import com.fr.dp.exception.DataDevTransferErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.plan.interfaces.dto.SchedulePlanDTO;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.version.VersionManager;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.third.org.apache.commons.io.FilenameUtils;
import com.fr.third.org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 集中管理迁移相关的工具类
 */
public class TransferUtil {

    public static final String TRANSFER_TEMP = "transfer_tmp";

    public static final DataDevWorkRepository WORK_REPOSITORY = DPServiceFactory.getService(DataDevWorkRepository.class);

    /**
     * 得到导出作业导出所用的临时目录
     * @param workId 作业id
     * @param workVersion 作业版本号
     * @return 导出文件目录
     */
    public static String generateExportFile(String workId, String workVersion) throws IOException {
        // The path is dpworks/transfer_tmp/<root name for the current
        // version>/<workId>/<workVersion>, so each work version gets its own file.
        String tempPath = StableUtils.pathJoin("dpworks", TRANSFER_TEMP, FilePathAdaptor.getRootFileName(VersionManager.INSTANCE.getCurrentVersion()), workId, workVersion);
        WorkFileEntity workFileEntity = WORK_REPOSITORY.getWorkFileEntity(workId, workVersion);
        List<ComponentDto> nodes = workFileEntity.getNodes();
        // Each node's value in the fetched entity is replaced with its encrypted DTO value before
        // the entity is written out.
        for (ComponentDto componentDto : nodes) {
            CoordinateComponent component = CoordinateComponent.of(componentDto);
            // getImportWorkBook passes the same "symmetric" mode to decrypt, and the two must stay
            // in step.
            component.getComponent().encrypt("symmetric");
            componentDto.setValue(component.toDto().getValue());
        }
        FilePersistUtil.writeObjectToPath(tempPath, workFileEntity);
        return tempPath;
    }

    public static WorkFileEntity getImportWorkBook(String path,Map<String,Object> externalObjs) throws Exception {
        // The path is taken as relative to the import temp dir, and its separators are converted
        // to the platform's.
        String fullPath = FilenameUtils.separatorsToSystem(TransferUtil.getImportFilePath(path));
        WorkFileEntity workBookEntity = FilePersistUtil.readFromPath(fullPath, WorkFileEntity.class);
        DPWorkBook workBook = new WorkBookBuilder(workBookEntity).build();
        List<ICoordinateComponent> components = workBook.getNodes();
        for (ICoordinateComponent component : components){
            // Decryption runs on the built workbook's components before the ids are remapped and
            // the entity is rebuilt from that workbook.
            component.getComponent().decrypt("symmetric");
        }
        WorkIdUtil.changeNodeIds(workBook,externalObjs);
        return new WorkEntityBuilder(workBook).build();
    }

    public static String getImportFilePath(String filePath) {
        return StableUtils.pathJoin(TransferDataFactory.IMPORT_TEMP_DIR, filePath);
    }

    public static void writeSchedulePlan(SchedulePlanDTO schedulePlanDTO) {
        String planStr = JsonUtil.toJsonString(schedulePlanDTO);
        // There is one file per plan, named by the plan detail id. An existing file is left as it
        // is, so repeated calls for the same plan id write only the first time.
        String tempPath = FilenameUtils.separatorsToSystem(StableUtils.pathJoin(TransferDataFactory.EXPORT_TEMP_DIR, "plan", schedulePlanDTO.getPlanDetail().getId()));
        if(!ResourceIOUtils.exist(tempPath)) {
            ResourceIOUtils.write(tempPath, planStr);
        }
    }

    public static void writeWorkIdNames(Map<String, String> workIdNames) {
        // The same first-write rule applies: once the file exists, later maps are dropped rather
        // than merged.
        String tempPath = FilenameUtils.separatorsToSystem(StableUtils.pathJoin(TransferDataFactory.EXPORT_TEMP_DIR, "workInfo", "workIdNames"));
        if (!ResourceIOUtils.exist(tempPath)) {
            ResourceIOUtils.write(tempPath, JsonUtil.toJsonString(workIdNames));
        }
    }

    public static List<SchedulePlanDTO> getSchedulePlans(Set<String> schedulePlanIds) {
        // Reads the folder where writeSchedulePlan put the files, nested under the import dir.
        // Because the file names are plan ids, they can be matched directly against
        // schedulePlanIds.
        String folder = getImportFilePath(StableUtils.pathJoin(TransferDataFactory.EXPORT_TEMP_DIR, "plan"));
        String[] fileNames = ResourceIOUtils.list(folder);
        List<SchedulePlanDTO> result = new ArrayList<SchedulePlanDTO>();
        try {
            for (int i = 0; i < fileNames.length; i++) {
                // Files that were not requested are skipped, and a requested id with no file
                // simply does not appear in the result.
                if (schedulePlanIds.contains(fileNames[i])) {
                    try (InputStream in = ResourceIOUtils.read(StableUtils.pathJoin(folder, fileNames[i]))) {
                        String content = IOUtils.toString(in);
                        result.add(JsonUtil.parseToObject(content, SchedulePlanDTO.class));
                    }
                }
            }
            return result;
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DataDevTransferErrorCode.TRANSFER_GET_SCHEDULE_PLAN_FROM_FILE);
        }
    }

    public static Map<String, String> getWorkIdNames() {
        String path = getImportFilePath(StableUtils.pathJoin(TransferDataFactory.EXPORT_TEMP_DIR, "workInfo", "workIdNames"));
        try {
            try (InputStream in = ResourceIOUtils.read(path)) {
                // The JSON is parsed as a raw Map, so the types of the entries come from the
                // parser and are not checked as String.
                return JsonUtil.parseToObject(IOUtils.toString(in), Map.class);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DataDevTransferErrorCode.TRANSFER_GET_WORK_INFO_FROM_FILE);
        }
    }
}
