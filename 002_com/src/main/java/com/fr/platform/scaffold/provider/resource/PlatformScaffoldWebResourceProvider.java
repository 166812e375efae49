/*
 * Gives providers default ways to read a front-end resource as a stream and to pass resource text
 * through the platform's file content modifiers. Both defaults delegate to platform helpers, and
 * an implementation may override either one.
 */
package com.fr.platform.scaffold.provider.resource;

import com.fr.web.file.FileContentProcessorFactory;
import com.fr.web.help.ResourceWriter;

import javax.servlet.http.HttpServletRequest;
import java.io.InputStream;

/**
 * 前端资源文件的读取与内容处理
 */
public interface PlatformScaffoldWebResourceProvider {

    /**
     * 读取资源: 依次尝试工作目录上级目录中的文件、类路径中的文件、工作目录附加资源中的文件
     *
     * @return 资源的输入流, 找不到时为 null
     */
    default InputStream readResourceByWeb(String path) {
        return ResourceWriter.create().readResourceByWeb(path);
    }

    /**
     * @return 经插件修改后的文件内容
     */
    default String dealWithFileContentModificator(String content, HttpServletRequest req, String path) {
        return FileContentProcessorFactory.getInstance().modify(content, path, req);
    }
}
