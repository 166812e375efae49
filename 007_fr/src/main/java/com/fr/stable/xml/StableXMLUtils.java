/*
 * Provides static helpers that read and write parameter lists and ColumnRow elements in template
 * XML. Its static initializer registers the XML version and two hooks with XMLConf. On write, a
 * plugin-loaded class gets pluginID and plugin-version attributes beside its name. On read, those
 * attributes decide whether the class is loaded directly or through the plugin's context, and
 * missing or disabled plugins are recorded in TemplateIOErrorContextHolder. load is empty, but
 * calling it initializes the class, so the hooks are registered before templates are read.
 */
package com.fr.stable.xml;

import com.fr.general.ComparatorUtils;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginMarker;
import com.fr.plugin.context.PluginMarkerAdapter;
import com.fr.plugin.manage.PluginManager;
import com.fr.stable.ColumnRow;
import com.fr.stable.ParameterProvider;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.stable.TemplateIOErrorContextHolder;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.xml.helper.XMLReadHelper;
import com.fr.stable.xml.helper.XMLWriteHelper;

import java.util.ArrayList;
import java.util.List;

public class StableXMLUtils {
    /**
     * PLUGIN_ID and PLUGIN_VERSION are attribute names written next to a class name by the write
     * hook and read back by the read hook.
     */
    public static final String PLUGIN_ID = "pluginID";
    public static final String PLUGIN_VERSION = "plugin-version";
    /**
     * Attribute that needRemove compares against the requested class name.
     */
    private static final String ORI_CLASS_TAG = "oriClass";

    static {
        XMLConf.registerXMLHelper(new XMLReadHelper() {
            @Override
            public Class<?> getAttrAsClass(XMLableReader reader, String className) throws ClassNotFoundException {
                String pluginID = reader.getAttrAsString(PLUGIN_ID, null);
                //判断pluginEmbed类
                if (pluginID == null || PluginManager.getPluginEmbedManager().isPluginEmbedByPluginId(pluginID)) {
                    String matchClass = PluginManager.getPluginEmbedManager().matchClassName(className);
                    return StableUtils.classForName(matchClass == null ? className : matchClass);
                }


                String pluginVersion = reader.getAttrAsString(PLUGIN_VERSION, null);
                try {
                    // 存在pluginID 由插件提供类加载的实现.
                    PluginContext context = PluginManager.getContext(pluginID);

                    // 插件未安装, 记录未安装插件信息，终止读取后续流程
                    if (context == null) {
                        // For an uninstalled plugin, a marker with the ID and version from the XML
                        // is recorded, then the throw jumps to the catch below, which may still
                        // load the class and undo this record.
                        TemplateIOErrorContextHolder.addNeedInstallPlugin(PluginMarker.create(pluginID, pluginVersion));
                        throw new ClassNotFoundException(className);
                    }

                    // 插件被禁用, 记录禁用插件信息，不终止读取
                    if (!context.isRunning()) {
                        // A disabled plugin is recorded with its installed version and name, but
                        // loading still goes through its context.
                        TemplateIOErrorContextHolder.addNeedEnablePlugin(PluginMarkerAdapter.create(pluginID, context.getVersion(), context.getName()));
                    }

                    return context.classForName(className);
                } catch (ClassNotFoundException ignore) {
                    // 插件加载不到时, 尝试由自己加载该类,
                    // 加载出来则不再记录为需要安装的插件.
                    Class clazz = StableUtils.classForName(className);
                    if (clazz != null && StableXMLUtils.needRemove(className, reader)) {
                        // Removes the install record added above only when the class was found and
                        // needRemove agrees.
                        TemplateIOErrorContextHolder.removeNeedInstallPlugin(PluginMarker.create(pluginID, pluginVersion));
                    }
                    return clazz;
                }
            }
        });
        // 注册XML版本号
        XMLConf.registerXMLVersion(ProductConstants.RELEASE_VERSION);
        XMLConf.registerXMLHelper(new XMLWriteHelper() {
            @Override
            public void classAttr(XMLPrintWriter writer, Class<?> c, String attrName) {
                // A plugin-loaded class whose context cannot be found is written with its name
                // only, the same as a class not loaded by a plugin.
                if (PluginManager.isLoadByPlugin(c)) {
                    PluginContext context = PluginManager.getContext(c.getClassLoader());
                    if (context == null) {
                        // 找不到对应插件上下文时, 不添加插件ID
                        writer.attr(attrName, c.getName());
                    } else {
                        writer.attr(attrName, c.getName())
                                .attr(PLUGIN_ID, context.getID())
                                .attr(PLUGIN_VERSION, context.getVersion());
                    }
                } else {
                    writer.attr(attrName, c.getName());
                }
            }
        });
    }


