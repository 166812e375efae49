package com.fr.dp.lineage.domain.repositories.po;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * A SQL statement whose lineage could not be parsed, kept for inspection.
 */
@Entity
@Table(name = "fine_dp_lineage_sql")
public class LineageSqlPO extends BaseEntity {

    private static final long serialVersionUID = 4370817339506655286L;

    @Column(name = "sql_text", length = 1024 * 1024)
    private String sqlText;

    public LineageSqlPO() {
    }

    /**
     * The record of the statement, without an id; the repository derives the id from the text.
     */
    public static LineageSqlPO create(String sqlText) {
        LineageSqlPO po = new LineageSqlPO();
        po.sqlText = sqlText;
        return po;
    }

    public String getSqlText() {
        return sqlText;
    }

    public void setSqlText(String sqlText) {
        this.sqlText = sqlText;
    }
}
