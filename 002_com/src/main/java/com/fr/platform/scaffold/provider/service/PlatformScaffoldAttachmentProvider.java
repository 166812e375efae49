package com.fr.platform.scaffold.provider.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 附件中图片的读取, 用于登录页等
 */
public interface PlatformScaffoldAttachmentProvider {

    /**
     * 把附件中的图片写到响应
     *
     * @param attachId 附件标识
     * @param format   图片格式, 转换成功时作为响应的类型, 否则用附件的类型
     * @param adjust   是否把图片转换为 format 指定的格式
     */
    void showImage(HttpServletRequest req, HttpServletResponse res, String attachId, String format, boolean adjust) throws Exception;

    /**
     * @return 附件内容的 base64 编码, 附件不存在时为 null
     */
    String getImageBase64(String attachId) throws Exception;
}
