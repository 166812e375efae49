/*
 * Serves GET requests under /file, either as a stored text resource or as text produced by a
 * generator class named in the path. After rejecting special characters and invalid paths, it
 * switches to a GZIP wrapper when getGZIPResponseWrapper returns one, then branches on the parsed
 * type. PLAIN reads the resource, optionally renders it, and passes it through the resource
 * provider's content modifier; CLASS loads the class, requires it to implement TextGenerator,
 * creates an instance and writes its text. Errors inside that work are logged rather than thrown,
 * and the wrapper is always finished.
 */
package com.fr.web.controller.common;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.gen.TextGenerator;
import com.fr.general.CommonIOUtils;
import com.fr.invoke.Reflect;
import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.utils.WebServiceUtils;
import com.fr.platform.scaffold.utils.WebUtil;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.ResourceType;
import com.fr.web.cache.ResourceCache;
import com.fr.web.core.gzip.GZIPResponseWrapper;
import com.fr.web.struct.category.FileType;
import com.fr.web.struct.category.ParserType;

import java.io.InputStream;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller("fileRequestService")
@RequestMapping("/file")
@LoginStatusChecker(required = false)
public class FileRequestService {

    private static final String HEADER_CACHE_CONTROL = "Cache-Control";

    /**
     * 31500000 seconds is about 364.6 days, so tagged responses may be cached for close to a year.
     */
    private static final String HEADER_CACHE_CONTROL_VALUE = "public, max-age=31500000";

    private static final String HEADER_PRAGMA = "Pragma";

    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    @ResourceCache
    public void getFile(HttpServletRequest req, HttpServletResponse res,
                        @RequestParam(value = "path") String path,
                        @RequestParam(value = "type", required = false) String type,
                        @RequestParam(value = "parser", required = false) String parser,
                        @RequestParam(value = "tag", required = false) String tag) throws Exception {
        // This check runs before the try block, so a rejected request throws
        // SpecialCharProhibitException to the caller instead of being logged below.
        if (WebServiceUtils.containSQLChars(path) || WebServiceUtils.containSQLChars(type) || WebServiceUtils.containSQLChars(parser) || WebServiceUtils.invalidFilePath(path)) {
            throw new SpecialCharProhibitException();
        }
        //获取压缩GZIP属性
        GZIPResponseWrapper wrappedResponse = WebServiceUtils.getGZIPResponseWrapper(req, res);
        if (wrappedResponse != null) {
            // Replacing res makes every later header and write, in both branches, go through the
            // compressing wrapper.
            res = wrappedResponse;
        }
        try {
            FileType fileType = FileType.parse(type);

            if (fileType == FileType.PLAIN) {
                ResourceType resourceType = WebUtil.setResourceContentType(path, res);

                // Only FILE resources are read and written here; for any other resource type this
                // method writes no body.
                if (resourceType == ResourceType.FILE) {
                    InputStream in = PlatformScaffold.getWebResourceProvider().readResourceByWeb(path);
                    if (in != null) {
                        ParserType parserType = ParserType.parse(parser);

                        String content;

                        // Dynamic content is rendered by the basic config provider, and in that
                        // case no long-term cache headers are set.
                        if (parserType == ParserType.DYNAMIC) {
                            //动态解析需要先读成字符串，再渲染
                            content = PlatformScaffold.getBasicConfigProvider().render(CommonIOUtils.inputStream2String(in, "UTF-8"));
                        } else {
                            //带 tag 的请求设置长期缓存
                            if (StringUtils.isNotEmpty(tag)) {
                                res.setHeader(HEADER_CACHE_CONTROL, HEADER_CACHE_CONTROL_VALUE);
                                res.setHeader(HEADER_PRAGMA, "");
                            }

                            content = CommonIOUtils.inputStream2String(in, "UTF-8");
                        }

                        PrintWriter writer = WebUtil.createPrintWriter(res);
                        writer.write(PlatformScaffold.getWebResourceProvider().dealWithFileContentModificator(content, req, path));
                        writer.flush();
                        writer.close();
                    }
                }
            } else if (fileType == FileType.CLASS) {

                String charset = PlatformScaffold.getBasicConfigProvider().getServerCharset();

                Class<?> generatorClass = PlatformScaffold.getReflectionProvider().classForName(path);
                // The subtype check comes before instantiation, so a class that is not a
                // TextGenerator is never constructed.
                if (!TextGenerator.class.isAssignableFrom(generatorClass)) {
                    throw new SpecialCharProhibitException();
                }

                TextGenerator generator = (TextGenerator) Reflect.on(generatorClass).create().get();

                res.setContentType(generator.mimeType() + ";charset=" + charset);

                String text = generator.text(req, res);
                PrintWriter writer = WebUtil.createPrintWriter(res);
                writer.write(text);
                writer.flush();
                writer.close();
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            if (wrappedResponse != null) {
                // Runs even after a logged exception, so compressed output begun before the error
                // is still completed.
                wrappedResponse.finishResponse();
            }
        }
    }
}
