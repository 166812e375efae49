/*
 * Serves local files for data connections: it builds folder and file trees under a connection path
 * or a classpath asset folder, and stores uploaded multipart request bodies. An upload resolves
 * the connection path and checks the name; new uploads also check size and duplicates. The body is
 * then streamed through a filter built from the request's boundary into a temp file under the
 * environment home. That copy is written to the target path and deleted, and the content may then
 * be verified against its extension.
 */
package com.fr.dp.node.application.services.impl;

import com.fr.base.core.IgnoreBytesInputStream;
import com.fr.base.core.ParseResult;
import com.fr.base.core.PostParseUtils;
import com.fr.decision.webservice.utils.CharLimitType;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.dp.connect.file.FileType;
import com.fr.dp.connect.file.LocalFileConnection;
import com.fr.dp.connect.file.filter.FileFilter;
import com.fr.dp.connect.file.filter.FileSuffixFilter;
import com.fr.dp.file.bean.FileNodeBean;
import com.fr.dp.log.DPLogger;
import com.fr.dp.node.application.services.LocalFileService;
import com.fr.dp.node.infrastructure.config.LocalFileConfig;
import com.fr.dp.util.FileUtil;
import com.fr.file.ConnectionConfig;
import com.fr.general.CommonIOUtils;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.security.WebSecurityConfig;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.third.org.apache.commons.io.FilenameUtils;
import com.fr.third.springframework.stereotype.Service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

/**
 * 本地文件服务类
 */
@Service
public class LocalFileServiceImpl implements LocalFileService {


    /**
     * 相对于CLASS_PATH的基本路径
     */
    private static final String BASE_PATH = "assets" + File.separator + "local_files";

    /**
     * Goes before the boundary text, with BOUNDARY_END after it, to form the byte sequence
     * writeFile hands to IgnoreBytesInputStream.
     */
    private static final byte[] NEW_LINE_BYTES = {13, 10};

    private static final byte[] BOUNDARY_END = {45, 45};

    /**
     * Limit in bytes: 100 × 1024 × 1024 = 104857600, compared against the whole request's content
     * length rather than the file alone.
     */
    private static final long MAX_FILE_SIZE = 100 * 1024 * 1024;

    @Override
    public List<FileNodeBean> getLocalFolderTree() {
        FileSuffixFilter filter = new FileSuffixFilter(FileType.FOLDER, Collections.emptyList());
        //加载路径为classpath: 的文件树
        List<FileNodeBean> fileNodeBeans = FileUtil.getLocalFileTree(BASE_PATH, filter);
        // The temp folder tree is appended after the classpath tree only when the local file
        // config enables it.
        if (LocalFileConfig.getInstance().getTempEnabled()) {
            //加载路径为env:临时文件夹的文件树
            fileNodeBeans.addAll(FileUtil.getLocalFileTree("temp", filter));
        }
        return fileNodeBeans;
    }

    @Override
    public List<FileNodeBean> getLocalFileFolderTree(String connectionName) {
        // The cast assumes the named connection is a LocalFileConnection; if the lookup returns
        // null, requireNonNull throws NullPointerException.
        LocalFileConnection connection = (LocalFileConnection) ConnectionConfig.getInstance().getConnection(connectionName);
        String rootPath = Objects.requireNonNull(connection).getPath();
        List<FileNodeBean> files = new ArrayList<>();
        //添加根目录
        FileNodeBean rootBean = new FileNodeBean();
        // The root id is the raw connection path so collectFolders can list it; the empty pId
        // marks it as the tree root and its label is shown under WEB-INF.
        rootBean.setId(rootPath);
        rootBean.setpId("");
        rootBean.setText(StableUtils.pathJoin("WEB-INF", File.separator, rootPath));
        rootBean.setParent(true);
        files.add(rootBean);
        //添加子目录
        collectFolders(rootBean, files);
        return files;
    }

