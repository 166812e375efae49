/*
 * Static helpers for files, streams, zip archives, images and resources, much of it forwarded to
 * CommonIOUtils. Image loading runs from a path through getInputStream, which picks a URL
 * connection for http, https, ftp or sftp prefixes and readResource for anything else, then
 * decodes the bytes and stores the result in an image cache that is emptied when the servlet
 * context stops. readResource tries path transformers, a lazy reader, the classpath, the local
 * file system and finally the work resource, in that order. Zip writing goes through one recursive
 * method behind a small adaptor interface, and extraction by unZipFilesGBK checks each entry's
 * canonical path against the output directory.
 */
package com.fr.general;

import com.fr.cert.token.lang.Collections;
import com.fr.file.FileCommonUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.CodeUtils;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.ImageUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.ResourcePathTransformer;
import com.fr.stable.pinyin.ChineseHelper;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.resource.ResourceLoader;
import com.fr.stable.web.ServletContext;
import com.fr.stable.web.ServletContextAdapter;
import com.fr.third.guava.io.BaseEncoding;
import com.fr.workspace.WorkContext;
import com.fr.zip4j.core.ZipFile;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.channels.Channel;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jetbrains.annotations.Nullable;

/**
 * A utility class.
 */
public class IOUtils {
    
    static {
        // Registered once when the class is first loaded, so cached images are dropped when the
        // servlet context stops.
        ServletContext.addServletContextListener(new ServletContextAdapter() {
            @Override
            public void onServletStop() {
                removeAllImageCache();
            }
            
        });
    }
    
    public static boolean renameTo(File file1, File file2) {
        return CommonIOUtils.renameTo(file1, file2);
    }
    
    public static void renameToUncatchErr(File file1, File file2) throws Exception {
        CommonIOUtils.renameToUncatchErr(file1, file2);
    }
    
    public static void close(Closeable closeable) {
        CommonIOUtils.close(closeable);
    }
    
    /**
     * 关闭InputStream，有异常不抛出去。
     *
     * @param in InputStream
     */
    @Deprecated
    public static void close(InputStream in) {
        CommonIOUtils.close(in);
    }
    
    /**
     * 关闭OutputStream，有异常不抛出去。
     *
     * @param out OutputStream
     */
    @Deprecated
    public static void close(OutputStream out) {
        CommonIOUtils.close(out);
    }
    
    /**
     * 关闭Channel，有异常不抛出去。
     *
     * @param channel Channel
     */
    @Deprecated
    public static void close(Channel channel) {
        CommonIOUtils.close(channel);
    }
    
