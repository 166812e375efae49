/*
 * Breaks SQL texts into statements, groups them by group number, and places the groups around a
 * write-marker statement. Groups before the marker's group go to beforeSQLGroup and groups after
 * it go to afterSQLGroup. Inside the marker's group, statements before the marker go to the
 * pre-write list and statements after it go to the post-write list. generate appends into the
 * lists supplied through the with-methods, so a caller reads the results through its own lists.
 */
package com.fr.dp.datasource.util;

import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ExtraSQLGenerator {
    private List<List<String>> beforeSQLGroup = new ArrayList<>();
    private List<List<String>> afterSQLGroup = new ArrayList<>();
    private List<String> preWriteSqlList = new ArrayList<>();
    private List<String> postWriteSqlList = new ArrayList<>();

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

    public void generate(List<String> extraSqlList, List<Integer> extraSqlGroupList) {
        // 展开分组
        List<String> flatSqlList = new ArrayList<>();
        List<Integer> flatSqlGroupList = new ArrayList<>();
        for (int i = 0; i < extraSqlList.size(); i++) {
            String extraSql = extraSqlList.get(i);
            int groupNum = Optional.ofNullable(extraSqlGroupList.get(i)).orElse(0);
            for (String sql : splitSql(extraSql)) {
                flatSqlList.add(sql);
                flatSqlGroupList.add(groupNum);
            }
        }

        // With no statements, no output list is touched and no marker is required.
        if (flatSqlList.isEmpty()) {
            return;
        }
        int tmpGroupIndexOfWriteSql = -1;
        // 1.将相同分组的语句放到一起组成组列表
        List<List<String>> tmpGroup = new ArrayList<>();
        // 当前group
        int currGroup = 0;
        List<String> currList = new ArrayList<>();
        for (int i = 0; i < flatSqlList.size(); i++) {
            String sql = flatSqlList.get(i);
            int groupNum = flatSqlGroupList.get(i);
            if (i == 0) {
                currGroup = groupNum;
            }
            // 发现新分组
            if (groupNum != currGroup || groupNum == 0) {
                // 0值分组表示每条语句都是新的分组。
                if (!currList.isEmpty()) {
                    renderExtraSqls(currList);
                    tmpGroup.add(currList);
                    currList = new ArrayList<>();
                }
                currGroup = groupNum;
            }
            currList.add(sql);
            // The marker is matched before replacements run, and the recorded index is that of the
            // group still being built. If several groups hold the marker, the last one counts.
            if ("@__WRITE_SQL__".equals(sql)) {
                tmpGroupIndexOfWriteSql = tmpGroup.size();
            }
        }
        // 插入最后一项
        if (!currList.isEmpty()) {
            renderExtraSqls(currList);
            tmpGroup.add(currList);
        }
        if (tmpGroupIndexOfWriteSql < 0) {
            // 至少是写入组
            throw new RuntimeException("invalid extra sqls");
        }

        // 2.将写入组拆分一下
        List<String> wGroup = tmpGroup.get(tmpGroupIndexOfWriteSql);
        // Everything after the first marker goes to post-write, and any further marker lines are
        // skipped.
        List<String> targetList = preWriteSqlList;
        for (String sql : wGroup) {
            if ("@__WRITE_SQL__".equals(sql)) {
                targetList = postWriteSqlList;
                continue;
            }
            targetList.add(sql);
        }
        for (int i = 0; i < tmpGroup.size(); i++) {
            List<String> g = tmpGroup.get(i);
            if (i < tmpGroupIndexOfWriteSql) {
                beforeSQLGroup.add(g);
            } else if (i > tmpGroupIndexOfWriteSql) {
                afterSQLGroup.add(g);
            }
        }
    }

    private void renderExtraSqls(List<String> sqlList) {
        // The pairs are applied in list order as literal replacements, so a later pair also sees
        // text produced by an earlier one.
        sqlList.replaceAll(s -> {
            for (Pair<String, String> r : replacer) {
                s = s.replace(r.getLeft(), r.getRight());
            }
            return s;
        });
    }

    private static List<String> splitSql(String sqlStr) {
        if (StringUtils.isNotEmpty(sqlStr)) {
            // The whole text is validated before it is split, and pieces are trimmed with blank
            // ones dropped.
            SqlUtil.validateSQL(sqlStr);
            return StringUtils.splitBySemicolon(sqlStr).stream().map(String::trim).filter(com.fr.stable.StringUtils::isNotEmpty).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
