/*
 * Builds an identifier string from the reportlets folder. It walks the folder recursively and
 * collects the name, byte size and one sampled character of each .cpt and .frm file. It then
 * samples the joined text at fixed positions, appends the total byte size and hex-encodes the
 * result with DesUtils. The value is cached in a static field. A task scheduled when the servlet
 * starts resets that cache every two days so the next call rebuilds it, and servlet stop shuts the
 * scheduler down.
 */
package com.fr.general;

import com.fr.cache.list.IntList;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.file.FileCommonUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.module.ModuleContext;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.ServletContext;
import com.fr.stable.web.ServletContextAdapter;
import com.fr.workspace.WorkContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 根据复杂的规则生成部分报表内容的摘要，作为应用标识使用。
 *
 */
public class AppContentGenerator {

    private static final int THIRTY = 30;
    private static final int TWO = 2;
    private static final int THIRD = 3;
    private static final int ITEARTOR_TIMES = 4;
    private static final int PROJECT_CONTENT_SIZE = 24;

    /**
     * Null while the servlet is stopped; initTimer uses this to avoid starting a second scheduler.
     */
    private static ScheduledExecutorService SCHEDULE_GENERATE_APPCONTENT;

    /**
     * Null means not built yet or reset by the timer; it also stays null after a failed build, so
     * each call tries again.
     */
    private static String app_content;

    static {
        ServletContext.addServletContextListener(new ServletContextAdapter() {
            @Override
            public void onServletStop() {
                if (SCHEDULE_GENERATE_APPCONTENT != null) {
                    SCHEDULE_GENERATE_APPCONTENT.shutdown();
                    SCHEDULE_GENERATE_APPCONTENT = null;
                }
            }

            @Override
            public void onServletStart() {
                initTimer();
            }
        });
    }

    private static void initTimer() {
        if (SCHEDULE_GENERATE_APPCONTENT != null) {
            return;
        }
        SCHEDULE_GENERATE_APPCONTENT = ModuleContext.getExecutor().newSingleThreadScheduledExecutor(new NamedThreadFactory("SCHEDULE_GENERATE_APPCONTENT"));
        SCHEDULE_GENERATE_APPCONTENT.scheduleAtFixedRate(new Runnable() {
             @Override
             public void run() {
                 // Only drops the cached value; the rebuild happens on the next generateAppContent
                 // call.
                 app_content = null;
             }
         }, TWO, TWO, TimeUnit.DAYS);
    }

    /**
     * 根据复杂的规则生成制定标识符。
     *
     * @return 标识符文本
     */
    public static String generateAppContent() {
        if (app_content != null) {
            return app_content;
        }

        initAppContent();

        return app_content;
    }

