package com.fr.write;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 填报页面导出的扩展: 任务下发时给离线填报人发送邮件, 以 "WriteHTMLExporterProvider" 登记
 */
public interface WriteHTMLExporterProcessor {

    /**
     * @param req 下发任务的请求
     * @param res 下发任务的响应
     */
    void checkAndSendOfflineEmail(HttpServletRequest req, HttpServletResponse res);
}
