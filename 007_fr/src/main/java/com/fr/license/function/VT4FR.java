/*
 * Enumerates licensable product features, each built from a numeric marker and a locale key. Every
 * constant wraps its own BaseFunctionPoint and forwards all FunctionPoint calls to it, so the
 * marker, the support checks and the string form come from that object. getAll draws its list from
 * BaseFunctionPoint.values(), not from this enum's constants.
 */
package com.fr.license.function;

import com.fr.license.exception.RegistEditionException;
import com.fr.regist.FunctionPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers are distinct but do not follow declaration order: WorkBook has ordinal 0 but marker 17,
 * and SourceRelation, third in order, has marker 0. The marker, not the ordinal, identifies a
 * feature.
 */
public enum VT4FR implements FunctionPoint {
    /**
     * 工作簿功能
     */
    WorkBook(17, "Fine-Core_LIC_Support_WorkBook"),
    /**
     * 多环境 (开发/预发布/生产环境)
     */
    MultiEnv(19, "Fine-Core_LIC_Support_Multi_Env"),
    /**
     * 报表数据交互(来源识别)
     */
    SourceRelation(0, "Fine-Core_LIC_Support_Source_Relation"),
    /**
     * 如果是强制要求参数的Dialog,也就是一定要输入参数才能够显示报表内容的Dialog
     */
    ParameterInterface(14, "Fine-Core_LIC_Support_Parameter_Interface"),
    /**
     * 报表权限控制
     */
    ReportletPrivilege(11, "Fine-Core_LIC_Support_Privilege"),
    /**
     * 在线编辑报表
     */
    OnlineWrite(10, "Fine-Core_LIC_Support_Online_Write"),
    /**
     * 高级公式编辑的功能帮助类型判断
     */
    AdvancedFormula(2, "Fine-Core_LIC_Support_Advanced_Formula"),
    /**
     * 动态图表
     */
    DynamicChart(5, "Fine-Core_LIC_Support_Dynamic_Chart"),
    /**
     * 定时调度功能
     */
    Schedule(6, "Fine-Core_LIC_Support_Schedule"),
    /**
     * 远程协作设计
     */
    RemoteDesign(18, "Fine-Core_LIC_Support_Remote_Design"),

    Poly(25, "Fine-Core_Poly"),
    InteractiveChart(26, "Fine-Core_Chart_Advanced_Interaction"),
    ChartMap(27, "Fine-Core_Chart_Map"),
    DataAnalysis(28, "Fine-Core_M_Data_Analysis"),
    MobileShow(30, "Fine-Core_Mobile_show"),
    MultiExcelImport(31, "Fine-Core_Excel_Import"),
    FsBI(32, "Fine-Core_FS_BI"),
    FsBIMore(37, "Fine-Core_FS_BI_MORE"),
    MobileBI(34, "Fine-Core_Mobile_BI"),

    StaticChart(48, "Fine-Core_Template_Helper"),

    Form(35, "Fine-Core_LIC_Form"),
    MultiDataReport(36, "Fine-Core_Data_Upload"),

    MultiPrivilege(38, "Fine-Core_Re_Multi_Privilege"),

    /**
     * 打印/导出
     */
    PrintExport(42, "Fine-Core_Func_Print_Export"),
    /**
     * 扩展新功能
     */
    AlphaFine(43, "Fine-Core_Func_AlphaFine"),
    /**
     * AI运维
     */
    AIOperation(44, "Fine_Core_Func_AI"),
    /**
     * 短信消息功能
     */
    SmsMessage(45, "Fine-Core_Func_SMS"),
    /**
     * 多方式登录
     */
    MultiLogin(46, "Fine-Core_Func_Multi_Login"),
    /**
     * 扩展图表 例如地图
     */
    ExtendedChart(47, "Fine-Core_Func_Extended_Chart"),
    /**
     * 表单设计器布局
     */
    FrmBSLayout(51, "Fine-Core_LIC_Support_Frm_BS_Layout"),
    /**
     * Fvs大屏报表
     */
    FvsBigScreenReport(52, "Fine-Core_Func_Fvs_Big_Screen_Report"),
    /**
     * Fvs故事
     */
    FvsStory(53, "Fine-Core_Func_Fvs_Story"),
    /**
     * Fvs3D大屏组件
     */
    Fvs3DComponent(54, "Fine-Core_Func_Fvs_3D_Component"),
    /**
     * Fvs3DComponentCalder组件
     */
    Fvs3DComponentCalder(55, "Fine-Core_Func_Fvs_3D_Component_Calder"),
    /**
     * Fvs3DComponentCustomModel组件
     */
    Fvs3DComponentCustomModel(56, "Fine-Core_Func_Fvs_3D_Component_Custom_Model"),
    /**
     * Fvs3DComponentUnity组件
     */
    Fvs3DComponentUnity(57, "Fine-Core_Func_Fvs_3D_Component_Unity"),
    /**
     * 基于组件的设计
     */
    ComponentBasedDesign(49, "Fine-Core_Component_Based_Design");

    /**
     * Set once in the constructor and final, so every accessor below reads the same delegate.
     */
    private final FunctionPoint functionPoint;

    VT4FR(int marker, String localeKey) {
        // Each constant gets its own delegate, created during enum class initialization, before
        // any caller can reach the constant.
        functionPoint = new BaseFunctionPoint(marker, localeKey);
    }

    @Override
    public int getMarker() {
        return functionPoint.getMarker();
    }

    @Override
    public String getLocaleKey() {
        return functionPoint.getLocaleKey();
    }

    @Override
    public boolean isSupport() {
        return functionPoint.isSupport();
    }

    @Override
    public void checkSupport() throws RegistEditionException {
        // A RegistEditionException from the delegate propagates unchanged; callers that want a
        // boolean use isSupport instead.
        functionPoint.checkSupport();
    }

    @Override
    public String toString() {
        // Printing a constant gives the delegate's form, not the enum name such as WorkBook.
        return functionPoint.toString();
    }

    public static List<FunctionPoint> getAll() {
        // The copy into a fresh ArrayList means changes to the returned list leave the source
        // collection untouched.
        return new ArrayList<FunctionPoint>(BaseFunctionPoint.values());
    }

}
