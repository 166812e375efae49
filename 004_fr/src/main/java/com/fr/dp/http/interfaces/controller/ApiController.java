/*
 * Exposes two endpoints under /fdl/dev/http, each guarded by a cookie login check and an authority
 * check. One accepts a trust-store certificate upload and the other returns the stored SSL file
 * tree. Both hand the work to ApiService and wrap its result in a DPResponse. Any exception is
 * logged and turned into a failure response, so nothing escapes to the caller. The upload path
 * checks the filename with checkFileName before saveFile is called, so a rejected name never
 * reaches storage.
 */
package com.fr.dp.http.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.connect.file.FileType;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.SecurityErrorCode;
import com.fr.dp.http.application.service.ApiService;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.PathUtil;
import com.fr.third.jodd.io.FileNameUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * SSL cert keyStore controller
 */
@Controller
@RequestMapping("/fdl/dev/http")
public class ApiController {

    @Autowired
    private ApiService apiService;

    @RequestMapping(value = "ssl/cert/upload", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> uploadSSLCertificate(HttpServletRequest request, HttpServletResponse response, @RequestParam("filename") String filename) {
        try {
            // Validation runs first, and its exception falls into the catch below, so a bad name
            // or suffix returns the same failure key as any save error.
            checkFileName(filename);
            return ResponseUtils.responseSuccess(apiService.saveFile(request, filename));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Exist_Certificate_With_Same_Name", e);
        }
    }

    private void checkFileName(String fileName) {
        // PathUtil.checkPathSpan runs before the suffix test, so its rejection comes ahead of any
        // suffix error.
        PathUtil.checkPathSpan(fileName);

        //公钥证书后缀检验
        Set<String> extensions = FileType.TRUST_STORE.getExtensions();
        // The extension is lower-cased before the lookup, so "ca.PEM" is tested as "pem". The
        // allowed set comes from FileType.TRUST_STORE.
        if (!extensions.contains(FileNameUtil.getExtension(fileName).toLowerCase())) {
            throw FineDPException.asException(SecurityErrorCode.FILE_SUFFIX_ERROR, "file suffix is illegal");
        }
    }

    @RequestMapping(value = "/ssl/file/tree", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "dataDevEntryAuthorityService")
    public DPResponse<?> get(HttpServletRequest request) {
        try {
            // There is no input to check here, and any error while building the tree is logged and
            // reported with a fixed message.
            return ResponseUtils.responseSuccess(apiService.getFileTree());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("get ssl file tree error", e);
        }
    }
}
