/*
 * Embedded Tomcat factory that sets the web context's document base from configuration and creates
 * that path before the context uses it.
 */
package com.fr.dp.start.config;

import com.fr.common.util.Strings;
import com.fr.dp.util.FileUtil;

import java.io.File;

import org.apache.catalina.Context;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.embedded.tomcat.TomcatServletWebServerFactory;
import org.springframework.stereotype.Component;

@Component
public class DecisionTomcatServletWebServerFactory extends TomcatServletWebServerFactory {
    /**
     * Both properties default to empty when absent, and that selects the fallbacks in getDocBase.
     */
    @Value("${decision.context.doc.base:}")
    private String absoluteDocBase;
    @Value("${decision.context.relative.doc.base:}")
    private String relativeDocBase;

    @Override
    protected void postProcessContext(Context context) {
        context.setDocBase(getDocBaseAndCreate());
    }

    private String getDocBaseAndCreate() {
        String path = getDocBase();
        FileUtil.createFile(path);
        return path;
    }

    private String getDocBase() {
        // With neither property set, the base is user.dir plus "env". For example, starting from
        // /opt/app gives /opt/app/env.
        if (Strings.isEmpty(absoluteDocBase) && Strings.isEmpty(relativeDocBase)) {
            return String.format("%s%s%s", System.getProperty("user.dir"), File.separator, "env");
        }
        if (Strings.isEmpty(absoluteDocBase)) {
            // An absolute base wins over a relative one. The relative value is joined to user.dir,
            // so "web" started from /opt/app gives /opt/app/web.
            return String.format("%s%s%s", System.getProperty("user.dir"), File.separator, relativeDocBase);
        }
        return absoluteDocBase;
    }
}