    /**
     * 合并文件内容
     *
     * @param array 文件路径
     * @param flag  分割符
     * @return 合并文件内容
     */
    public static String concatFiles(String[] array, char flag) {
        // With array {"a.js", "b.js"} and flag ',' the result is the text of a.js, a comma, then
        // the text of b.js. A resource that cannot be found adds an empty string, but its
        // separator is still written.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            sb.append(IOUtils.readResourceAsString(array[i]));
            // The separator goes only between items, so n paths produce n - 1 separators and an
            // empty array yields "".
            if (i < array.length - 1) {
                sb.append(flag);
            }
        }
        return sb.toString();
    }
    
    
    /**
     * 复制文件夹下的全部文件到另一个文件夹
     *
     * @param oldPathName 老的路径名字
     * @param newPathName 移动到那里
     * @throws IOException
     */
    public static void copyFilesInDirByPath(String oldPathName, String newPathName) throws IOException {
        CommonIOUtils.copyFilesInDirByPath(oldPathName, newPathName);
    }
    
    
    /**
     * 复制文件.
     *
     * @param src  源文件
     * @param dest 目的文件
     * @throws IOException 写文件异常
     */
    public static void copy(File src, File dest) throws IOException {
        CommonIOUtils.copy(src, dest);
    }
    
    public static void copy(InputStream is, String destFile, File file) throws IOException {
        CommonIOUtils.copy(is, destFile, file);
    }
    
    /**
     * 覆盖.
     *
     * @param srcFile  复制到destFile
     * @param destFile 被复制
     */
    public static void cover(File srcFile, File destFile) {
        CommonIOUtils.cover(srcFile, destFile);
    }
    
    /**
     * 复制二进制流到另一个流
     *
     * @param reader 二进制输入流
     * @param writer 二进制输出流
     * @throws IOException
     */
    public static void copyBinaryTo(InputStream reader, OutputStream writer) throws IOException {
        CommonIOUtils.copyBinaryTo(reader, writer);
    }
    
    /**
     * Zip out stream
     *
     * @param writer writer
     * @return ZipOutputStream
     * @throws Exception err
     */
    public static ZipOutputStream toZipOut(OutputStream writer) throws Exception {
        // Opens the single entry named ZIP_ENTRY_NAME before returning, so the caller writes the
        // payload straight into that entry; toZipIn expects exactly this layout.
        ZipOutputStream zipOut = new ZipOutputStream(writer);
        ZipEntry zipEntry = new ZipEntry(ZIP_ENTRY_NAME);
        zipOut.putNextEntry(zipEntry);
        return zipOut;
    }
    
    /**
     * Zip inputstream
     *
     * @param reader reader
     * @return ZipInputStream
     * @throws Exception err
     */
    public static ZipInputStream toZipIn(InputStream reader) throws Exception {
        // Reads only the first entry. The stream is returned positioned at that entry's data when
        // its name matches ZIP_ENTRY_NAME; any other first entry, or none at all, gives null.
        ZipInputStream zipIn = new ZipInputStream(reader);
        ZipEntry zipEntry = zipIn.getNextEntry();
        
        // 读取文件时,获取finereport_cpt.代表cpt
        if (zipEntry != null && ComparatorUtils.equals(ZIP_ENTRY_NAME, zipEntry.getName())) {
            return zipIn;
        }
        return null;
    }
    
    /**
     * 一个文件或文件夹压缩到Zip文件流
     *
     * @param zipOut 待写入的ZIP文件流
     * @param source 待写入的文件或文件夹
     * @throws Exception 写zip文件流异常
     */
    public static void zip(ZipOutputStream zipOut, File source) throws Exception {
        // A null entry name places the contents of a directory at the archive root without an
        // entry for the directory itself.
        zip(zipOut, source, null);
    }
    
    /**
     * 一个文件或文件夹压缩到指定名字的ZipEntry
     *
     * @param zipOut    待写入的ZIP文件流
     * @param source    待压缩的文件或文件夹
     * @param entryName 写入到Zip文件中后的压缩包名字,一般是名字不同的文件可以解决冲突
     * @throws Exception 写zip文件流异常
     */
    public static void zip(ZipOutputStream zipOut, File source, String entryName) throws Exception {
        // Wraps the java.util.zip stream so the shared recursive zip method can write to it.
        zip(createZipOutputStreamAdaptor(zipOut), source, entryName);
    }
    
    /**
     * 一个文件或文件夹压缩到Zip文件流
     *
     * @param zipOut 待写入的ZIP文件流
     * @param source 待写入的文件或文件夹
     * @throws Exception 写zip文件流异常
     */
    public static void zip(org.apache.tools.zip.ZipOutputStream zipOut, File source) throws Exception {
        zip(zipOut, source, null);
    }
    
    /**
     * 一个文件或文件夹压缩到指定名字的ZipEntry
     *
     * @param zipOut    待写入的ZIP文件流
     * @param source    待压缩的文件或文件夹
     * @param entryName 写入到Zip文件中后的压缩包名字,一般是名字不同的文件可以解决冲突
     * @throws Exception 写zip文件流异常
     */
    public static void zip(org.apache.tools.zip.ZipOutputStream zipOut, File source, String entryName) throws Exception {
        // Same as the java.util.zip overload but for the org.apache.tools.zip stream type; only
        // the adaptor differs.
        zip(createZipOutputStreamAdaptor(zipOut), source, entryName);
    }
    
    /**
     * Each adaptor forwards the three operations the recursive zip needs, creating the entry type
     * that matches the wrapped stream.
     */
    private static ZipOutputStreamAdaptor createZipOutputStreamAdaptor(final org.apache.tools.zip.ZipOutputStream out) {
        return new ZipOutputStreamAdaptor() {
            @Override
            public void putNextEntry(String name) throws IOException {
                out.putNextEntry(new org.apache.tools.zip.ZipEntry(name));
            }
            
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }
            
            @Override
            public void flush() throws IOException {
                out.flush();
            }
        };
    }
    
    private static ZipOutputStreamAdaptor createZipOutputStreamAdaptor(final ZipOutputStream out) {
        return new ZipOutputStreamAdaptor() {
            @Override
            public void putNextEntry(String name) throws IOException {
                out.putNextEntry(new ZipEntry(name));
            }
            
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }
            
            @Override
            public void flush() throws IOException {
                out.flush();
            }
        };
    }
    
    /**
     * 文件或文件夹压缩到Zip
     *
     * @param zipOut    Zip文件流
     * @param source    数据源文件或问文件夹
     * @param entryName 压缩包文件名字
     * @throws Exception 异常
     */
    private static void zip(ZipOutputStreamAdaptor zipOut, File source, String entryName) throws Exception {
        // Directories recurse and files are copied. For source dir "docs" holding "a.txt" and
        // entryName "x", the entries written are "x/" and then "x/a.txt".
        if (source.isDirectory()) {
            File[] files = source.listFiles();
            if (entryName != null) {
                // A non-null name gets its own directory entry ending in "/", so empty directories
                // still appear in the archive.
                zipOut.putNextEntry(entryName + "/");
            }
            // Builds the prefix for children: null or empty gives "" so children sit at the root,
            // otherwise the name plus "/".
            entryName = (entryName == null || entryName.length() == 0) ? "" : entryName + "/";
            // listFiles returns null when the directory cannot be read; in that case only the
            // directory entry is written.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    zip(zipOut, files[i], entryName + files[i].getName());
                }
            }
        } else {
            FineLoggerFactory.getLogger().info("compress files" + entryName);
            FileInputStream reader = null;
            try {
                // The entry must be opened before any bytes are written, because writes go to the
                // entry opened last.
                zipOut.putNextEntry(entryName);
                reader = new FileInputStream(source);
                // Copies in 1024-byte chunks. The loop stops when read returns 0 or -1, and each
                // chunk writes only the readD bytes actually read.
                byte[] bytes = new byte[1024];
                int readD = 0;
                while ((readD = reader.read(bytes)) > 0) {
                    zipOut.write(bytes, 0, readD);
                }
                reader.close();
                zipOut.flush();
            } finally {
                // Closes the reader again if an exception skipped the close inside the try; a
                // second close after success does nothing harmful for FileInputStream.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }
    
    /**
     * ZIP输出流的适配器.
     */
    private interface ZipOutputStreamAdaptor {
        /**
         * Lets one recursive zip method serve both java.util.zip and org.apache.tools.zip output
         * streams, which have no shared supertype for these calls.
         */
        void putNextEntry(String name) throws IOException;
        
        void write(byte[] data, int offset, int length) throws IOException;
        
        void flush() throws IOException;
    }
    
    /**
     * Unzip一个文件.
     *
     * @param source 数据源文件
     * @param target 目标文件的相对路径
     */
    public static void unzip(File source, String target) {
        unzip(source, target, null);
    }
    
    /**
     * Unzip一个文件.
     *
     * @param source 数据源文件
     * @param target 目标文件的相对路径
     * @param code   编码
     */
    public static void unzip(File source, String target, String code) {
        try {
            FineLoggerFactory.getLogger().info("start unzip file:" + FileCommonUtils.getAbsolutePath(source));
            // Extraction uses the zip4j ZipFile. The file-name charset is set only when code is
            // non-empty, otherwise the zip4j default applies.
            ZipFile zipFile = new ZipFile(source);
            if (StringUtils.isNotEmpty(code)) {
                zipFile.setFileNameCharset(code);
            }
            zipFile.extractAll(target);
            FineLoggerFactory.getLogger().info("unzip file:" + FileCommonUtils.getAbsolutePath(source) + " finished");
        } catch (Exception e) {
            // Failures are logged and not rethrown, so the caller cannot tell from this method
            // whether extraction finished.
            FineLoggerFactory.getLogger().error("error when unzip:" + e.getMessage(), e);
        }
    }
    
    /**
     * 打开windows文件夹
     *
     * @param path 文件路径
     */
    public static void openWindowsFolder(String path) {
        CommonIOUtils.openWindowsFolder(path);
    }
    
    /**
     * 把数据从字节流中读取到字符串中
     *
     * @param input 输入流
     * @return 字符串
     * @throws UnsupportedEncodingException
     */
    public static String inputStream2String(InputStream input) throws UnsupportedEncodingException {
        return CommonIOUtils.inputStream2String(input);
    }
    
    /**
     * 把数据从字节流中读取到字符串中
     *
     * @param input   输入流
     * @param charset 编码
     * @return 字符串
     * @throws UnsupportedEncodingException
     */
    public static String inputStream2String(InputStream input, String charset) throws UnsupportedEncodingException {
        return CommonIOUtils.inputStream2String(input, charset);
    }
    
    /**
     * InputStream转bytes
     *
     * @param source 源
     * @return 转换后的数据
     */
    public static byte[] inputStream2Bytes(InputStream source) {
        return CommonIOUtils.inputStream2Bytes(source);
    }
    
    /**
     * 字符数据流到另一个字符数据流的复制.
     *
     * @param in  输入字符流
     * @param out 输出字符流
     * @throws IOException IO异常.
     */
    public static void copyCharTo(Reader in, Writer out) throws IOException {
        CommonIOUtils.copyCharTo(in, out);
    }
    
    /**
     * 根据path读取图片，有缓存机制
     *
     * @param path 图片路径
     * @return 图片数据
     */
    public static BufferedImage readImageWithCache(String path) {
        return readImage(path, true);
    }
    
    /**
     * 直接从缓存中读取图片。可能返回null 如果图片实在是无法获取的话
     *
     * @param imagePath 图片路径
     * @return 图片数据
     */
    public static BufferedImage readCacheImage(String imagePath) {
        return CommonIOUtils.readCacheImage(imagePath);
    }
    
    /**
     * Lookup order is cache, then stream, then decode. A missing stream returns null, while a
     * stream that fails to decode returns ImageUtils' empty image, so callers see null only when
     * nothing could be opened.
     */
    private static BufferedImage readImage(String path, boolean isCacheNeeded) {
        BufferedImage image = null;
        
        // 直接找缓存
        if (isCacheNeeded) {
            // The cache is keyed by the path string exactly as given, so "a.png" and "/a.png" are
            // cached separately.
            image = readCacheImage(path);
        }
        
        if (image != null) {
            return image;
        }
        
        // 通过其他渠道读取图片流
        InputStream inputStream = getInputStream(path);
        if (inputStream == null) {
            return null;
        }
        
        BufferedImage bufferedImage = null;
        try {
            bufferedImage = readImage(inputStream);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            // Closed in finally so the stream is released even when decoding throws.
            close(inputStream);
        }
        
        // Only successfully decoded images are cached; the empty fallback image is never stored,
        // so a later call tries the path again.
        if (isCacheNeeded && path != null && bufferedImage != null) {
            CommonIOUtils.putCacheImage(path, bufferedImage);
        }
        
        return bufferedImage != null ? bufferedImage : ImageUtils.getEmptyBufferedImage();
    }
    
    /**
     * 读取图像数据，带缓存
     *
     * @param path 图片路径
     * @return 图片数据
     */
    public static ImageWithSuffix readImageWithSuffixCache(String path) {
        return readImageWithSuffix(path, true);
    }
    
    /**
     * 读取图像数据，不带缓存
     *
     * @param path 图片路径
     * @return 图片数据
     */
    public static ImageWithSuffix readImageWithSuffix(String path) {
        return readImageWithSuffix(path, false);
    }
    
    /**
     * A cached entry counts as a hit only when it is an ImageWithSuffix; a plain BufferedImage
     * cached by readImageWithCache under the same path is ignored and the image is read again.
     */
    private static ImageWithSuffix readImageWithSuffix(String path, boolean isCacheNeeded) {
        if (isCacheNeeded) {
            BufferedImage image = readCacheImage(path);
            if (image instanceof ImageWithSuffix) {
                return (ImageWithSuffix) image;
            }
        }
        InputStream inputStream = getInputStream(path);
        if (inputStream == null) {
            return null;
        }
        
        ImageWithSuffix bufferedImage = null;
        try {
            // The whole stream is read into memory first, because ImageWithSuffix.build works on a
            // byte array.
            bufferedImage = ImageWithSuffix.build(inputStream2Bytes(inputStream));
            if (null == bufferedImage) {
                FineLoggerFactory.getLogger().debug("image is null! image path:" + path);
                // 空图片不放入缓存
                return ImageWithSuffix.build(CoreGraphHelper.createBufferedImage(0, 0), getSuffix(path));
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        // Reached both after a successful build and after a caught exception, in which case
        // bufferedImage is still null when it is stored and returned.
        if (isCacheNeeded) {
            CommonIOUtils.putCacheImage(path, bufferedImage);
        }
        return bufferedImage;
    }
    
    @Nullable
    public static InputStream getInputStream(String path) {
        InputStream inputStream;
        if (isOnlineUrl(path)) {
            inputStream = getOnlineInputStream(path);
        } else {
            inputStream = getProjectInputStream(path);
        }
        return inputStream;
    }
    
    @Nullable
    public static InputStream getProjectInputStream(String path) {
        return IOUtils.readResource(path);
    }
    
    @Nullable
    public static InputStream getOnlineInputStream(String urlStr) {
        // Non-URL strings return null here rather than being passed to the URL constructor.
        if (!isOnlineUrl(urlStr)) {
            return null;
        }
        InputStream inputStream = null;
        try {
            // A malformed URL or failed connection is logged and gives null.
            inputStream = getOnlineInputStream(new URL(urlStr));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return inputStream;
    }
    
    /**
     * 获取在线图片流
     *
     * @param url 图片路径
     * @return 图片流
     */
    private static InputStream getOnlineInputStream(URL url) {
        // Opening the connection and reading the header fields sends the request. The status line
        // sits under the null key of the header map, for example "HTTP/1.1 302 Found".
        InputStream inputStream = null;
        try {
            URLConnection urlConnection = url.openConnection();
            
            Map<String, List<String>> requestProperties = urlConnection.getHeaderFields();
            if (!Collections.isEmpty(requestProperties)) {
                List<String> list = requestProperties.get(null);
                if (!Collections.isEmpty(list)) {
                    String code = list.get(0);
                    // 重定向
                    if (isRedirectState(code)) {
                        List<String> urlList = requestProperties.get("Location");
                        if (!Collections.isEmpty(urlList)) {
                            // 连接重定向url
                            disconnect(urlConnection);
                            urlConnection = getRedirectedUrl(new URL(urlList.get(0)), 1).openConnection();
                        }
                    } else if (code.contains("400") || code.contains("404")) {
                        String str = url.toString();
                        StringBuffer sb = new StringBuffer();
                        int len = str.length();
                        for (int i = 0; i < len; i++) {
                            char tempC = str.charAt(i);
                            if (ChineseHelper.isChineseCharacter(tempC) || tempC == ' ') {
                                sb.append(URLEncoder.encode(String.valueOf(tempC), "UTF-8"));
                            } else {
                                sb.append(tempC);
                            }
                        }
                        disconnect(urlConnection);
                        urlConnection = new URL(sb.toString()).openConnection();
                    }
                }
            }
            // Reads from whichever connection is current at this point: the original, the
            // redirected one, or the re-encoded one.
            inputStream = urlConnection.getInputStream();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return inputStream;
    }
    
    /**
     * Only HTTP connections have disconnect; other connection types, such as ftp, are left as they
     * are.
     */
    private static void disconnect(URLConnection connection) {
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }
    
    /**
     * Url状态码是否属于重定向状态码.
     *
     * @param code 状态码
     * @return 是否重定向状态码
     */
    private static boolean isRedirectState(String code) {
        // Matches by substring, so any status line containing 301, 302, 307 or 308 counts, for
        // example "HTTP/1.1 301 Moved Permanently".
        if (StringUtils.isEmpty(code)) {
            return false;
        }
        if (code.contains("301") || code.contains("302") || code.contains("307") || code.contains("308")) {
            return true;
        }
        return false;
    }
    
    /**
     * 获取重定向Url.
     *
     * @param url          url
     * @param redirectTime 重定向次数
     * @return 重定向Url
     */
    private static URL getRedirectedUrl(URL url, int redirectTime) {
        // Recursion stops at URL_MAX_REDIRECT_TIME. Starting from 1, as in getOnlineInputStream,
        // at most 19 URLs are probed here before the last one is returned without being opened.
        if (redirectTime >= URL_MAX_REDIRECT_TIME) {
            return url;
        }
        try {
            // Each hop opens a connection only to read its headers and then disconnects; the body
            // is read later by the caller.
            URLConnection urlConnection = url.openConnection();
            Map<String, List<String>> requestProperties = urlConnection.getHeaderFields();
            disconnect(urlConnection);
            if (Collections.isEmpty(requestProperties)) {
                return url;
            }
            List<String> list = requestProperties.get(null);
            if (Collections.isEmpty(list)) {
                return url;
            }
            String code = list.get(0);
            // Repeats the redirect test of isRedirectState inline. A status outside the four
            // redirect codes means this URL is the final one.
            if (code == null || (!code.contains("301") && !code.contains("302") && !code.contains("307") && !code.contains("308"))) {
                return url;
            }
            List<String> urlList = requestProperties.get("Location");
            if (Collections.isEmpty(urlList)) {
                return url;
            }
            return getRedirectedUrl(new URL(urlList.get(0)), redirectTime + 1);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return url;
    }
    
    /**
     * 获取Image类型（默认兼容）
     *
     * @param byteArray byteArray
     * @return String,image后缀
     */
    public static String getImageTypeByImageReader(byte[] byteArray) {
        try {
            // The format is taken from the first ImageIO reader that recognises the bytes, for
            // example "png". The stream is closed by try-with-resources, and "" is returned when
            // no reader matches or anything throws.
            ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(byteArray));
            try (ImageInputStream autoClosedIIS = iis) {
                Iterator<ImageReader> iter = ImageIO.getImageReaders(autoClosedIIS);
                while (iter.hasNext()) {
                    ImageReader reader = iter.next();
                    return reader.getFormatName();
                }
            }
        } catch (Exception ignored) {
        
        }
        return "";
    }
    
    private static String getSuffix(String path) {
        // Returns the text after the last dot, for example "png" for "a/b.png". A path with no dot
        // comes back unchanged, and a path made only of dots gives "".
        String[] array = path.split("\\.");
        return array.length > 0 ? array[array.length - 1] : "";
    }
    
    public static boolean isOnlineUrl(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        
        path = path.toLowerCase(Locale.ROOT);
        return path.startsWith("http:") || path.startsWith("https:") || path.startsWith("ftp:") || path.startsWith("sftp:");
    }
    
    /**
     * 读取含有中文路径的文件流
     *
     * @param path 路径
     * @return 数据流
     */
    @Deprecated
    public static InputStream readFromChinesePath(String path) {
        InputStream in = null;
        try {
            StringBuffer sb = new StringBuffer();
            int len = path.length();
            // Uses the same encoding as the 400/404 retry: Chinese characters and spaces are
            // URL-encoded as UTF-8 and every other character is kept.
            for (int i = 0; i < len; i++) {
                char c = path.charAt(i);
                if (ChineseHelper.isChineseCharacter(c) || c == ' ') {
                    sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
                } else {
                    sb.append(c);
                }
            }
            // The path must already be a full URL with a scheme; otherwise the URL constructor
            // throws and the method logs and returns null.
            URL url = new URL(sb.toString());
            in = url.openStream();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return in;
    }
    
    /**
     * 读取图像数据，不带缓存
     *
     * @param path 图片路径
     * @return 图片对象
     */
    public static BufferedImage readImage(String path) {
        return readImage(path, false);
    }
    
    /**
     * 读取图像数据
     *
     * @param path 图片路径
     * @return 图片数据
     */
    public static Icon readIcon(String path) {
        // readImageWithCache gives null only when no stream could be opened; an image that fails
        // to decode still produces an icon, built from the empty image.
        BufferedImage image = readImageWithCache(path);
        if (image == null) {
            FineLoggerFactory.getLogger().error(path);
            return new ImageIcon();
        } else {
            return new ImageIcon(image);
        }
    }
    
    /**
     * 删除所有的图片缓存
     */
    public static int removeAllImageCache() {
        return CommonIOUtils.removeAllImageCache();
    }
    
    /**
     * 从输入流读取图片
     *
     * @param in 输入流
     * @return 图像
     * @throws IOException 图像获取失败
     */
    public static BufferedImage readImage(InputStream in) throws IOException {
        return CommonIOUtils.readImage(in);
    }
    
    private static boolean checkPrivilege(String path) {
        // Returns true when the path contains no ".." and does not end in ".xml" or ".cpt";
        // readResource hands out a found stream directly only in that case.
        return (path.indexOf("..") == -1) && (!path.endsWith(".xml")) && (!path.endsWith(".cpt"));
    }
    
    /**
     * 读取资源文件
     *
     * @param path 资源路径
     * @return InputStream 返回输入流
     */
    public static InputStream readResource(String path) {
        // Null or empty paths return null at once, before any transformer or reader is consulted.
        if (path == null || path.length() <= 0) {
            return null;
        }
        
        // transformPath returns its input when no transformer accepts the path, so the fallback to
        // the original path mainly applies when a transformer returns an empty result.
        String transformedPath = transformPath(path);
        
        if (StringUtils.isNotEmpty(transformedPath)) {
            path = transformedPath;
        }
        
        InputStream is = null;
        // The lazy reader is skipped in debug mode, so resources are then read through the class
        // loader every time.
        if (!StableUtils.isDebug()) {
            is = LazyResourceReader.getInstance().readResource(path);
        }
        
        if (is == null) {
            // A leading "/" is added when missing so the lookup is absolute from the classpath
            // root, for example "com/fr/a.png" becomes "/com/fr/a.png".
            if (path.startsWith("/")) {
                is = getResourceAsStream(path, GeneralUtils.class);
            } else {
                is = getResourceAsStream("/" + path, GeneralUtils.class);
            }
        }
        
        if (is != null && checkPrivilege(path)) {
            return is;
        }
        // A classpath stream found for a path that fails checkPrivilege is closed and not
        // returned, so ".xml", ".cpt" and ".." paths always go on to the file and embedded
        // lookups.
        if (is != null) {
            close(is);
        }
        
        try {
            // 先找本地文件，找不到再读嵌入的资源
            File f = new File(path);
            // A path that exists as a local file, relative to the working directory or absolute,
            // is opened directly.
            if (f.exists()) {
                return new FileInputStream(path);
            } else {
                return checkEmbered(path);
            }
        } catch (SecurityException se) {
            // A SecurityException gives null, while any other failure, such as an unreadable
            // existing file, is rethrown wrapped in a RuntimeException.
            return null;
        } catch (Exception exc) {
            throw new RuntimeException(exc);
        }
    }
    
    private static String transformPath(String path) {
        // Returns the result of the first transformer that accepts the path. The transformers come
        // from a HashSet, so when several accept the same path, which one wins is not fixed.
        for (ResourcePathTransformer transformer : getResourcePathTransformers()) {
            if (transformer.accept(path)) {
                return transformer.transform(path);
            }
        }
        return path;
    }
    
    @SuppressWarnings("unchecked")
    private static Set<ResourcePathTransformer> getResourcePathTransformers() {
        // Collected again on every call from two sources, the extra class manager and the marked
        // objects; the set merges an instance that appears in both.
        Set<ResourcePathTransformer> markTransformers = new HashSet<ResourcePathTransformer>();
        ExtraClassManagerProvider extraClassManager = StableFactory.getExtraClassManager();
        if (extraClassManager != null) {
            markTransformers.addAll((Collection<? extends ResourcePathTransformer>) extraClassManager.getArray("ResourcePathTransformer"));
        }
        markTransformers.addAll(
                Arrays.asList(StableFactory.getMarkedObjectsFromCollection("ResourcePathTransformer", ResourcePathTransformer.class)));
        return markTransformers;
    }
    
    /**
     * 已经被嵌入，读出嵌入信息
     *
     * @param path 路径
     * @return 数据流
     */
    private static InputStream checkEmbered(String path) {
        ByteArrayInputStream bs = null;
        try {
            // Only ".cpt" and ".xml" paths are looked up, under "reportlets" and "resources" of
            // the work resource; any other path gives null.
            if (path.endsWith(".cpt")) {
                byte[] byteArr = WorkContext.getWorkResource().readFully(StableUtils.pathJoin("reportlets", path));
                bs = new ByteArrayInputStream(byteArr);
            }
            if (path.endsWith(".xml")) {
                byte[] byteArr = WorkContext.getWorkResource().readFully((StableUtils.pathJoin("resources", path)));
                bs = new ByteArrayInputStream(byteArr);
            }
            if (bs == null) {
                return bs;
            }
            // The content is read as UTF-8 text, passed through CodeUtils.passwordEncode, and
            // handed back as a stream of UTF-8 bytes, so callers get the encoded text rather than
            // the raw file.
            String text = IOUtils.inputStream2String(bs, "UTF-8");
            String base64 = CodeUtils.passwordEncode(text);
            bs = new ByteArrayInputStream(base64.getBytes("UTF-8"));
        } catch (Exception e) {
            //nothing
        }
        // Any exception is swallowed and whatever bs holds at that moment is returned: null if the
        // read failed, or the earlier stream if a later step failed.
        return bs;
    }
    
    /**
     * 封装的图片写操作
     *
     * @param image  图片
     * @param format 图片格式
     * @param output 输出流
     * @deprecated 请使用ImageUtils中的方法
     */
    @Deprecated
    public static void writeImage(Image image, String format, OutputStream output) {
        ImageUtils.writeImage(image, format, output);
    }
    
    /**
     * 读取文本文件并转换成字符串
     *
     * @param path 路径
     * @return 读取文本内容
     */
    public static String readResourceAsString(String path) {
        return readResourceAsString(path, "UTF-8");
    }
    
    /**
     * 读取文本文件并转换成字符串
     *
     * @param path    路径
     * @param charset 编码
     * @return 读取文本内容
     */
    public static String readResourceAsString(String path, String charset) {
        StringBuffer sb = new StringBuffer();
        InputStream inputStream = readResource(path);
        if (inputStream != null) {
            try {
                // The charset applies only to this decoding; an unknown charset name is logged and
                // the result stays empty.
                BufferedReader bufRead = new BufferedReader(new InputStreamReader(inputStream, charset));
                
                String line;
                while ((line = bufRead.readLine()) != null) {
                    
                    // Lines are joined with '\n' and no newline is added after the last, so
                    // "a\r\nb\n" gives "a\nb". Leading empty lines are dropped, because a
                    // separator is added only once the buffer is non-empty.
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(line);
                }
                
            } catch (UnsupportedEncodingException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }
        
        // Returns "" when the resource is missing, so callers cannot tell a missing file from an
        // empty one.
        return sb.toString();
    }
    
    /**
     * 根据路径下载图片，使用缓存
     *
     * @param path 路径
     * @return 图片
     */
    public static BufferedImage downloadImageFromUrl(String path) {
        BufferedImage image = null;
        try {
            // The cast holds because readImageFromPath only returns BufferedImage values.
            // Exceptions are logged and give null.
            image = (BufferedImage) readImageFromPath(path, true);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return image;
    }
    
    /**
     * 根据路径读取图片（网络|服务器）
     *
     * @param path     路径
     * @param useCache 是否使用缓存
     * @return 返回读取的图片
     */
    private static Image readImageFromPath(String path, boolean useCache) {
        BufferedImage image = null;
        String templateName = path;
        // Removes one trailing "/" or "\" and then trims, so "img/a.png/ " becomes "img/a.png/"
        // and keeps its slash, because the trim comes after the slash check.
        if (templateName.endsWith("/") || templateName.endsWith("\\")) {
            templateName = templateName.substring(0, path.length() - 1);
        }
        templateName = templateName.trim();
        image = getBufferedImage(useCache, templateName);
        // Second attempt: the name is resolved against the parent of the current workspace path,
        // for example workspace "/data/env" and name "a.png" give "/data/a.png".
        if (image == null) {// 尝试去template的目录下去找
            if (WorkContext.getCurrent() != null && StringUtils.isNotBlank(templateName)) {
                String temp = StableUtils.pathJoin(new File(WorkContext.getCurrent().getPath()).getParent(), templateName);
                image = getBufferedImage(useCache, temp);
            }
        }
        return image;
    }
    
    private static BufferedImage getBufferedImage(boolean useCache, String temp) {
        BufferedImage image = null;
        // With caching, the cache is checked here and then readImageWithCache checks it again
        // before reading; without caching, readImage bypasses the cache both ways.
        if (useCache) {
            image = readCacheImage(temp);
            if (image != null) {
                return image;
            }
            image = readImageWithCache(temp);
        } else {
            image = readImage(temp);
        }
        return image;
    }
    
    // 以GBK编码解压zip文件到指定目录
    public static boolean unZipFilesGBK(String zipFileString, String outPathString) throws Exception {
        // Sets a JVM-wide system property from sun.jnu.encoding, which affects every later zip
        // read in the process, not only this call.
        System.setProperty("sun.zip.encoding", System.getProperty("sun.jnu.encoding"));
        org.apache.tools.zip.ZipFile zipFile = null;
        try {
            // The output directory is deleted and recreated first, so anything already in it is
            // lost even if extraction then fails.
            StableUtils.deleteFile(new File(outPathString));
            new File(outPathString).mkdirs();
            File f = new File(zipFileString);
            // Entry names are decoded as GBK. Opening the ZipFile before the existence check means
            // a missing file throws here and the method returns false.
            zipFile = new org.apache.tools.zip.ZipFile(zipFileString, "GBK");
            if ((f.exists()) || (f.length() > 0)) {
                String strPath;
                strPath = FileCommonUtils.getAbsolutePath(new File(outPathString));
                @SuppressWarnings("unchecked")
                Enumeration<org.apache.tools.zip.ZipEntry> e = zipFile.getEntries();
                while (e.hasMoreElements()) {
                    org.apache.tools.zip.ZipEntry zipEnt = e.nextElement();
                    String szName = zipEnt.getName();
                    if (zipEnt.isDirectory()) {
                        String strDirPath = strPath + File.separator + szName;
                        // Each directory entry is resolved and checked against the output root
                        // before it is created.
                        checkEntryInsideDir(strPath, strDirPath);
                        File dir = new File(strDirPath);
                        dir.mkdirs();
                    } else {
                        InputStream in = zipFile.getInputStream(zipEnt);
                        int c;
                        BufferedInputStream bos = new BufferedInputStream(in);
                        String strFilePath = zipEnt.getName();
                        String strAbsPathFileName = strPath + File.separator + strFilePath;
                        // The check runs before any parent directory or file is created; an entry
                        // outside the root throws, and the outer catch returns false, leaving
                        // entries extracted before it in place.
                        checkEntryInsideDir(strPath, strAbsPathFileName);
                        String strCycle = strFilePath;
                        // 逐级创建父目录
                        for (int i = 0; i < strCycle.length(); i++) {
                            String sChar = "/";
                            String sTemp = strCycle.substring(i, i + 1);
                            if (sTemp.equalsIgnoreCase(sChar)) {
                                String strDirName = strPath + File.separator + strCycle.substring(0, i);
                                File f1 = new File(strDirName);
                                if (!f1.exists()) {
                                    f1.mkdir();
                                }
                            }
                        }
                        // The entry stream and both output streams are closed by
                        // try-with-resources, even when a copy fails.
                        try (InputStream autoClosedIn = in;
                             FileOutputStream out = new FileOutputStream(strAbsPathFileName);
                             BufferedOutputStream bos1 = new BufferedOutputStream(out)) {
                            // Copies one byte at a time; the buffered streams on both sides keep
                            // this from becoming one system call per byte.
                            while ((c = bos.read()) != -1) {
                                bos1.write((byte) c);
                            }
                        }
                    }
                }
                return true;
            } else {
                throw new Exception("no zip file!");
            }
        } catch (Exception err) {
            // Every failure, including an entry outside the target directory, turns into false,
            // and the exception is not logged.
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                    // ignore
                }
            }
        }
    }
    
    /**
     * Extracts one file entry under strPath using the same containment check and parent-creation
     * loop as unZipFilesGBK; the caller must close the zip file.
     */
    private static void unzipFile(org.apache.tools.zip.ZipFile zipFile, String strPath, org.apache.tools.zip.ZipEntry zipEnt) throws IOException {
        checkEntryInsideDir(strPath, strPath + File.separator + zipEnt.getName());
        int c;
        
        InputStream in = zipFile.getInputStream(zipEnt);
        
        BufferedInputStream bos = new BufferedInputStream(in);
        
        String strFilePath = zipEnt.getName();
        
        String strAbsPathFileName = strPath + File.separator + strFilePath;
        String strCycle = strFilePath;
        // 逐级创建父目录
        for (int i = 0; i < strCycle.length(); i++) {
            String sChar = "/";
            String sTemp = strCycle.substring(i, i + 1);
            if (sTemp.equalsIgnoreCase(sChar)) {
                String strDirName = strPath + File.separator + strCycle.substring(0, i);
                File f1 = new File(strDirName);
                if (!f1.exists()) {
                    f1.mkdir();
                }
            }
        }
        // Only the output streams are managed here; the entry stream in stays open after the copy.
        try (FileOutputStream out = new FileOutputStream(strAbsPathFileName);
             BufferedOutputStream bos1 = new BufferedOutputStream(out)) {
            while ((c = bos.read()) != -1) {
                bos1.write((byte) c);
            }
        }
    }
    
    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. With base "/out",
     * an entry "../etc/x" resolves to "/etc/x" and throws. The separator added to the prefix stops
     * "/outside/x" from passing as inside "/out".
     */
    private static void checkEntryInsideDir(String basePath, String targetPath) throws IOException {
        String base = new File(basePath).getCanonicalPath();
        String target = new File(targetPath).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("zip entry is outside of target dir: " + targetPath);
        }
    }
    
    public static byte[] base64Decode(String content) {
        // Decodes standard Base64 with Guava; malformed input makes Guava throw
        // IllegalArgumentException.
        return BaseEncoding.base64().decode(content);
    }
    
    /**
     * These four resource methods pass the name and class straight to ResourceLoader, so lookup
     * rules and null results are those of ResourceLoader.
     */
    public static URL getResource(String name, Class<?> c) {
        return ResourceLoader.getResource(name, c);
    }
    
    public static ResourceBundle getBundle(String baseName, Locale locale, Class<?> c) {
        return ResourceLoader.getBundle(baseName, locale, c);
    }
    
    public static InputStream getResourceAsStream(String name, Class<?> c){
        return ResourceLoader.getResourceAsStream(name, c);
    }
    
    public static Enumeration<URL> getResources(String name, Class<?> c) throws IOException{
        return ResourceLoader.getResources(name, c);
    }
    
    /**
     * toZipOut writes its single entry under this name, and toZipIn accepts a stream only when its
     * first entry has this name.
     */
    private static final String ZIP_ENTRY_NAME = "finereport_cpt";
    
    /**
     * TW_MB below is derived from this value.
     */
    public static final int ONE_MB = 1024;
    
    /**
     * Evaluates to 32 * 1024 = 32768.
     */
    public static final int TW_MB = 32 * ONE_MB;
    
    /**
     * Upper bound on the hop counter in getRedirectedUrl, which stops following Location headers
     * once the counter reaches it.
     */
    private static final int URL_MAX_REDIRECT_TIME = 20;
    
}
