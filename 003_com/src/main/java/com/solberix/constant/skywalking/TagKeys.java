/*
 * String constants for tracing tags: single-word module, workflow and operation names, uppercase
 * i18n prefixes, flat snake_case counter keys, and dotted composite keys built by joining the
 * bases with POINT. USER_NAME starts with decision, and every other composite key starts with bi.
 * A composite key built from constants changes whenever one of its bases changes. Keys that
 * contain literal text, such as the dataprepare alias, subject and resource keys, do not follow a
 * rename of DATAPREPARE.
 */
package com.solberix.constant.skywalking;

/**
 * SkyWalking跟踪标签key常量
 *
 */
public interface TagKeys {

    /**
     * Separator used to join the bases into the composite keys below.
     */
    String POINT = ".";
    /******************************Start model*****************************************/
    String BI = "bi";
    String DECISION = "decision";

    // 拟态化底座
    String FR = "fr";

    // 模块
    String DASHBOARD = "dashboard";
    String DATAPREPARE = "dataprepare";
    String UPDATE = "update";
    String CLUSTER = "cluster";
    String USER = "user";
    String CONFIG = "bi_config";
    String CONNECTOR = "connector";
    String AUTH = "auth";
    String ENGINE = "engine";
    String DIRECT = "direct";
    String EXPORT = "export";
    String POLARS = "polars";
    // 工作流名称， 以下工作流缩写名称
    /* 数据准备 */
    String TABLE = "table";
    String WIDGET = "widget";
    String REPORT = "report";
    /* 仪表板 */
    String CHART = "chart";
    String DESENSITIZATION = "desensitization";

    // 分析工作流
    String BICRITERIA = "biCriteria";
    String BASECRITERIA = "baseCriteria";
    String HYPERCRITERIA = "hyperCriteria";
    String POLARSMETRIC = "polarsMetric";


    /* 操作 */
    // sql、rows、columns
    String SQL = "sql";
    String ROWS = "rows";
    String COLUMNS = "columns";
    String COSTCOMPUTE = "costCompute";
    String TASK = "task";
    String RELATIONNODE = "relationNode";
    String PROCEDURE = "procedure";
    String ROUTEENGINE = "routeEngine";

    /* 普通标签*/
    String SUBJECT = "subject";
    String DOC = "doc";
    String RESOURCE = "resource";
    String ID = "id";
    String NAME = "name";
    String ALIAS = "alias";
    String TABLE_NAME = "tableName";
    String ITEMS_SIZE = "itemsSize";

    /******************************End model*****************************************/


    /******************************Start I18nKey*****************************************/
    // 数据准备
    String PREFIX_DATAPREPARE = "DATAPREPARE";
    // 数据连接
    String PREFIX_CONNECTOR = "CONNECTOR";
    // 仪表板
    String PREFIX_DASHBOARD = "DASHBOARD";
    // 添加授权
    String PREFIX_AUTH = "AUTH";
    // 配置
    String PREFIX_CONFIG = "BICONFIG";
    // 脱敏
    String PREFIX_DESENSITIZATION = "DESENSITIZATION";
    // 组件(透视表/交叉表/明细表/复合表)
    String PREFIX_WIDGET = "WIDGET";

    // 图表运营
    String PREFIX_CHART = "CHART";
    // 直连
    String PREFIX_DIRECT = "DIRECT";
    // 引擎
    String PREFIX_ENGINE = "ENGINE";
    // 关联跳转
    String PREFIX_LINK_AND_JUMP = "LINKANDJUMP";

    /******************************End I18nKey*****************************************/

    /******************************Start Tag Item*****************************************/