    /**
     * 没有原始类标记, 或原始类与当前类名相同时, 才移除需要安装的插件记录
     */
    private static boolean needRemove(String className, XMLableReader reader) {
        String attrAsString = reader.getAttrAsString(ORI_CLASS_TAG, null);

        // Example: with oriClass absent, or equal to className, this returns true. With oriClass
        // naming a different class, it returns false and the install record is kept.
        return attrAsString == null || ComparatorUtils.equals(className, attrAsString);
    }

    /**
     * Empty on purpose: invoking it forces the static initializer to run.
     */
    public static void load() {
    }

    private StableXMLUtils() {
    }

    /**
     * xml属性中的乱码HTML转义
     *
     * @param s 原字符串
     * @return 致为空或无需 返回原字符串, 否则返回转码后的字符串
     */
    public static String xmlAttrEncode(String s) {
        return XMLUtils.xmlAttrEncode(s);
    }

    /**
     * 进行Parameter的读
     *
     * @param reader Parameter的XMLableReader。
     * @return Parameter数组
     */
    public static ParameterProvider[] readParameters(XMLableReader reader) {
        final List paramterList = new ArrayList();

        reader.readXMLObject(new XMLReadable() {
            @Override
            public void readXML(XMLableReader reader1) {
                // Only child nodes tagged Parameter or MultiFieldParameter are collected, in
                // document order; any other child tag is skipped.
                if (reader1.isChildNode()) {
                    if (reader1.getTagName().equals("Parameter")) {
                        paramterList.add(readParameter(reader1, "Parameter"));
                    } else if(reader1.getTagName().equals("MultiFieldParameter")) {
                        paramterList.add(readParameter(reader1, "MultiFieldParameter"));
                    }

                }
            }
        });

        // With no matching children, this returns an empty array, not null.
        return (ParameterProvider[]) paramterList.toArray(new ParameterProvider[paramterList.size()]);

    }

    /**
     * 进行Parameter的读
     *
     * @param reader Parameter的XMLableReader。
     * @return Parameter
     */
    public static ParameterProvider readParameter(XMLableReader reader) {
        return readParameter(reader, "Parameter");
    }

    /**
     * 进行Parameter的读
     *
     * @param reader Parameter的XMLableReader。
     * @return Parameter
     */
    private static ParameterProvider readParameter(XMLableReader reader, String tag) {
        // The tag name selects the type StableFactory creates, and the cast assumes that type
        // implements ParameterProvider.
        XMLable paramter = StableFactory.createXmlObject(tag);
        reader.readXMLObject(paramter);
        return (ParameterProvider) paramter;

    }

    /**
     * 进行参数的写
     *
     * @param writer 输入流
     * @param pms    参数
     */
    public static void writeParameters(XMLPrintWriter writer, ParameterProvider[] pms) {
        writer.startTAG("Parameters");
        // A null array still writes an empty Parameters element. Null entries are skipped by
        // writeParameter.
        int len = pms == null ? 0 : pms.length;
        for (int i = 0; i < len; i++) {
            writeParameter(writer, pms[i]);
        }
        writer.end();
    }

    /**
     * 进行参数的写
     *
     * @param writer 输入流
     * @param p      参数
     */
    public static void writeParameter(XMLPrintWriter writer, ParameterProvider p) {
        if (p == null) {
            return;
        }

        p.writeXML(writer);
    }


    /**
     * 写一个ColumnRow
     *
     * @param writer 输入流
     * @param cr     ColumnRow
     */
    public static void writeColumnRow(XMLPrintWriter writer, ColumnRow cr) {
        // Writes an empty ColumnRow element carrying column and row attributes; a null cr throws
        // NullPointerException.
        writer.startTAG("ColumnRow").
                attr("column", cr.getColumn()).
                attr("row", cr.getRow()).
                end();
    }
}
