/*
 * Static helpers for locale and number conversion, JSON-to-map conversion, build and version text
 * read from classpath resources, machine identity, printer names and byte-size formatting. Machine
 * identity covers an encoded UUID, MAC addresses and container ids, plus the allowlist checks
 * built on them. It runs external commands through LocalCommandExecutorServiceImpl with the
 * charset from getCharset, then falls back to files under /sys or /var/lib/dbus and then to the
 * first MAC address. The MAC array is cached in a static field behind a synchronized getter, and
 * the UUID is held by a nested holder class. Build numbers are read into static fields at class
 * load and re-read only while they are null.
 */
package com.fr.general;

import com.fr.general.info.impl.MacAddressGenerator;
import com.fr.general.process.ExecuteResult;
import com.fr.general.process.LocalCommandExecutorServiceImpl;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONExpandable;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.injectable.PluginModule;
import com.fr.stable.ArrayUtils;
import com.fr.stable.AssistUtils;
import com.fr.stable.CodeUtils;
import com.fr.stable.EssentialUtils;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.fun.SystemEncodeProcessor;
import com.fr.stable.fun.WebLocaleProvider;
import com.fr.stable.plugin.ExtraClassManagerProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.third.antlr.ANTLRException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class GeneralUtils {

    /**
     * Length of the " 00:00:00" tail (a space plus eight characters) that dateToString cuts off
     * midnight date-times.
     */
    private static final int TAIL_LENGTH = 9;

    /**
     * Base for formatBytesSize: each unit step divides by 1024.
     */
    private static final int ONE_KB = 1024;

    public static final String EMAIL_SUBJECT = "SUBJECT";
    /**
     * Matches three dot-separated digit groups at the start only, so "10.0.5-beta" yields "10.0.5"
     * in getVersion while "v10.0.5" yields no match.
     */
    public static final Pattern VERSION_PATTERN = Pattern.compile("^\\d+\\.\\d+\\.\\d+");

    /**
     * Code-point bounds used by isLowLetter and isUpLetter; they are public and non-final, so
     * reassigning them changes what isLetter accepts.
     */
    public static int ascCodeA = 'A';
    public static int ascCodeZ = 'Z';
    public static int ascCodea = 'a';
    public static int ascCodez = 'z';
    public static int ascCode0 = '0';
    public static int ascCode9 = '9';
    public static int ascCodef = 'f';
    public static int ascCodeW = 'W';

    private static short macMax = 0xff;
    private static int hexStep = 4;
    private static int macPara = 5;
    /**
     * Timeout handed to every executeCommand call in this class, for both the container id and the
     * hardware UUID lookups.
     */
    private static final int CMD_TIME_OUT = 30000;
    /**
     * 当前网卡的MAC地址
     */
    private static String[] macAddress = null;

    private GeneralUtils() {
    }

    /**
     * 给定local文字符串找到一个locale, 默认创建US
     * @param str local的文字字符串
     * @return 一个Locale
     */
    public static Locale createLocale(String str) {
        return createLocale(str, Locale.US);
    }


    /**
     * 给定local文字符串找到一个locale
     *
     * @param str  local的文字字符串
     * @param lang 默认指定的语言
     * @return 一个Locale
     */
    public static Locale createLocale(String str, Locale lang) {
        // Plugin-supplied WebLocaleProviders get the first chance to map the text; they are tried
        // in the set's iteration order and the first non-null Locale wins.
        ExtraClassManagerProvider extra = StableFactory.getMarkedObject(ExtraClassManagerProvider.XML_TAG, ExtraClassManagerProvider.class);
        if (extra != null) {
            Set<WebLocaleProvider> s = extra.getArray("WebLocaleProvider");
            Locale locale = null;
            for (WebLocaleProvider provider : s) {
                try {
                    locale = provider.dispatchLocale(str);
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().debug(e,e.getMessage());
                }
                if (locale != null) {
                    return locale;
                }
            }
        }
        // Reached when there is no extra-class manager or every provider returned null or threw;
        // lang is the fallback handed to LocaleType.parse.
        return LocaleType.parse(str, lang);
    }

    /**
     * 将任一类型对象转化成字符串
     *
     * @param obj 任一类型
     * @return 对象的字符串形式
     */
    public static String objectToString(Object obj) {
        return EssentialUtils.objectToString(obj);
    }


    /**
     * Time values use the time-only format; any other value goes through the date-time format and
     * loses a trailing midnight, e.g. "<date> 00:00:00" becomes "<date>", while "<date> 08:30:00"
     * is kept whole.
     */
    private static String dateToString(Object obj) {
        DefaultValues defa = GeneralContext.getDefaultValues();
        if (obj instanceof Time) { // 该时间类型为真正的时间类型，无需转换
            return defa.getTimeFormat().format(obj);
        }
        String result = defa.getDateTimeFormat().format(obj);
        if (result.endsWith("00:00:00")) {
            result = result.substring(0, result.length() - TAIL_LENGTH);
        }
        return result;
    }


    /**
     * 将对象变成数字
     *
     * @param obj 待变成数字的对象 可能是数字 字符串 日期 时间等.
     * @return 变成的数字
     */
    public static Number objectToNumber(Object obj) {
        return objectToNumber(obj, false);
    }

    /**
     * Passes returnNull as true, asking EssentialUtils for null when the conversion fails.
     */
    public static Number objectToNumberReturnNull(Object obj) {
        return objectToNumber(obj, true);
    }


    /**
     * 将对象变成数字
     *
     * @param obj        待变成数字的对象 可能是数字 字符串 日期 时间等.
     * @param returnNull 是否转换失败时返回空
     * @return 变成的数字
     */
    public static Number objectToNumber(Object obj, boolean returnNull) {
        return EssentialUtils.objectToNumber(obj, returnNull);
    }

    /**
     * 将字符串变成数字
     *
     * @param text 待变成数字的字符串.
     * @return 变成的数字
     */
    public static Number string2Number(String text) {
        return StableUtils.string2Number(text);
    }

    /**
     * Json字符串转成map对象
     */
    public static Map<String, Object> jsonString2Map(String jsonString) throws JSONException {
        // Blank or null text gives an empty mutable map instead of a parse error; non-blank text
        // that is not a JSON object fails in createJSON or in the cast.
        if (StringUtils.isNotBlank(jsonString)) {
            return jsonObject2CalculateMap((JSONObject) JSONFactory.createJSON(JSON.OBJECT, jsonString));
        } else {
            return new HashMap<>();
        }
    }

    /**
     * Each entry is copied by key; array values (JSONExpandable) are flattened one level into an
     * FArray, and every other value, nested objects included, is stored as it is.
     */
    public static Map<String, Object> jsonObject2CalculateMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        for (Object entryObj : jsonObject) {
            Map.Entry entry = (Map.Entry) entryObj;
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (value instanceof JSONExpandable) {
                FArray fArray = new FArray();
                for (Object obj : (JSONExpandable) value) {
                    fArray.add(obj);
                }
                map.put(key, fArray);
            } else {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * Unlike jsonObject2CalculateMap, nested objects of the form {"type":..., "value":...} become
     * values: type "date" becomes a parsed date and type "formula" a Formula object with that
     * content; other nested objects and other types stay JSONObjects.
     */
    private static Map json2Map(JSONObject jo) throws JSONException {
        Map map = new HashMap();

        Iterator itr = jo.keys();
        while (itr.hasNext()) {
            Object obj = itr.next();
            Object vobj = jo.get(obj.toString());
            if (vobj instanceof JSONArray) {
                JSONArray jsarray = (JSONArray) vobj;
                FArray farray = new FArray();
                for (int i = 0; i < jsarray.length(); i++) {
                    farray.add(jsarray.get(i));
                }
                vobj = farray;
            } else if (vobj instanceof JSONObject) {
                JSONObject tmp = (JSONObject) vobj;

                // Both keys must be present and non-null; an object with only "value" is left
                // unchanged.
                if (tmp.opt("type") != null && tmp.opt("value") != null) {

                    if (ComparatorUtils.equals(tmp.get("type"), "date")) {
                        vobj = DateUtils.string2Date(tmp.get("value").toString(), false);
                    } else if (ComparatorUtils.equals(tmp.get("type"), "formula")) {
                        FormulaProvider formula = (FormulaProvider) StableFactory.createXmlObject("Formula");
                        formula.setContent(tmp.get("value").toString());
                        vobj = formula;
                    }

                }
            }
            map.put(obj, vobj);
        }

        return map;
    }

    /**
     * 根据parameter的类名找class
     *
     * @param className 类名
     * @return 类
     * @throws ClassNotFoundException  类没找到
     * @throws NoClassDefFoundError 没定义
     */
    public static Class classForName(String className) throws ClassNotFoundException, NoClassDefFoundError {
        return StableUtils.classForName(className);
    }


    public static Class classForNameWithoutInitialize(String className) throws ClassNotFoundException, NoClassDefFoundError {
        return StableUtils.classForNameWithoutInitialize(className);
    }

    /**
     * 收集对象中公式的执行顺序
     *
     * @param obj   含有表达式的对象
     * @param v     处理到的公式按顺序放在这个参数里 实际上是放在一个唯一表达式容器里.
     * @param proxy 公式计算环境
     */
    public static void dealBuidExecuteSequence(Object obj, List v, CalculatorProvider proxy) {
        // Only FormulaProvider instances contribute; other objects and empty formulas leave v
        // unchanged.
        if (obj instanceof FormulaProvider) {
            FormulaProvider f = (FormulaProvider) obj;
            if (f.isEmpty()) {
                return;
            }
            try {
                // The parsed expression walks itself and appends what it finds to v; a parse
                // failure is logged and appends nothing.
                f.parse(proxy).trav4HuntBIL(v);
            } catch (ANTLRException c) {
                FineLoggerFactory.getLogger().error(c.getMessage(), c);
            }
        }
    }


    /**
     * These two paths must stay above FULL_BUILD_NO and fullBuildNO, because static fields
     * initialize in textual order and the reads below would otherwise see null paths.
     */
    private static String buildPath = "report_build.txt";
    private static String versionPath = "version-core.txt";
    /**
     * Read once at class load; readFullVersionNO re-reads it only if it is null.
     */
    public static String FULL_BUILD_NO = readFullBuildNO(IOUtils.readResource(versionPath));
    private static String fullBuildNO = readFullBuildNO(IOUtils.readResource(buildPath));

    /**
     * Reads the file at buildPath on every call, so a setBuildPath change takes effect here but
     * not in readFullBuildNO once its cache is filled.
     */
    public static String readBuildNO() {
        return readBuildNO(buildPath);
    }

    /**
     * Blank paths are ignored, so the current resource name is kept.
     */
    public static void setBuildPath(String path) {
        if (StringUtils.isNotBlank(path)) {
            buildPath = path;
        }
    }

    public static String readBuildNO(String file) {
        return readBuildNO(IOUtils.readResource(file));
    }

    /**
     * Keeps only the text after the last '-', e.g. "a-b-1234" gives "1234"; text without '-' is
     * returned whole.
     */
    private static String readBuildNO(InputStream in) {
        String fullBuildNo = readFullBuildNO(in);
        if (fullBuildNo == null) {
            throw new NullPointerException("fullBuildNo should not be null");
        }
        if (fullBuildNo.contains("-")) {
            return fullBuildNo.substring(fullBuildNo.lastIndexOf("-") + 1, fullBuildNo.length());
        }
        return fullBuildNo;
    }

    /**
     * Text equal to the localized "no build" message, which readFullBuildNO returns for a missing
     * or empty resource, is returned as the version itself; otherwise the leading x.y.z is
     * returned, or "" when there is none.
     */
    public static String getVersion(String fullBuildNO) {
        String version = "";
        String buildNo = InterProviderFactory.getProvider().getLocText("Fine-Core_Basic_About_No_Build");
        if (ComparatorUtils.equals(buildNo, fullBuildNO)) {
            return buildNo;
        }
        Matcher matcher = VERSION_PATTERN.matcher(fullBuildNO);
        if (matcher.find()) {
            version = matcher.group();
        }
        return version;
    }

    public static String getVersion() {
        return getVersion(GeneralUtils.readFullVersionNO());
    }

    /**
     * Cached after the first read; a later setBuildPath does not refresh this value.
     */
    public static String readFullBuildNO() {
        if (fullBuildNO == null) {
            fullBuildNO = readFullBuildNO(IOUtils.readResource(buildPath));
        }
        return fullBuildNO;
    }

    public static String readFullVersionNO() {
        if (FULL_BUILD_NO == null) {
            FULL_BUILD_NO = readFullBuildNO(IOUtils.readResource(versionPath));
        }
        return FULL_BUILD_NO;
    }


    /**
     * An encoding failure is logged and treated like an empty resource, so the caller gets the
     * localized "no build" text instead of an exception.
     */
    private static String readFullBuildNO(InputStream in) {
        String fullBuildNO = null;
        try {
            fullBuildNO = IOUtils.inputStream2String(in);
        } catch (UnsupportedEncodingException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        if (StringUtils.isNotEmpty(fullBuildNO)) {
            return fullBuildNO;
        }
        return InterProviderFactory.getProvider().getLocText("Fine-Core_Basic_About_No_Build");
    }


    /**
     * The first call triggers UUIDHolder, which runs execGetUUID once; later calls return the same
     * encoded value.
     */
    public static final String getUUID() {
        return UUIDHolder.UUID;
    }

    /**
     * Collects alternative encoded identifiers: one per MAC address first, then the DMI product
     * UUID and the D-Bus machine id when those files exist; any exception discards everything
     * gathered and yields an empty array.
     */
    public static final String [] getPossibleUUIDs(){
        try {
            List<String> list =  new ArrayList<String>();
            addConcatUUIDsTo(list);
            addCommandUUIDsTo(list);
            return list.toArray(new String[0]);
        } catch (Exception e) {
            return new String[0];
        }

    }

    private static void addConcatUUIDsTo(List<String> list) throws IOException {
        for(String macAddressItem : getMacAddresses()) {
            // Same shape as the MAC fallback in execGetUUID (app name plus lowercase MAC, then
            // encoded), so an identifier stored from that fallback can match on any interface.
            list.add(encodeString(ProductConstants.APP_NAME + macAddressItem.toLowerCase()));
        }
    }

    private static void addCommandUUIDsTo(List<String> list) throws UnsupportedEncodingException, FileNotFoundException {
        File productUUIDFile = new File("/sys/devices/virtual/dmi/id/product_uuid");
        if(productUUIDFile.exists()) {
            list.add(encodeString(IOUtils.inputStream2String(new FileInputStream(productUUIDFile)).trim()));
        }

        File dbusFile = new File("/var/lib/dbus/machine-id");
        if(dbusFile.exists()) {
            list.add(encodeString(IOUtils.inputStream2String(new FileInputStream(dbusFile)).trim()));
        }
    }

    /**
     * 取得用于标识Docker容器的ID，取不到时返回UUID
     * @return Docker容器ID
     */
    public static String getAvailableUUIDForContainer() {
        // Reads the cgroup file of process 1; a found container id is returned unencoded, and the
        // encoded machine UUID is the fallback when none is found.
        ExecuteResult executeResult = new LocalCommandExecutorServiceImpl().executeCommand(
                new String[]{"cat", "/proc/1/cgroup"},
                CMD_TIME_OUT, getCharset());
        String uuid = checkResult4ContainerId(executeResult);
        if(StringUtils.isEmpty(uuid)) {
            FineLoggerFactory.getLogger().info("container-id is empty, try obtain uuid info");
            return getUUID();
        }
        return uuid;
    }

    /**
     * Only output containing "DOCKER" counts as a container. The id returned is the uppercased
     * rest of the first line that has text after the pathJoin marker. An exit code of -1 or null
     * output yields "".
     */
    private static String checkResult4ContainerId(ExecuteResult executeResult) {
        String out = executeResult.getExecuteOut();
        int exitCode = executeResult.getExitCode();
        String uuid = StringUtils.EMPTY;
        if(exitCode != -1 && out != null){
            String resultOut = out.toUpperCase();
            // 这里判断是Docker环境的条件就是cat /proc/1/cgroup 命令的输出中有"DOCKER"
            if (!resultOut.contains("DOCKER")) {
                return uuid;
            }
            String [] outputLines = resultOut.split("\n");
            for(String line : outputLines) {
                String cmd = StableUtils.pathJoin("DOCKER",StringUtils.EMPTY);
                int cmdLen = cmd.length();
                if (line.contains(cmd)) {
                    int index = line.indexOf(cmd);
                    // 这个判断兼容了可能不存在容器id但是有个Docker字符串的情况
                    if (index + cmdLen < line.length()) {
                        uuid =  line.substring(index + cmdLen);
                        break;
                    }
                }
            }
        }
        return uuid;
    }

    /**
     * Asks wmic on Windows and dmidecode elsewhere for the hardware UUID; checkResult4UUID falls
     * back to the D-Bus machine id, and when both give nothing the app name plus the lowercase
     * first MAC address is used.
     */
    private static String execGetUUID() {
        String id = StringUtils.EMPTY;
        String name = System.getProperty("os.name", StringUtils.EMPTY);
        try {
            String[] cmd = name.startsWith("Windows") ? new String[] {"wmic", "csproduct", "list", "full"}
                    : new String[] {"dmidecode", "-t", "1"};
            ExecuteResult executeResult = new LocalCommandExecutorServiceImpl().executeCommand(cmd, CMD_TIME_OUT, getCharset());
            id = checkResult4UUID(executeResult);
            if(StringUtils.isEmpty(id)) {
                id = ProductConstants.APP_NAME + getMacAddress().toLowerCase();
            }
        } catch (Throwable ignored) {
            // Retries only the MAC fallback; if that lookup fails too, id stays empty and is
            // encoded as it is.
            try {
                id = ProductConstants.APP_NAME + getMacAddress().toLowerCase();
            } catch (IOException e) {
            }
        }
        // If encoding throws, the app name encoded with CodeUtils.passwordEncode is returned
        // instead of propagating the error.
        try {
            return encodeString(id);
        } catch (Throwable mt) {
            return CodeUtils.passwordEncode(ProductConstants.APP_NAME);
        }
    }

    /**
     * Picks the DesUtils encoding according to DesUtils.isRandomEnc(), so the cached UUID and the
     * alternative identifiers are encoded the same way.
     */
    private static String encodeString(String value) {
        if(DesUtils.isRandomEnc()) {
            return DesUtils.encodeWithHex(value);
        }
        return DesUtils.getEncString(value);
    }

    public static boolean isUUIDMatch(String uuidArray) {
        return isUUIDMatch(uuidArray, StringUtils.EMPTY);
    }

    /**
     * 判断当前执行环境是否在UUID允许范围内
     * @param uuidArray 用形如"A1,A2,A3"的字符串存储UUID可用范围
     * @param macAddressesText 用形如"[m1;m2;m3]"的字符串存储MAC地址集合
     * @return 是否允许执行
     */
    public static boolean isUUIDMatch(String uuidArray, String macAddressesText) {
        // An empty allowlist allows every machine.
        if (StringUtils.isEmpty(uuidArray)) {
            return true;
        }
        // Entries are uppercased and compared, trimmed, against the uppercased cached UUID; e.g.
        // "abc, def" matches a UUID "DEF".
        String[] uuidList = uuidArray.toUpperCase().split(",");
        String currentUuid = getUUID().toUpperCase();
        for (String uuid : uuidList) {
            if (ComparatorUtils.equals(currentUuid, uuid.trim())) {
                return true;
            }
        }
        // Second chance: any alternative identifier from getPossibleUUIDs, uppercased, may equal
        // an entry.
        String[] possibleUUIDs = getPossibleUUIDs();
        for (String uuid : uuidList) {
            for (String possible : possibleUUIDs) {
                if (StringUtils.equals(uuid, possible.toUpperCase())) {
                    return true;
                }
            }
        }
        // Last chance: the machine's MAC addresses minus virtual interfaces must equal one listed
        // group exactly, ignoring case; e.g. "[a;b],[c]" matches a machine with exactly {A, B} but
        // not one with {A, B, C}.
        if(StringUtils.isNotEmpty(macAddressesText)) {
            Set<Set<String>> macAddressesSet = resolveMacAddressesArrayString(macAddressesText);
            String[] macAddressesOfCurrentMachine = new String[0];
            try {
                macAddressesOfCurrentMachine = filterVirtualNetworkMacAddress(getMacAddresses());
            } catch (IOException e) {
                // A failed MAC lookup leaves the array empty, so this stage cannot match and the
                // result is false.
                FineLoggerFactory.getLogger().error(e.getMessage(),e);
            }
            if(ArrayUtils.isNotEmpty(macAddressesOfCurrentMachine)) {
                Set<String> currentMacAddressesSet = Arrays.stream(macAddressesOfCurrentMachine)
                        .map(String::toUpperCase).collect(Collectors.toSet());
                for(Set<String> macAddressesPossible : macAddressesSet) {
                    if(currentMacAddressesSet.equals(macAddressesPossible.stream()
                            .map(String::toUpperCase).collect(Collectors.toSet()))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 获得本机所有MAC地址
     * @return MAC地址数组
     */
    public static final synchronized String[] getMacAddresses() throws IOException {
        // Filled from MacAddressGenerator under this method's lock; callers get the cached array
        // itself, so changes a caller makes to it are seen by later callers.
        if (macAddress == null){
            macAddress = new MacAddressGenerator().generate();
        }
        return macAddress;
    }

    /**
     * 将MAC地址数组转为"[m1;m2;m3]"格式的字符串
     * @param macArray MAC地址数组
     * @return "[m1;m2;m3]"格式的字符串
     */
    public static String getMacAddressesArrayString(String[] macArray) {
        // Empty input gives "", which makes isUUIDMatch skip its MAC stage.
        if(ArrayUtils.isEmpty(macArray)) {
            return StringUtils.EMPTY;
        }
        return "[" + StringUtils.join(";", macArray) + "]";
    }

    /**
     * 将"[m1;m2;m3],[n1;n2;n3]"转为字符串集合组成的集合，并清理空集合
     * @param macAddressesArrayString "[m1;m2;m3],[n1;n2;n3]"这样的字符串
     * @return 将传入参数解析为集合后的字符串集合的集合
     */
    public static Set<Set<String>> resolveMacAddressesArrayString(String macAddressesArrayString) {
        if(StringUtils.isEmpty(macAddressesArrayString)) {
            return new HashSet<>();
        }

        // Groups are split on ',' and members on ';' after removing brackets; empty members and
        // empty groups are dropped, e.g. "[m1;m2],[]" gives {{m1, m2}}, and duplicate groups
        // collapse into one.
        return Arrays.stream(macAddressesArrayString.split(",")).map(item ->
                Arrays.stream(item.replaceAll("[\\[\\]]","").split(";"))
                        .filter(StringUtils::isNotEmpty).collect(Collectors.toSet())
        ).filter(set -> !CollectionUtils.isEmpty(set)).collect(Collectors.toSet());
    }

    /**
     * 检查Linux环境下是否有匹配MAC地址的虚拟网卡，并将含有此MAC地址的虚拟网卡过滤掉返回
     * @param macAddresses 候选的MAC地址
     * @return 过滤掉虚拟网卡的MAC地址剩余的MAC地址
     */
    public static String[] filterVirtualNetworkMacAddress(String[] macAddresses) {
        if(ArrayUtils.isEmpty(macAddresses)) {
            return macAddresses;
        }
        // Each subdirectory of this Linux sysfs folder is a virtual interface whose address file
        // holds its MAC; where the folder is absent or cannot be listed, the input is returned
        // unchanged.
        File netDeviceFile = new File("/sys/devices/virtual/net");
        if(netDeviceFile.exists() && netDeviceFile.isDirectory()) {
            File[] files = netDeviceFile.listFiles();
           if (files != null) {
               List<String> virtualNetworkMacAddresses = Arrays.stream(files).map(item -> {
                   // Only the first line of each address file is used; missing or unreadable files
                   // contribute nothing.
                   File[] addressFile = item.listFiles(((dir, name) -> StringUtils.equals(name,"address")));
                   if (addressFile != null && addressFile.length > 0) {
                       File file = addressFile[0];
                       if (file.exists()) {
                           try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                               return bufferedReader.readLine();
                           } catch (Exception e) {
                               FineLoggerFactory.getLogger().error(e.getMessage(),e);
                           }
                       }
                   }
                   return StringUtils.EMPTY;
               }).filter(StringUtils::isNotEmpty)
                       .map(String::toUpperCase)
                       .collect(Collectors.toList());
               // The comparison ignores case on both sides; the result keeps the original spelling
               // and order.
               return Arrays.stream(macAddresses).filter(mac -> !virtualNetworkMacAddresses.contains(mac.toUpperCase()))
                       .collect(Collectors.toList()).toArray(new String[0]);
           }
        }
        return macAddresses;
    }

    private static String checkResult4UUID(ExecuteResult executeResult) throws Exception {
        // Failures are only logged at debug level; the output is still examined below.
        if(executeResult.getEx() != null){
            FineLoggerFactory.getLogger().debug(executeResult.getErrorMsg());
        }
        if(executeResult.getExitCode() !=-1 && executeResult.getExecuteOut() != null){
            // The first line containing "UUID" wins; '=', the word UUID and ':' are removed and
            // the rest trimmed, so "UUID: 1234-ABCD" and "UUID=1234-ABCD" both give "1234-ABCD".
            String [] outputLines = executeResult.getExecuteOut().toUpperCase().split("\n");
            for(String line : outputLines){
                if(line.indexOf("UUID") != -1){
                    return line.replaceAll("=", StringUtils.EMPTY)
                            .replaceAll("UUID", StringUtils.EMPTY)
                            .replaceAll(":", StringUtils.EMPTY)
                            .trim();
                }
            }
        }
        // Without a usable command result the D-Bus machine id is the next source; "" lets
        // execGetUUID fall back to the MAC address.
        File dbusFile = new File("/var/lib/dbus/machine-id");
        if(dbusFile.exists()){
            return IOUtils.inputStream2String(new FileInputStream(dbusFile)).trim();
        }
        return StringUtils.EMPTY;
    }

    /**
     * 判断MAC地址是否匹配当前机器
     * @param value 待匹配的MAC地址，可以是英文逗号分割的多个地址
     * @return 是否匹配正确
     * @throws IOException 获取本机MAC地址失败
     */
    public static boolean isMacAddressMatch(String value) throws IOException {
        if(StringUtils.isBlank(value)) {
            return true;
        }

        // Dashes become colons before comparison, so only the colon spelling of the input is ever
        // compared.
        value = value.replaceAll("-", ":");

        // Uppercases the cached array from getMacAddresses in place, so this and later callers see
        // uppercase addresses.
        String[] macAddrs = getMacAddresses();
        for(int i = 0; i < macAddrs.length; i++) {
            macAddrs[i] = macAddrs[i].toUpperCase();
        }
        // Any one of the comma-separated addresses equal to any local address is enough.
        String[] macAddr = value.split(",");
        for(int i = 0; i< macAddr.length; i++) {
            if(ArrayUtils.contains(macAddrs, macAddr[i].toUpperCase())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 返回当前机器的第一个MAC地址，发现当前网卡没有MAC地址返回空字符串
     * @return mac地址
     */
    public static String getMacAddress() throws IOException {
        String[] macs = getMacAddresses();
        // Order follows what MacAddressGenerator returned; "" means no address was reported.
        if(ArrayUtils.getLength(macs) == 0) {
            return "";
        }
        return macs[0];
    }

    /**
     * 获取系统打印机名称数组(包括所有的打印机名)
     */
    public static String[] getSystemPrinterNameArray(){
        List<String> list = new ArrayList<String>();
        // Lists the print services that accept an autosensed input stream with no further required
        // attributes.
        DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
        HashPrintRequestAttributeSet attributeSet = new HashPrintRequestAttributeSet();
        PrintService services[] = PrintServiceLookup.lookupPrintServices(flavor, attributeSet);
        for(int i=0; i< services.length; i++){
            list.add(services[i].getName());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * 第一个参数是否是大小写字母
     *
     * @param ch char
     * @return true or false
     */
    public static boolean isLetter(char ch) {
        // Only ASCII letters count, by the code-point bounds above; accented and other non-ASCII
        // letters return false.
        return isLowLetter(ch) || isUpLetter(ch);
    }

    private static boolean isLowLetter(char ch) {
        return ch >= ascCodea && ch <= ascCodez;
    }

    private static boolean isUpLetter(char ch) {
        return ch >= ascCodeA && ch <= ascCodeZ;
    }

    @NotNull
    @Nls
    public static String formatBytesSize(double size) {
        // 确认单位
        String unit;
        BigDecimal value;
        // Picks the largest 1024-power unit at or below the size: 1536 gives a log ratio of about
        // 1.06, group 1, unit "KB" and value 1.5, printed "1.50 KB"; group 2 maps to 'M', and so
        // on through the ten letters.
        if (size >= ONE_KB) {
            int digitGroup = (int) (Math.log(size) / Math.log(ONE_KB));
            unit = "KMGTPEZYDN".charAt(digitGroup - 1) + "B";
            value = new BigDecimal(String.valueOf(size / Math.pow(ONE_KB, digitGroup)));
        } else {
            // Below 1024, "byte" is used only for exactly zero, e.g. "0.00 byte" but "1.00 bytes";
            // negative sizes also land here and get "bytes".
            unit = "byte" + (AssistUtils.equals(size, 0.0) ? StringUtils.EMPTY : "s");
            value = BigDecimal.valueOf(size);
        }
        // 保留两位小数并返回
        BigDecimal keepDecimal = value.setScale(2, BigDecimal.ROUND_HALF_UP);
        return keepDecimal.toPlainString() + " " + unit;
    }

    /**
     * The plugin's CustomEncodeProcessor can override the default UTF-8; this charset is passed
     * with every external command this class runs.
     */
    public static String getCharset() {
        String charset = "UTF-8";
        ExtraClassManagerProvider extraClassManagerProvider = (ExtraClassManagerProvider) PluginModule.getAgent(PluginModule.ExtraCore);
        if (extraClassManagerProvider != null) {
            SystemEncodeProcessor xmlSystemEncodeProcessor = (SystemEncodeProcessor) extraClassManagerProvider.getSingle("CustomEncodeProcessor");
            if (xmlSystemEncodeProcessor != null) {
                charset = xmlSystemEncodeProcessor.getCommandLineEncode();
            }
        }
        return charset;
    }
    /**
     * 使用“内部类的 ClassLoader 方式实现的单例模式”，JVM帮我们处理同步
     */
    private static class UUIDHolder {
        /**
         * Initialized on first access, i.e. the first getUUID call; class initialization
         * guarantees execGetUUID runs only once even with concurrent callers.
         */
        static final String UUID = execGetUUID();
    }
}
