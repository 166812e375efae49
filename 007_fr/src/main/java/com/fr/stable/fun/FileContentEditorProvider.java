package com.fr.stable.fun;

import com.fr.stable.fun.mark.Mutable;
import com.fr.web.file.RequestFileGroup;
import com.fr.web.file.RequestFileSource;

/**
 * 修改返回给前端的资源文件(js、css 等)的内容
 */
public interface FileContentEditorProvider extends Mutable {

    String MARK_STRING = "FileContentEditorProvider";

    int CURRENT_LEVEL = 1;

    /**
     * @return 是否处理该文件
     */
    boolean accept(RequestFileSource source);

    /**
     * @return 修改后的文件内容
     */
    String modify(RequestFileSource source);

    /**
     * @return 是否处理这组合并输出的文件
     */
    boolean accept(RequestFileGroup group);

    /**
     * 合并一组文件的内容
     *
     * @param suffix 文件后缀
     * @return 合并后的内容, 为空时使用默认的合并结果
     */
    String compose(RequestFileGroup group, String suffix);
}