    // dashboard
    String USER_NAME = DECISION + ".user.name";
    // 部件
    String DASHBOARD_WIDGET_ID = BI + POINT + DASHBOARD + ".widget.id";
    /**
     * Resolves to bi.dashboard.widget.name. The report keys below follow the same
     * module.item.field form.
     */
    String DASHBOARD_WIDGET_NAME = BI + POINT + DASHBOARD + ".widget.name";
    // 报表
    String DASHBOARD_REPORT_ID = BI + POINT + DASHBOARD + ".report.id";
    String DASHBOARD_REPORT_NAME = BI + POINT + DASHBOARD + ".report.name";
    // 文档
    String DASHBOARD_DOC_ID = BI + POINT + DASHBOARD + ".doc.id";

    // 数据准备
    String DATAPREPARE_TABLE_ID = BI + POINT + DATAPREPARE + ".table.id";
    String DATAPREPARE_TABLE_NAME = BI + POINT + DATAPREPARE + ".table.name";
    /**
     * The dataprepare segment is written as literal text here, so the key stays
     * bi.dataprepare.table.alias even if DATAPREPARE changes.
     */
    String DATAPREPARE_TABLE_ALIAS = BI + POINT + "dataprepare.table.alias";


    // polars_task_name
    String POLARS_TASK_ID = BI + POINT + ENGINE + ".task.name";

    /**
     * Literal text again, giving bi.dataprepare.subject.id. The resource key below is built the
     * same way.
     */
    String DATAPREPARE_SUBJECT_ID = BI + POINT + "dataprepare.subject.id";

    String DATAPREPARE_RESOURCE_ID = BI + POINT + "dataprepare.resource.id";

    String TAG = "tag";
    /**
     * Resolves to bi.dashboard.biCriteria. The base, hyper, costCompute, polarsMetric and
     * routeEngine keys below use the same bi.dashboard.workflow form.
     */
    String DASHBOARD_BICRITERIA = BI + POINT + DASHBOARD + POINT + BICRITERIA;
    String DASHBOARD_BASECRITERIA = BI + POINT + DASHBOARD + POINT + BASECRITERIA;
    String DASHBOARD_HYPERCRITERIA = BI + POINT + DASHBOARD + POINT + HYPERCRITERIA;

    String DASHBOARD_COSTCOMPUTE = BI + POINT + DASHBOARD + POINT + COSTCOMPUTE;

    String DASHBOARD_POLARS = BI + POINT + DASHBOARD + POINT + POLARSMETRIC;

    /**
     * Uses the engine module rather than dashboard, so the value is bi.engine.procedure.
     */
    String ENGINE_PROCEDURE = BI + POINT + ENGINE + POINT + PROCEDURE;

    String DASHBOARD_ROUTEENGINE = BI + POINT + DASHBOARD + POINT + ROUTEENGINE;

    /**
     * Resolves to bi.direct.sql. The rows and columns keys give bi.direct.rows and
     * bi.direct.columns.
     */
    String DIRECT_SQL = BI + POINT + DIRECT + POINT + SQL;
    String DIRECT_ROWS = BI + POINT + DIRECT + POINT + ROWS;
    String DIRECT_COLUMNS = BI + POINT + DIRECT + POINT + COLUMNS;

    /**
     * Resolves to bi.polars.relationNode.
     */
    String POLARS_RELATIONNODE = BI + POINT + POLARS + POINT + RELATIONNODE;
    // 数据查询 workType = dataQuery
    String CONNECTOR_KEY = "workType";
    String CONNECTOR_VALUE = "dataQuery";


    // 缓存及数量统计标签
    String PAGE_CACHE_HIT = "page_cache_hit";
    /**
     * These counter keys are flat names and are not joined with POINT. The table space key carries
     * its unit inside the key text.
     */
    String TREE_CACHE_HIT = "tree_cache_hit";
    String DATAMODEL_CACHE_HIT = "datamodel_cache_hit";
    String WIDGET_COUNTS = "widget_counts";
    String FORMULA = "formula";
    String SEARCH_KEYWORD = "search_keyword";
    String TABLE_SPACE = "table_space(MB)";
}
