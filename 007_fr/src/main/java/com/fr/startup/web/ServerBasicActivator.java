/*
 * Sets up basic server resources. prepare contributes "*.jar" as a server resource pattern. start
 * clears registered and inner temporary files. Then, only when a ServletContext singleton exists,
 * it initialises the J2EE container and maps the server resource filter to the merged patterns,
 * which include anything added through prepare.
 */
package com.fr.startup.web;

import com.fr.file.TmpFileUtils;
import com.fr.module.Activator;
import com.fr.module.extension.Prepare;
import com.fr.stable.CommonUtils;
import com.fr.startup.resource.key.ServerResourceFilterProvider;
import com.fr.startup.resource.manage.ResourceFilterManager;
import com.fr.web.J2EEContainer;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.ServletContext;

public class ServerBasicActivator extends Activator implements Prepare {

    private static final String JAR_FILE_PATH = "*.jar";

    @Override
    public void start() {
        CommonUtils.deleteRegisteredFiles();
        TmpFileUtils.cleanUpInnerTmpFiles();
        ServletContext context = findSingleton(ServletContext.class);

        // Without a servlet context only the temp-file cleanup runs.
        if (context == null) {
            return;
        }
        J2EEContainer.init(context);
        List<String> allUrlPatternList = findCompatibleUrlPatterns();
        ResourceFilterManager.getInstance().addResourceFilter(context, ServerResourceFilterProvider.create(), allUrlPatternList);
    }

    private List<String> findCompatibleUrlPatterns() {
        // Concatenates the new key's patterns before the legacy ones, and distinct keeps first
        // occurrences, e.g. ["*.jar","/a"] + ["/a","/b"] gives ["*.jar","/a","/b"].
        List<String> serverUrlPatterns = findMutable(ServerResourceFilterProvider.SERVER_RESOURCE_MAPPING);
        List<String> outUrlPatterns = findMutable(ResourceFilterKey.UrlMapping);
        //去重
        return Stream.concat(serverUrlPatterns.stream(), outUrlPatterns.stream()).distinct().collect(Collectors.toList());
    }

    @Override
    public void stop() {
    }

    @Override
    public void prepare() {
        addMutable(ServerResourceFilterProvider.SERVER_RESOURCE_MAPPING, JAR_FILE_PATH);
    }
}