    @Override
    public List<FileNodeBean> getLocalFileTree(String connectionName, FileFilter<String> filter) {
        LocalFileConnection connection = (LocalFileConnection) ConnectionConfig.getInstance().getConnection(connectionName);
        List<FileNodeBean> fileNodeBeans = FileUtil.getLocalFileTree(Objects.requireNonNull(connection).getPath(), filter);
        //去除没有子文件的文件夹
        fileNodeBeans.removeIf(bean -> bean.isParent() && !hasChild(bean.getId(), fileNodeBeans));
        return fileNodeBeans;
    }


    private boolean hasChild(String pid, List<FileNodeBean> allFiles) {
        return allFiles.stream().anyMatch(bean -> !bean.isParent() && bean.getId().startsWith(pid));
    }

    @Override
    public String getConnectionPath(String connectionName) {
        LocalFileConnection connection = (LocalFileConnection) ConnectionConfig.getInstance().getConnection(connectionName);
        return Objects.requireNonNull(connection).getPath();
    }

    @Override
    public String uploadFile(HttpServletRequest req, String connectionName, String fileName) throws Exception {
        LocalFileConnection connection = (LocalFileConnection) ConnectionConfig.getInstance().getConnection(connectionName);
        String path = Objects.requireNonNull(connection).getPath();
        // The name is checked before size and duplicates, and both checks run before any bytes are
        // read from the request.
        checkFileName(fileName);
        checkFile(path, fileName, req.getContentLength());
        return writeFile(req, path, fileName);
    }


    /**
     * Returns the final file path. The request stream is closed once the temp copy ends, whether
     * or not it succeeded, and the temp copy is deleted after being written to the final path.
     */
    private String writeFile(HttpServletRequest req, String path, String fileName) throws Exception {
        InputStream inputStream = req.getInputStream();
        //读取multi-part的boundary字段,用于过滤服务器放在请求最后的复数分割符
        ParseResult parseResult = PostParseUtils.parse(inputStream, req.getCharacterEncoding());
        // The boundary's bytes use the platform default charset.
        byte[] bytes = ArrayUtils.addAll(ArrayUtils.addAll(NEW_LINE_BYTES, parseResult.getBoundary().getBytes()), BOUNDARY_END);

        String tempPath = null;
        try {
            try (InputStream fileDecorator = new IgnoreBytesInputStream(inputStream, bytes)) {
                //先将文件存储至环境配置目录下,如果没有报错再移动到真实存储地址
                tempPath = createTempFile(fileDecorator, fileName);
            }
        } catch (Exception ex) {
            // Removes a partly written temp file before rethrowing.
            if (StringUtils.isNotEmpty(tempPath)) {
                CommonIOUtils.deleteFile(new File(tempPath));
            }
            throw ex;
        } finally {
            inputStream.close();
        }

        String filePath = StableUtils.pathJoin(path, fileName);
        //创建具体文件
        try (InputStream fileInputStream = Files.newInputStream(Paths.get(tempPath))) {
            ResourceIOUtils.write(filePath, fileInputStream);
            //创建完成删除临时文件
            DPLogger.getLogger().info("upload file success " + fileName);
        } catch (Exception ex) {
            DPLogger.getLogger().error("create file error " + ex.getMessage(), ex);
            throw ex;
        } finally {
            CommonIOUtils.deleteFile(new File(tempPath));
        }

        //检查上传文件后缀与内容类型一致
        String extension = FilenameUtils.getExtension(fileName);
        FileType type = FileType.fromExtension(extension);
        // The content check runs only for types flagged for verification and only when the global
        // file verification switch is on; an unknown extension gives a null type and skips it.
        if (type != null && type.isVerification() && WebSecurityConfig.getInstance().isFileVerificationEnabled()) {
            // 文件内容类型检查
            try (InputStream stream = ResourceIOUtils.read(filePath)) {
                boolean success = WebSecurityConfig.getInstance().getFileInspector().checkFileType(stream, extension);
                if (!success) {
                    // The file already sits at its final path, so a failed check deletes it before
                    // throwing.
                    ResourceIOUtils.delete(filePath);
                    //文件格式检查不通过
                    throw new Exception("FDL_DataDev_Format_Error");
                }
            }
        }
        return filePath;
    }

