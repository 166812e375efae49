/*
 * Manages named database driver loaders, each kept in three places at once: a directory under
 * drivers in the workspace, an entry in DriverLoaderConfig, and a registration in
 * DriverLoaderManager. The add, update, upload and delete operations, along with getAllDrivers,
 * reject WAR deployments before doing anything. Jar uploads are read from the request body,
 * optionally type-checked, and written through DriverFileSyncMQAdapter. The written jar is then
 * parsed for its version and driver classes. Config writes go through Configurations.update, and
 * each successful add, upload, update and delete submits an operation record to the metric
 * registry.
 */
package com.fr.decision.webservice.v10.datasource.driver;

import com.fr.base.core.IgnoreBytesInputStream;
import com.fr.base.core.ParseResult;
import com.fr.base.core.PostParseUtils;
import com.fr.data.driver.DriverLoader;
import com.fr.data.driver.DriverLoaderManager;
import com.fr.data.driver.classloader.DriverClassLoaderHelper;
import com.fr.data.driver.config.DriverLoaderConfig;
import com.fr.data.driver.constants.DriverLoaderStrategies;
import com.fr.data.driver.message.DriverFileSyncMQAdapter;
import com.fr.data.driver.util.JarFileParseUtil;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.config.SystemConfig;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.drivers.DriverInfoBean;
import com.fr.decision.webservice.bean.drivers.DriverJarInfoBean;
import com.fr.decision.webservice.exception.driver.DriverManagerNotExistException;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.utils.CharLimitType;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.file.ConnectionConfig;
import com.fr.general.CommonIOUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.io.utils.RepositoryUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.security.WebSecurityConfig;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.org.apache.commons.io.FilenameUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import com.fr.workspace.WorkContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DriverManagerService {
    /**
     * Lazily created singleton; volatile lets the double-checked locking in getInstance publish a
     * fully constructed instance.
     */
    private static volatile DriverManagerService instance = null;
    /**
     * Placed before the multipart boundary text in uploadJar when building the byte sequence given
     * to IgnoreBytesInputStream.
     */
    private static final byte[] NEW_LINE_BYTES = new byte[] { (byte) 0x0D, (byte) 0x0A};
    /**
     * Placed after the boundary text in that same byte sequence.
     */
    private static final byte[] BOUNDARY_END = new byte[] { (byte) 0x2D, (byte) 0x2D};
    private static final String TEMP_PATH = "temp";

    /**
     * Converts DriverJarInfoBean to and from the JSON strings a DriverLoader stores as its jar
     * file list.
     */
    private ObjectMapper mapper = new ObjectMapper();

    public static DriverManagerService getInstance() {
        if (instance == null) {
            synchronized (DriverManagerService.class){
                if(instance == null) {
                    instance = new DriverManagerService();
                }
            }
        }
        return instance;
    }

    public List<DriverInfoBean> getAllDrivers() throws Exception {
        checkDeployWay();
        List<DriverInfoBean> drivers = new ArrayList<DriverInfoBean>();
        Map<String, DriverLoader> driverLoaders = DriverLoaderConfig.getInstance().getDriverLoaders();
        for (Map.Entry<String, DriverLoader> entry : driverLoaders.entrySet()) {
            // Each stored jar string is parsed back into a bean; one malformed string makes the
            // whole call throw.
            drivers.add(convertDriverInfoBean(entry.getValue()));
        }
        // Config iteration order is reversed, as in getDriverSimpleInfo, so both lists come out
        // ordered alike.
        Collections.reverse(drivers);
        return drivers;
    }

    public void addDriver(final String driverName) throws Exception {
        checkDeployWay();
        // Rejects an empty name, a name already in config, or a name containing upload-forbidden
        // characters, before any directory or registration is created.
        checkDriverLoaderName(driverName);

        createDriverDir(driverName);

        final DriverLoader driverLoader = new DriverLoader();
        driverLoader.setName(driverName);

        // The runtime registration comes before the config entry is persisted.
        DriverLoaderManager.registry(driverName);

        // The config change runs inside Configurations.update, bound to DriverLoaderConfig, rather
        // than by calling the config directly.
        Configurations.update(new WorkerAdaptor(DriverLoaderConfig.class) {
            public void run() {
                DriverLoaderConfig.getInstance().addDriverLoader(driverName, driverLoader);
            }
        });

        createOperateMessage(driverName, "Dec-Log_Add");
    }

    public DriverJarInfoBean uploadJar(HttpServletRequest req, HttpServletResponse res,
                                  final String driverName, final String fileName) throws Exception {
        checkDeployWay();
        // The loader must already exist, so an unknown name throws DriverManagerNotExistException
        // before the body is read.
        if (DriverLoaderConfig.getInstance().getDriverLoader(driverName) == null) {
            throw new DriverManagerNotExistException();
        }
        // When the upload is disallowed or the name is not a .jar, uploadCheck drains the request
        // body before throwing.
        uploadCheck(driverName, fileName, req);

        InputStream inputStream = null;
        InputStream fileDecorator = null;
        // Relative target drivers/driverName/fileName; uploadCheck has already checked both names
        // for illegal characters.
        String path = StableUtils.pathJoin(new String[]{"drivers", driverName, fileName});
        try {
            inputStream = req.getInputStream();
            // 对众多文件上传解析处理
            ParseResult parseResult = PostParseUtils.parse(inputStream, req.getCharacterEncoding());
            // Joins NEW_LINE_BYTES, the boundary from the parsed request, and BOUNDARY_END into
            // one sequence. The stream read through IgnoreBytesInputStream with this sequence is
            // taken as the file content.
            byte[] bytes = ArrayUtils.addAll(ArrayUtils.addAll(NEW_LINE_BYTES, parseResult.getBoundary().getBytes()), BOUNDARY_END);
            fileDecorator = new IgnoreBytesInputStream(inputStream, bytes);

            // 先读进字节数组, 验证文件类型后再写出
            byte[] data = CommonIOUtils.inputStream2Bytes(fileDecorator);
            // 对文件内容合法性进行检查
            if (WebSecurityConfig.getInstance().isFileVerificationEnabled()){
                // Runs only when file verification is enabled: the buffered bytes are checked
                // against the extension of fileName, which uploadCheck has already required to end
                // in .jar.
                boolean success = WebSecurityConfig.getInstance().getFileInspector().checkFileType(new ByteArrayInputStream(data), FilenameUtils.getExtension(fileName));
                if (!success) {
                    throw new Exception("Dec-Invalid_file_Error");
                }
            }

            // Nothing is written until the whole body is buffered and any type check has passed.
            DriverFileSyncMQAdapter.KEY.write(data, path, true);
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error("upload file fail", e);
            throw new Exception("Dec-Connection_Driver_File_Upload_Fail");
        } finally {
            if (inputStream != null) {
                CommonIOUtils.close(inputStream);
            }
            if (fileDecorator != null) {
                CommonIOUtils.close(fileDecorator);
            }
        }
        // The written jar is parsed from its absolute path under the workspace root, which yields
        // the version and driverClasses entries.
        String targetPath = getTargetPath(path);
        DriverJarInfoBean bean = new DriverJarInfoBean();
        Map<String, Object> jarInfo = JarFileParseUtil.getJarInfo(driverName, targetPath);
        List<String> driverClassList = (List<String>) jarInfo.get("driverClasses");

        bean.setJarName(fileName);
        bean.setJarVersion((String) jarInfo.get("version"));
        bean.setDriverClassList(driverClassList);
        // This record is keyed by the jar file name, unlike the other operations, which use the
        // driver name.
        createOperateMessage(fileName, "Dec-Log_Add");
        return bean;
    }

    public void updateDriver(final DriverInfoBean infoBean) throws Exception {
        checkDeployWay();
        if (DriverLoaderConfig.getInstance().getDriverLoader(infoBean.getName()) == null) {
            throw new DriverManagerNotExistException();
        }
        final String driverName = infoBean.getName();
        // convertDriverLoader validates the loading strategy and can throw before the config is
        // touched.
        final DriverLoader driverLoader = convertDriverLoader(infoBean);
        // The old loader is read before it is replaced, so updateConnectionDriver can compare the
        // old and new driver classes.
        DriverLoader savedDriverLoader = DriverLoaderConfig.getInstance().getDriverLoader(driverName);
        Configurations.update(new WorkerAdaptor(DriverLoaderConfig.class) {
            public void run() {
                // Remove-then-add under the same name replaces the entry within a single config
                // update.
                DriverLoaderConfig.getInstance().removeDriverLoader(driverName);
                DriverLoaderConfig.getInstance().addDriverLoader(driverName, driverLoader);
            }
        });
        // JDBC connections using this loader get the new driver class first, and then the loader's
        // class loader is reloaded through the sync adapter.
        updateConnectionDriver(savedDriverLoader, driverLoader);
        DriverFileSyncMQAdapter.KEY.reloadDriverClassLoader(driverName);
        createOperateMessage(driverName, "Dec-Log_Update");
    }

    public void deleteDriver(final String driverName) throws Exception {
        checkDeployWay();
        // The name becomes part of a file path, so its characters are checked even though its
        // existence is not.
        checkIllegalChars(driverName);
        String path = StableUtils.pathJoin(new String[]{"drivers", driverName});
        // Unregistered first; if deleting the directory fails, the name is registered again and
        // the error is rethrown, leaving the config entry in place.
        DriverLoaderManager.remove(driverName);
        try {
            DriverFileSyncMQAdapter.KEY.delete(path);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("jar file delete fail", e);
            DriverLoaderManager.registry(driverName);
            throw e;
        }
        // The config entry is removed only after the directory delete has succeeded.
        Configurations.update(new WorkerAdaptor(DriverLoaderConfig.class) {
            public void run() {
                DriverLoaderConfig.getInstance().removeDriverLoader(driverName);
            }
        });
        createOperateMessage(driverName, "Dec-Log_Delete");
    }

    public void deleteDriverJar(final String driverName, String jarName) throws Exception {
        checkIllegalChars(driverName, jarName);
        checkDeployWay();
        if (DriverLoaderConfig.getInstance().getDriverLoader(driverName) == null) {
            throw new DriverManagerNotExistException();
        }
        // The loader is unregistered while its jar is deleted. The finally block registers it
        // again whether or not the delete succeeds, and the log record is written only on success.
        DriverLoaderManager.remove(driverName);
        String path = StableUtils.pathJoin(new String[]{"drivers", driverName, jarName});
        try {
            DriverFileSyncMQAdapter.KEY.delete(path);
            createOperateMessage(jarName, "Dec-Log_Delete");
        } finally {
            DriverLoaderManager.registry(driverName);
        }

    }

    public List<DriverInfoBean> getDriverSimpleInfo() {
        Map<String, DriverLoader> driverLoaders = DriverLoaderConfig.getInstance().getDriverLoaders();
        List<DriverInfoBean> driverList = new ArrayList<DriverInfoBean>();
        // WAR deployments get an empty list here, whereas the other public methods throw.
        if (WorkContext.getCurrent().isWarDeploy()) {
            return driverList;
        }
        for (DriverLoader driverLoader : driverLoaders.values()) {
            DriverInfoBean bean = new DriverInfoBean();
            bean.setName(driverLoader.getName());
            bean.setDriverClass(driverLoader.getDriverClass());
            driverList.add(bean);
        }
        Collections.reverse(driverList);
        return driverList;
    }

    public void syncDriverMap() {
        Set<String> driverConfigNames = DriverLoaderConfig.getInstance().getDriverLoaders().keySet();
        Set<String> driverNames = DriverLoaderManager.getDriverNames();
        // Reconciles the manager with the config. For example, config {a,b} and manager {b,c} give
        // save {a} and remove {c}, after which the manager holds {a,b}.
        Collection<String> save = CollectionUtil.subtract(driverConfigNames, driverNames);
        Collection<String> remove = CollectionUtil.subtract(driverNames, driverConfigNames);

        for (String driverName : save) {
            DriverLoaderManager.registry(driverName);
        }
        for (String driverName : remove) {
            DriverLoaderManager.remove(driverName);
        }
    }

    private void createDriverDir(String driverName) throws Exception {
        String driverDir = StableUtils.pathJoin(new String[]{"drivers", driverName});
        File file = new File(getTargetPath(driverDir));
        // Creates the directory through the sync adapter when the path is missing or is not a
        // directory.
        if (!file.exists() || !file.isDirectory()) {
            DriverFileSyncMQAdapter.KEY.createDir(driverDir);
        }
    }

    private void uploadCheck(String driverName, String fileName, HttpServletRequest req) throws Exception {
        // Checks run in order: uploads enabled in SystemConfig, then a .jar name, then illegal
        // characters. Only the first two drain the body before throwing.
        if (!SystemConfig.getInstance().isDriverUpload()) {
            skipRequestInput(req);
            throw new Exception("Dec-Connection_Driver_Upload_Not_Allowed");
        }
        // The suffix test is case-sensitive, so a name such as driver.JAR is rejected.
        if (StringUtils.isEmpty(fileName) || !fileName.endsWith(".jar")) {
            skipRequestInput(req);
            throw new Exception("Dec-Connection_Driver_Driver_Upload_File_Type_Tip");
        }
        checkIllegalChars(driverName, fileName);

        String driverDir = StableUtils.pathJoin(new String[]{"drivers", driverName});
        DriverFileSyncMQAdapter.KEY.removeDeletedJar(driverDir);
    }

    private DriverLoader convertDriverLoader(DriverInfoBean bean) throws Exception {
        DriverLoader driverLoader = new DriverLoader();
        driverLoader.setName(bean.getName());
        driverLoader.setDriverClass(bean.getDriverClass());
        String loadingStrategy = bean.getLoadingStrategy();
        // An unsupported strategy throws here, so no loader is returned; the raw strategy string,
        // not the parsed value, is what gets stored.
        DriverClassLoaderHelper.INSTANCE.checkSupported(DriverLoaderStrategies.parse(loadingStrategy));
        driverLoader.setLoadingStrategy(bean.getLoadingStrategy());
        // Both the driver list and the jar list must be non-null; each jar bean is stored as a
        // JSON string, the reverse of convertDriverInfoBean.
        driverLoader.setDriverList(bean.getDriverList().toArray(new String[0]));
        List<String> jarList = new ArrayList<String>();
        for (DriverJarInfoBean jarInfoBean : bean.getJarList()) {
            jarList.add(mapper.writeValueAsString(jarInfoBean));
        }
        driverLoader.setDriverJarFiles(jarList.toArray(new String[0]));

        return driverLoader;
    }

    private DriverInfoBean convertDriverInfoBean(DriverLoader driverLoader) throws Exception {
        DriverInfoBean bean = new DriverInfoBean();
        bean.setName(driverLoader.getName());
        bean.setDriverClass(driverLoader.getDriverClass());
        bean.setLoadingStrategy(driverLoader.getLoadingStrategy());
        bean.setDriverList(Arrays.asList(driverLoader.getDriverList()));
        List<DriverJarInfoBean> jarList = new ArrayList<DriverJarInfoBean>();
        for (String jarFile : driverLoader.getDriverJarFiles()) {
            DriverJarInfoBean driverJarInfoBean = mapper.readValue(jarFile, DriverJarInfoBean.class);
            jarList.add(driverJarInfoBean);
        }

        bean.setJarList(jarList);
        return bean;
    }

    private void checkDriverLoaderName(String name) throws Exception {
        // The empty check comes before the duplicate check, so an empty name always gets the
        // empty-name message.
        if (StringUtils.isEmpty(name)) {
            throw new Exception("Dec-Connection_Driver_Driver_Name_No_Empty");
        }
        Map<String, DriverLoader> map = DriverLoaderConfig.getInstance().getDriverLoaders();
        if (map.containsKey(name)) {
            throw new DuplicatedNameException("Dec-Connection_Driver_Duplicate_Driver_Name");
        }
        checkIllegalChars(name);
    }

    private void updateConnectionDriver(DriverLoader savedDriverLoader, DriverLoader driverLoader) {
        // Connections are scanned only when the driver class changed; each JDBC connection whose
        // driver source equals the loader name is updated in place.
        if (!StringUtils.equals(savedDriverLoader.getDriverClass(), driverLoader.getDriverClass())) {
            Map<String, Connection> connections = ConnectionConfig.getInstance().getConnectionsWithoutCheck();
            for (Connection connection : connections.values()) {
                if (connection instanceof JDBCDatabaseConnection) {
                    JDBCDatabaseConnection jdbcConnection = (JDBCDatabaseConnection) connection;
                    if (StringUtils.equals(jdbcConnection.getDriverSource(), driverLoader.getName())) {
                        jdbcConnection.setDriver(driverLoader.getDriverClass());
                    }
                }
            }
        }
    }

    private String getTargetPath(String... paths) {
        // Joins the workspace root, with Windows separators normalized, and the given parts; for
        // example, drivers and mysql give the root followed by drivers/mysql.
        String root = WorkContext.getCurrent().getPath();
        root = RepositoryUtils.formatWindowsSeparator(root);
        String[] targetPath = ArrayUtils.addAll(new String[]{root}, paths);
        return StableUtils.pathJoin(targetPath);
    }

    private void checkDeployWay() throws Exception {
        if (WorkContext.getCurrent().isWarDeploy()) {
            throw new Exception("Dec-Driver_Manage_War_Support_Tip");
        }
    }

    private void checkIllegalChars(String ... words) throws Exception {
        for (String word : words) {
            // Words are checked in order against the upload-file-name limit, and the first
            // offending word throws one shared message.
            if (WebServiceUtils.containIllegalChars(CharLimitType.UPLOAD_FILE_NAME_LIMIT, word)) {
                throw new Exception("Dec-Data_Set_File_Name_Error");
            }
        }
    }

    private void createOperateMessage(String resource, String operation){
        createOperateMessage(resource, operation, null);
    }

    private void createOperateMessage(String resource, String operation, String detail){
        // Every record goes under the data-connection module and the driver-management item; the
        // two-argument form passes a null detail.
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Data_Connection", "Dec-Connection_Driver_Management", resource, operation, detail));
    }

    private void skipRequestInput(HttpServletRequest req) throws Exception {
        ServletInputStream inputStream = req.getInputStream();
        // Any unread body is skipped so that a rejected request's input is consumed before the
        // error is thrown.
        if (!inputStream.isFinished()){
            inputStream.skip(Long.MAX_VALUE);
        }
    }
}
