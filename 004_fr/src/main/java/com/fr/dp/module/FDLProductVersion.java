/*
 * Builds a ProductVersion from the given names plus two classpath text resources: one supplies the
 * jar build time and the other a version number cut to three or four dot-separated parts. Any
 * exception while building is logged with its stack trace and turned into a null result, so
 * callers have to handle null.
 */
package com.fr.dp.module;

import com.fr.dp.log.DPLogger;
import com.fr.general.CommonIOUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.version.ProductVersion;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 封装产品信息，兼容其他生成方式。
 */
public class FDLProductVersion {
    public static ProductVersion create(String nameLocalKey, String name, String version, String time,
                                        String buildPath, String versionPath) {
        try {
            return new ProductVersion(nameLocalKey, name, version, time,
                    getJarTimeByPath(buildPath), getVersionDetailByPath(versionPath));
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /*
     * 按路径读取对应文件内容
     * */
    private static String getJarTimeByPath(String path) throws UnsupportedEncodingException {
        // A missing build resource is not an error: the localized no-build text is returned as the
        // jar time.
        InputStream inputStream = ProductVersion.class.getClassLoader().getResourceAsStream(path);
        if (inputStream != null) {
            String jarTime = CommonIOUtils.inputStream2String(inputStream);
            return jarTime;
        }
        return InterProviderFactory.getProvider().getLocText("Fine-Core_Basic_About_No_Build");
    }

    /*
     * 读取版本文件中的版本号，取不到时返回空串。
     * */
    private static String getVersionDetailByPath(String path) throws UnsupportedEncodingException {
        InputStream inputStream = ProductVersion.class.getClassLoader().getResourceAsStream(path);
        String allVersion = CommonIOUtils.inputStream2String(inputStream);
        if (!StringUtils.isEmpty(allVersion)) {
            String[] split = allVersion.split("\\.");
            if (split.length == 3) {
                return split[0] + "." + split[1] + "." + split[2];
            }
            if (split.length >= 4) {
                return split[0] + "." + split[1] + "." + split[2] + "." + split[3];
            }
        }
        return "";

    }
}
