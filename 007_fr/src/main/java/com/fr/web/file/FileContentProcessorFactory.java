/*
 * Lets plugins registered under "FileContentEditorProvider" in the ExtraCore plugin agent rewrite
 * file content before it is served. One shared instance comes from a holder class. The String
 * modify hands content to the first provider that accepts it. The stream modify passes content
 * through every provider that accepts it, in turn. compose reads several resources and joins them,
 * and the first accepting provider may replace the result. Without a current servlet request, the
 * request passed to providers is null.
 */
package com.fr.web.file;

import com.fr.general.IOUtils;
import com.fr.plugin.injectable.PluginModule;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.FileContentEditorProvider;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.third.guava.collect.Lists;
import com.fr.third.springframework.web.context.request.RequestContextHolder;
import com.fr.third.springframework.web.context.request.ServletRequestAttributes;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

public class FileContentProcessorFactory {

    /**
     * The nested holder class is initialised on the first getInstance call, so the factory is
     * created then and not when the outer class loads.
     */
    private static class InstanceHolder{
        private static volatile FileContentProcessorFactory INSTANCE = new FileContentProcessorFactory();
    }

    public static FileContentProcessorFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String modify(String content, String path){
        // RequestContextHolder returns the attributes bound to the current thread; outside a
        // request they are null, and a null request is passed on.
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = (servletRequestAttributes == null ? null : servletRequestAttributes.getRequest());
        return modify(content, path, request);
    }

    public String modify(String content, String path, HttpServletRequest request){
        // A fresh RequestFileSource is built for each provider; the first provider that accepts
        // decides the result, so later providers never see the content. With none accepting, the
        // input is returned unchanged.
        for (FileContentEditorProvider provider : (java.util.Set<FileContentEditorProvider>) ((ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore)).getArray("FileContentEditorProvider")){
            RequestFileSource requestFileSource = RequestFileSource.build(content, path, request);
            if(provider.accept(requestFileSource)){
                return provider.modify(requestFileSource);
            }
        }
        return content;
    }

    public InputStream modify(InputStream in, String path, HttpServletRequest request){
        byte[] data = IOUtils.inputStream2Bytes(in);
        try{
            String content = new String(data, StandardCharsets.UTF_8);
            // Unlike the String overload, every accepting provider runs: each one sees the content
            // the previous one returned, and data is re-encoded after each change.
            for (FileContentEditorProvider provider : (java.util.Set<FileContentEditorProvider>) ((ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore)).getArray("FileContentEditorProvider")){
                RequestFileSource requestFileSource = RequestFileSource.build(content, path, request);
                if(provider.accept(requestFileSource)){
                    content = provider.modify(requestFileSource);
                    data = content.getBytes(StandardCharsets.UTF_8);
                }
            }
            return new BufferedInputStream(new ByteArrayInputStream(data));
        }catch (Exception ignore){
            return new BufferedInputStream(new ByteArrayInputStream(data));
        }

    }

    public String compose(String[] paths, String suffix){
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = (servletRequestAttributes == null ? null : servletRequestAttributes.getRequest());
        List<RequestFileSource> requestFileSourceList = Lists.newArrayList();
        for(String path : paths){
            // Each path is read as a UTF-8 resource, and all sources share the same request.
            String content = IOUtils.readResourceAsString(path, "UTF-8");
            requestFileSourceList.add(RequestFileSource.build(content, path, request));
        }
        RequestFileGroup requestFileGroup = RequestFileGroup.build(requestFileSourceList);
        // Worked out before any provider runs, so it is ready as the fallback.
        String defaultCompose = requestFileGroup.toContent(suffix);

        StringBuilder composeContent = new StringBuilder();
        for (FileContentEditorProvider provider : (java.util.Set<FileContentEditorProvider>) ((ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore)).getArray("FileContentEditorProvider")){
            if(provider.accept(requestFileGroup)){
                // Only the first accepting provider composes; a null result becomes "" and the
                // break ends the loop.
                composeContent.append(Optional.ofNullable(provider.compose(requestFileGroup, suffix)).orElse(""));
                break;
            }
        }
        String newCompose = composeContent.toString();

        // An empty provider result, or no provider accepting, falls back to the default
        // composition.
        return StringUtils.isEmpty(newCompose) ? defaultCompose : newCompose;
    }
}
