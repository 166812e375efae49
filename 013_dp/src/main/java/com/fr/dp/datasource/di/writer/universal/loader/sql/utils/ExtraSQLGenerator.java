/*
 * Splits user extra SQL into statements, groups neighbouring statements by group number, applies
 * text replacements, and places the groups around the @__WRITE_SQL__ marker. Groups before the
 * marker's group go to beforeSQLGroup and groups after it go to afterSQLGroup. The marker's own
 * group is split into preWriteSqlList and postWriteSqlList. The with methods swap in the caller's
 * output lists and replacements, and generate appends to those lists, so they must be mutable and
 * set before generate is called.
 */
package com.fr.dp.datasource.di.writer.universal.loader.sql.utils;

import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 将额外 SQL 按分组拆分为写入前、写入时和写入后的语句
 */
public class ExtraSQLGenerator {

    private List<List<String>> beforeSQLGroup = new ArrayList<>();
    private List<List<String>> afterSQLGroup = new ArrayList<>();
    private List<String> preWriteSqlList = new ArrayList<>();
    private List<String> postWriteSqlList = new ArrayList<>();
    /**
     * Pairs of search and replacement text applied in list order to every statement, so a later
     * pair sees the output of earlier ones.
     */
    private List<Pair<String, String>> replacer = new ArrayList<>();


    public ExtraSQLGenerator withBeforeSQLGroup(List<List<String>> beforeSQLGroup) {
        this.beforeSQLGroup = beforeSQLGroup;
        return this;
    }

    public ExtraSQLGenerator withAfterSQLGroup(List<List<String>> afterSQLGroup) {
        this.afterSQLGroup = afterSQLGroup;
        return this;
    }


    public ExtraSQLGenerator withPreWriteSQLList(List<String> preWriteSqlList) {
        this.preWriteSqlList = preWriteSqlList;
        return this;
    }

    public ExtraSQLGenerator withPostWriteSQLList(List<String> postWriteSqlList) {
        this.postWriteSqlList = postWriteSqlList;
        return this;
    }

    public ExtraSQLGenerator withReplacer(List<Pair<String, String>> replacer) {
        this.replacer = replacer;
        return this;
    }



    /**
     * The two input lists are parallel: extraSqlGroupList needs at least as many entries as
     * extraSqlList, and a null group number counts as group 0.
     */
    public void generate(List<String> extraSqlList, List<Integer> extraSqlGroupList) {
        List<String> flatSqlList = new ArrayList<>();
        List<Integer> flatSqlGroupList = new ArrayList<>();

        for (int i = 0; i < extraSqlList.size(); i ++) {
            String extraSql = extraSqlList.get(i);
            int groupNum = Optional.ofNullable(extraSqlGroupList.get(i)).orElse(0);

            // Each input string may hold several statements, and all of them inherit that string's
            // group number.
            for (String sql : splitSql(extraSql)) {
                flatSqlList.add(sql);
                flatSqlGroupList.add(groupNum);
            }
        }


        // 相邻且分组号相同的语句分为一组；@__WRITE_SQL__ 所在的组再拆分为写入前和写入后两部分
        if (flatSqlList.isEmpty()) {
            return;
        }

        int tmpGroupIndexOfWriteSql = -1;
        List<List<String>> tmpGroup = new ArrayList<>();
        int currGroup = 0;
        List<String> currList = new ArrayList<>();
        for (int i = 0; i < flatSqlList.size(); i ++) {
            String sql = flatSqlList.get(i);
            int groupNum = flatSqlGroupList.get(i);
            if (i == 0) {
                currGroup = groupNum;
            }

            // 分组号变化或为 0 组时开启新组，0 组的语句各自单独成组
            if (groupNum != currGroup || groupNum == 0) {
                if (!currList.isEmpty()) {
                    // Replacements are applied to a group when it is closed; the marker is
                    // detected on raw text below but matched again after replacement, so a
                    // replacer must leave @__WRITE_SQL__ unchanged for the split to happen.
                    renderExtraSqls(currList);
                    tmpGroup.add(currList);
                    currList = new ArrayList<>();
                }
                currGroup = groupNum;
            }
            currList.add(sql);
            if ("@__WRITE_SQL__".equals(sql)) {
                // This is the index the current group will get once it is closed; if the marker
                // appears in several groups, the last one wins.
                tmpGroupIndexOfWriteSql = tmpGroup.size();
            }
        }

        if (!currList.isEmpty()) {
            renderExtraSqls(currList);
            tmpGroup.add(currList);
        }

        // 校验是否存在 @__WRITE_SQL__
        if (tmpGroupIndexOfWriteSql < 0) {
            // Non-empty input without the marker is rejected.
            throw new RuntimeException("invalid extra sqls") ;
        }

        List<String> wGroup = tmpGroup.get(tmpGroupIndexOfWriteSql);
        // Statements before the marker go to preWriteSqlList and those after it go to
        // postWriteSqlList; the marker itself is dropped.
        List<String> targetList = preWriteSqlList;
        for (String sql : wGroup) {
            if ("@__WRITE_SQL__".equals(sql)) {
                targetList = postWriteSqlList;
                continue;
            }
            targetList.add(sql);
        }

        // The marker's own group is added to neither beforeSQLGroup nor afterSQLGroup.
        for (int i = 0; i < tmpGroup.size(); i ++) {
            List<String> g = tmpGroup.get(i);
            if (i < tmpGroupIndexOfWriteSql) {
                beforeSQLGroup.add(g);
            } else if (i > tmpGroupIndexOfWriteSql) {
                afterSQLGroup.add(g);
            }
        }


    }

    private void renderExtraSqls(List<String> sqlList) {
        sqlList.replaceAll(s -> {
            for (Pair<String, String> r: replacer) {
                s = s.replace(r.getLeft(), r.getRight());
            }
            return s;
        });
    }

    /**
     * Empty input yields no statements; otherwise the whole text is validated by
     * SqlUtil.validateSQL first, then split on semicolons, trimmed, and pieces left empty are
     * dropped.
     */
    private static List<String> splitSql(String sqlStr) {
        if (StringUtils.isNotEmpty(sqlStr)) {
            SqlUtil.validateSQL(sqlStr);
            return StringUtils.splitBySemicolon(sqlStr).stream().map(String::trim).filter(com.fr.stable.StringUtils::isNotEmpty).collect(Collectors.toList());
        }else {
            return Collections.emptyList();
        }
    }
}