    private static void initAppContent() {
        // 获取报表根目录
        String projectPath = getReportletsPath();

        try {
            ContentInfo info = new ContentInfo();
            // 初始化报表内容
            initProjectContentStr(projectPath, info);

            String reduceProjectContentStr = getReduceProjectContentStr(info.getContent());
            // The total size is appended as decimal digits after the sample, e.g. sample abc with
            // 2048 bytes gives abc2048 before encoding.
            app_content = DesUtils.encodeWithHex(reduceProjectContentStr + info.getTotalSize());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    public static String getReportletsPath() {
        return StableUtils.pathJoin(WorkContext.getCurrent().getPath(), "reportlets");
    }

    // 初始化报表内容
    private static void initProjectContentStr(String projectPath, ContentInfo info) throws Exception {
        // listFiles returns null for a missing or unreadable folder, which then adds nothing; its
        // order is not specified, and the result depends on that order.
        File[] filearray = new File(projectPath).listFiles();
        if (filearray == null) {
            return;
        }

        // 根据复杂的规则拼接字符串
        for (File file : filearray) {
            String fileName = file.getName();
            if (file.isDirectory()) {
                // 获取子目录路径
                String subPath = FileCommonUtils.getAbsolutePath(file);
                // 递归拼接
                initProjectContentStr(subPath, info);
            }
            // 仅适用于文件下的 cpt 和 frm
            if (file.isFile()) {
                // Entries are handled in listing order, with subfolders expanded in place, so
                // their files land between the files of the parent.
                appendFileContent(fileName, info, file);
            }

        }
    }

    public static boolean invalidSuffix(String fileName) {
        // The suffix check is case-sensitive, so a name such as A.CPT is ignored.
        return !fileName.endsWith(".cpt") && !fileName.endsWith(".frm");
    }

    private static void appendFileContent(String fileName, ContentInfo info, File file) throws Exception {
        // 只对cpt,frm才进行处理
        if (invalidSuffix(fileName)) {
            return;
        }
        //将cpt、frm文件名拼接
        info.append(fileName);
        //cpt, frm文件大小拼接
        info.add(file.length());
        //读取指定位置的字符串
        String str = getTheAppointedStr(file);
        if (StringUtils.isNotEmpty(str)) {
            //指定区域的字符拼接
            info.append(str);
        }
    }

    private static String getTheAppointedStr(File file) throws Exception {
        // Uses the platform default charset to read the file.
        InputStreamReader inputStream = new InputStreamReader(new FileInputStream(file));
        // 通过BufferedReader进行“输入”
        BufferedReader br = new BufferedReader(inputStream);

        int behirdLinesNum = 0;
        String theAppointedStr="";
        try {
            while ((theAppointedStr = br.readLine()) != null) {
                behirdLinesNum++;
                // From the 30th line on, the first non-empty line gives its third character, or
                // its last when shorter; e.g. ab gives b and abcdef gives c.
                if (behirdLinesNum >= THIRTY) {
                    int length = theAppointedStr.length();
                    int start = Math.min(length, THIRD);
                    if (start > 0) {
                        return String.valueOf(theAppointedStr.charAt(start - 1));
                    }
                }
            }
            // Reached only when no such line exists, and then the value is null, which the caller
            // skips as empty.
            return theAppointedStr;
        } finally {
            br.close();
            inputStream.close();
        }
    }

    /**
     * Each level adds the midpoint of [start, end] and its two neighbours, then recurses into the
     * left part only, for four levels and twelve positions per call; e.g. (0, 20) adds 10,9,11
     * then 5,4,6 then 2,1,3 then 1,0,2.
     */
    public static void getStrPositions(int start, int end, IntList list, int i) {
        if (i == ITEARTOR_TIMES) {
            return;
        }
        i++;
        int position = (start + end) / TWO;
        list.add(position);
        list.add(position - 1);
        list.add(position + 1);

        //递归获取左边数组相应位置(位置是 start 到 position 区间的中间位置）
        getStrPositions(start, position, list, i);
    }

    public static String getReduceProjectContentStr(String projectContent) {

        StringBuffer sb = new StringBuffer();
        IntList list = new IntList();
        int projectSize = projectContent.length();
        // Text shorter than 24 characters gives an empty sample, so the identifier then rests only
        // on the total size.
        if (projectSize < PROJECT_CONTENT_SIZE) {
            return sb.toString();
        }

        //奇偶位置默认取左边
        int start = 0;
        // For 40 characters, end is 20: the left call samples near 10, 5, 2, 1 and the right call
        // near 30, 25, 22, 21, for 24 characters.
        int end = projectSize / TWO;
        int i = 0;
        // 获取左边数组相应位置
        getStrPositions(start, end, list, i);
        // 获取右边数组相应位置
        getStrPositions(end, projectSize, list, i);

        for (int position = 0; position < list.size(); ++position) {
            // Characters follow the list order, and repeated positions add their character again.
            sb.append(String.valueOf(projectContent.charAt(list.get(position))));
        }

        return sb.toString();
    }

    private static class ContentInfo {
        private StringBuffer content = new StringBuffer();
        private long totalSize = 0L;

        public ContentInfo() {
        }

        public String getContent() {
            return content.toString();
        }

        public long getTotalSize() {
            return totalSize;
        }

        public void append(String str) {
            content.append(str);
        }

        public void add(long length) {
            totalSize += length;
        }
    }
}
