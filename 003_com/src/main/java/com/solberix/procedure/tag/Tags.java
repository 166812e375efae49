/*
 * Holds shared Tag constants, each created once at class initialization by passing a fixed string
 * to Tag.make. Each tag is made from the string given to Tag.make, not from the field name, and
 * the two do not always match in spelling.
 */
package com.solberix.procedure.tag;

/**
 * 目的: 提供常用的Tag
 * <p>
 * <br/>请尽量不要修改里面的tag名
 */
public class Tags {

    /**
     * Tags for general query steps such as projection, sorting, filtering, formulas, grouping,
     * limits, caching and joins.
     */
    public static final Tag PROJECT = Tag.make("project");
    public static final Tag SORT = Tag.make("sort");
    public static final Tag FILTER = Tag.make("filter");
    public static final Tag FORMULA = Tag.make("formula");
    public static final Tag POST_GROUP = Tag.make("postGroup");
    public static final Tag GROUP = Tag.make("group");
    public static final Tag LIMIT = Tag.make("limit");
    public static final Tag SQUARE = Tag.make("square");
    public static final Tag CACHE = Tag.make("cache");
    public static final Tag EMPTY_CRITERIA = Tag.make("emptyCriteria");
    public static final Tag JOIN = Tag.make("join");
    public static final Tag CUSTOM_GROUP = Tag.make("customGroup");
    public static final Tag DATA_MODEL_CALCULATE = Tag.make("dataModelCalculate");
    public static final Tag Text = Tag.make("text");
    public static final Tag RELATION = Tag.make("relation");
    public static final Tag GROUP_LIMIT = Tag.make("groupLimit");
    public static final Tag DATE_FILTER = Tag.make("dateFilter");
    public static final Tag FAST_ETL = Tag.make("fastETL");
    public static final Tag SUBJECT_MODEL = Tag.make("subjectModel");
    public static final Tag REFACTORING = Tag.make("refactoring");

    /**
     * Two tags whose field names and strings are written entirely in lower case.
     */
    public static final Tag SAMEMAP = Tag.make("samemap");
    public static final Tag INVALIDMAP = Tag.make("invalidmap");

    /**
     * Tags for tree and cross sorting, tree functions, and the filters applied to tree and
     * grouped-tree data.
     */
    public static final Tag TREE_SORT = Tag.make("treeSort");
    public static final Tag CROSS_SORT = Tag.make("crossSort");
    public static final Tag TIER_TREE = Tag.make("tierTree");
    /**
     * The field name TREESORTGIST has no underscores, while its string is treeSortGist.
     */
    public static final Tag TREESORTGIST = Tag.make("treeSortGist");
    public static final Tag TREE_FUNCTION = Tag.make("treeFunction");
    public static final Tag TREE_FILTER = Tag.make("treeFilter");
    public static final Tag GROUP_TREE_FILTER = Tag.make("groupTreeFilter");
    public static final Tag TREE_CONTROLLER_FILTER = Tag.make("treeControllerFilter");

    public static final Tag TREE_MAKER = Tag.make("treeMaker");

    /**
     * Paging and caching tags, with separate entries for the group, cross and detail variants.
     */
    public static final Tag GROUP_PAGE = Tag.make("groupPage");
    public static final Tag GROUP_CACHE = Tag.make("groupCache");
    public static final Tag CROSS_PAGE = Tag.make("crossPage");
    public static final Tag CROSS_CACHE = Tag.make("crossCache");
    public static final Tag DETAIL_PAGE = Tag.make("detailPage");

    public static final Tag STRING_PAGE = Tag.make("stringPage");
    public static final Tag STRING_CACHE = Tag.make("stringCache");

    public static final Tag TABCAL_TREE_FILTER = Tag.make("tabcalTreeFilter");
    public static final Tag TABCAL_CROSS_FILTER = Tag.make("tabcalCrossFilter");

    /**
     * TREE_TARGET_EXPAND is made from the string groupTargetExpand, so a search for that string
     * finds this field under a tree-prefixed name.
     */
    public static final Tag TREE_TARGET_EXPAND = Tag.make("groupTargetExpand");
    public static final Tag CROSS_TARGET_EXPAND = Tag.make("crossTargetExpand");
}