    /**
     * Same write path as uploadFile but without checkFile, so neither the size limit nor the
     * same-name check applies.
     */
    @Override
    public String overrideFile(HttpServletRequest req, String connectionName, String fileName) throws Exception {
        LocalFileConnection connection = (LocalFileConnection) ConnectionConfig.getInstance().getConnection(connectionName);
        String path = Objects.requireNonNull(connection).getPath();
        checkFileName(fileName);
        return writeFile(req, path, fileName);
    }

    /**
     * 检查文件名非法字符
     */
    private void checkFileName(String fileName) throws Exception {
        // Rejects a leading space, characters barred by the upload name limit, and any name that
        // is not a bare file name.
        if (fileName.startsWith(" ") || WebServiceUtils.containIllegalChars(CharLimitType.UPLOAD_FILE_NAME_LIMIT, fileName)
                || !isPlainFileName(fileName)) {
            throw new Exception("FDL_DataDev_File_Name_Illegal_Error");
        }
    }

    /**
     * 文件名不能包含目录部分
     */
    private boolean isPlainFileName(String fileName) {
        // getName keeps only the part after the last separator, so "sub/a.csv" gives "a.csv",
        // which differs and is rejected; "." and ".." pass that test and are rejected separately.
        return StringUtils.isNotEmpty(fileName)
                && fileName.equals(FilenameUtils.getName(fileName))
                && !".".equals(fileName)
                && !"..".equals(fileName);
    }

    /**
     * 创建临时文件
     */
    private String createTempFile(InputStream inputStream, String fileName) throws Exception {
        String tempFolder = ProductConstants.getEnvHome();
        // Ensures a trailing separator before the file name is joined on.
        if (!tempFolder.endsWith(File.separator)) {
            tempFolder = tempFolder.concat(File.separator);
        }
        String tempPath = StableUtils.pathJoin(tempFolder, fileName);
        // Temp files are keyed only by file name, so a leftover of the same name is removed before
        // writing.
        CommonIOUtils.deleteFile(new File(tempPath));
        try (FileOutputStream fileOutputStream = new FileOutputStream(tempPath)) {
            CommonIOUtils.copyBinaryTo(inputStream, fileOutputStream);
        }
        return tempPath;
    }

    /**
     * 检查同名或文件过大
     */
    private void checkFile(String rootPath, String fileName, long fileSize) throws Exception {
        // fileSize is the request content length, not the decoded file size.
        if (fileSize > MAX_FILE_SIZE) {
            //文件大小超出限制
            throw new Exception("FDL_DataDev_Size_Illegal_Error");
        }
        // The duplicate check is skipped when the root path is missing or not a directory; listed
        // names must match exactly.
        if (ResourceIOUtils.exist(rootPath) && ResourceIOUtils.isDirectory(rootPath)) {
            String[] paths = ResourceIOUtils.list(rootPath);
            for (String path : paths) {
                if (path.equals(fileName)) {
                    //同名文件已存在
                    throw new Exception("FDL_DataDev_Already_Exist_Error");
                }
            }
        }
    }

    /**
     * Adds only directories, depth first, with each folder's descendants before its next sibling.
     * Each id joins the parent id with the entry name and pId points at the parent, e.g. root data
     * with x containing y gives data/x, then data/x/y.
     */
    private void collectFolders(FileNodeBean node, List<FileNodeBean> files) {
        String pFile = node.getId();
        FineFileEntry[] entries = ResourceIOUtils.listEntry(pFile);
        Arrays.stream(entries).filter(FineFileEntry::isDirectory).forEach(entry -> {
            FileNodeBean bean = new FileNodeBean();
            bean.setId(StableUtils.pathJoin(new String[]{pFile, entry.getName()}));
            bean.setpId(pFile);
            bean.setText(entry.getName());
            bean.setParent(true);
            files.add(bean);
            collectFolders(bean, files);
        });
    }

}
