/*
 * Base for modifiers that rewrite column-row references, SQL statements and cell sizes, holding an
 * index given at construction. A negative index makes intercept return true, and mod_object hands
 * any ColumnRowModifier back to this instance so the object changes its own references.
 */
package com.fr.general.data;

import com.fr.stable.ColumnRow;
import com.fr.stable.ColumnRowModifier;
import com.fr.stable.ModColumnRowProvider;

public abstract class MOD_COLUMN_ROW implements ModColumnRowProvider {
    /**
     * Set by the constructor; in this class only its sign is used, by intercept.
     */
    protected int index;

    public MOD_COLUMN_ROW(int index) {
        this.index = index;
    }

    /**
     * 是否截获
     *
     * @return 如果返回true, 那么此处不能修改行列号
     */
    public boolean intercept() {
        return index < 0;
    }

    /**
     * 修改行高和列宽
     */
    public abstract void mod_cwidth_rheight();

    /**
     * 修改SQL
     *
     * @param sql 原SQL
     * @return 修改后的SQL
     */
    @Override
    public abstract String mod_fm_statement(String sql);

    /**
     * 行列号转换
     *
     * @param cr 原行列号
     * @return 转换后的行列号
     */
    @Override
    public abstract ColumnRow mod_columnrow(ColumnRow cr);


    /**
     * Objects of any other type come back untouched; in both cases the same reference is returned.
     */
    public Object mod_object(Object object) {
        if (object instanceof ColumnRowModifier) {
            ((ColumnRowModifier) object).modColumnRow(this);
        }
        return object;
    }
}
