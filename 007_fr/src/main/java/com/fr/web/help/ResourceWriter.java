/*
 * Writes a requested web resource to an HTTP response. flushResource drops paths that BaseWebUtils
 * flags. With the i18n flag it renders JavaScript through the template engine with the request
 * locale. Otherwise it works out a charset, sets the content type, and opens the resource. Text
 * files then pass through the plugin modifiers and template processing; other types are copied as
 * raw bytes. readResourceByWeb tries a filesystem file, then a classpath resource, then the
 * workspace "resources" folder.
 */
package com.fr.web.help;

import com.fr.BaseWebUtils;
import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.base.Utils;
import com.fr.general.IOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.web.ResourceType;
import com.fr.web.file.FileContentProcessorFactory;
import com.fr.web.utils.WebUtils;
import com.fr.workspace.WorkContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResourceWriter {
    public static ResourceWriter create() {
        return new ResourceWriter();
    }

    private ResourceWriter() {
    }

    public void flushResource(HttpServletRequest req, HttpServletResponse res, String fileName,  String i18n, String encode) throws Exception {
        if (BaseWebUtils.isStrictInvalidResourcePath(fileName)) {
            return;
        }

        // The flag must parse as true (case-insensitive "true") and the path must end in ".js" in
        // any case.
        if (validI18nJs(fileName, i18n)) {
            createNormalI18NJS(res, WebUtils.getLocale(req), fileName);

            return;
        }

        // With no encode given, a "?encode=" suffix supplies it and is cut from the name:
        // "a.css?encode=GBK" gives "a.css" and "GBK". For "a.css?encode=" split drops the trailing
        // empty part, so UTF-8 is used and the name is left as is.
        if(StringUtils.isEmpty(encode)){
            if(fileName.contains("?encode=")){
                String[] strs = fileName.split("\\?encode=");
                if (ArrayUtils.getLength(strs) > 1) {
                    fileName = strs[0];
                    encode = strs[1];
                } else {
                    encode = "UTF-8";
                }
            } else {
                encode = "UTF-8";
            }
        }

        // Sets the response content type from the name, and the returned ResourceType picks how
        // the body is written.
        ResourceType rType = WebUtils.setResourceContentType(fileName, res);

        try {
            InputStream in = readResourceByWeb(fileName);

            // A missing resource ends here with the content type set but no body written.
            if (in == null) {
                return;
            }

            switch (rType) {
                case FILE:
                    // Text content goes through plugin modification, then template processing in
                    // the resolved charset.
                    flushFile(res, encode, modifyFile(in, fileName, req));
                    break;
                case OTHER:
                    // Raw bytes are copied; the input stream is closed in finally even if the copy
                    // fails.
                    try {
                        OutputStream out = res.getOutputStream();
                        Utils.copyBinaryTo(in, out);
                        out.flush();
                        out.close();
                    } finally {
                        in.close();
                    }
                    break;
                // Any other ResourceType writes no body.
                default:
                    break;
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(fileName, e);
        }
    }

    /**
     * If the factory throws, this logs at debug level and returns the original stream.
     */
    private InputStream modifyFile(InputStream in, String fileName, HttpServletRequest req) {
        try {
            return FileContentProcessorFactory.getInstance().modify(in, fileName, req);
        }catch (Exception e){
            FineLoggerFactory.getLogger().debug(e.getMessage(), e);
            return in;
        }
    }

    protected void flushFile(HttpServletResponse res, String charset, InputStream in) throws IOException {
        PrintWriter printWriter = WebUtils.createPrintWriter(res);

        try {
            // Processed with an empty parameter map; the writer is flushed and closed even if
            // processing throws.
            TemplateUtils.dealWithTemplate(in, charset, printWriter, Collections.EMPTY_MAP);
        } finally {
            printWriter.flush();
            printWriter.close();
        }
    }

    private boolean validI18nJs(String resourcePath, String i18n) {
        if (StringUtils.isEmpty(resourcePath)) {
            return false;
        }

        return Boolean.parseBoolean(i18n) && resourcePath.toLowerCase().endsWith(".js");
    }

    /**
     * web读取资源,依次尝试下列位置:
     * 1.一般目录文件
     * 2.jar包中的文件
     * 3.工作目录附加资源中的文件
     */
    public InputStream readResourceByWeb(String fileName) {
        try {
            if (fileName == null || fileName.length() <= 0) {
                return null;
            }

            // A relative name resolves against the process working directory, as java.io.File
            // does.
            File file = new File(fileName);
            if (file.exists()) {
                // only serve files located under the parent directory of the workspace
                File webWorkRoot = new File(WorkContext.getCurrent().getPath()).getAbsoluteFile().getParentFile();
                // An existing file outside that folder gives null, and the classpath and workspace
                // lookups are not tried.
                return webWorkRoot != null && isInsideFolder(file, webWorkRoot)
                        ? new FileInputStream(file)
                        : null;
            }

            // A leading slash makes the classpath lookup start at the root, and the same name is
            // joined under "resources" for the workspace fallback.
            fileName = fileName.startsWith("/") ? fileName : "/" + fileName;
            InputStream input = IOUtils.readResource(fileName);
            return input == null ? new ByteArrayInputStream(WorkContext.getWorkResource().readFully(StableUtils.pathJoin("resources", fileName))) : input;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the compare. The added separator
     * stops "/a/b" from matching "/a/bc/x", while "/a/b/x" and "/a/b" itself still match.
     */
    private static boolean isInsideFolder(File file, File folder) throws IOException {
        String base = folder.getCanonicalPath();
        String target = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    // 国际化js,按locale渲染后输出
    private synchronized void createNormalI18NJS(HttpServletResponse res, Locale locale, String resourcePath) throws Exception {
        res.setContentType("text/javascript;charset=" + ServerConfig.getInstance().getServerCharset());
        Calculator c = Calculator.createCalculator();
        // The request locale is bound as "__locale__" for the template to read while rendering.
        c.set("__locale__", locale);
        String content = TemplateUtils.render(IOUtils.concatFiles(new String[]{resourcePath}, ';'), c);
        PrintWriter printWriter = WebUtils.createPrintWriter(res);
        printWriter.write(content);
        printWriter.flush();
        printWriter.close();
    }

}
