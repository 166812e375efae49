/*
 * Holds the settings of one ETL run: source entity, ordered operator list, row limit, edit and
 * fast-ETL flags and an SQL dialect, all set through the nested Builder. After build only
 * hasDirectToSpiderStep can change, so a later stage can mark it on a shared context. The Builder
 * takes values in any order, and build() copies its operator list, so one Builder can produce
 * several contexts.
 */
package com.solberix.api.etl;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.operator.ETLOperator;
import com.solberix.constant.ETLEngineType;
import com.solberix.constant.SpiderETLEngineType;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.utils.CompareUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ETLContext implements Serializable {
    private final Entity entity;
    private final List<ETLOperator> etlOperatorList;
    /**
     * A negative value means no limit; the Builder's default is -1.
     */
    private final int limit;
    private final boolean edit;
    private final boolean fastETL;
    private final Dialect dialect;

    /**
     * The one mutable field; it is left out of equals and hashCode.
     */
    private boolean hasDirectToSpiderStep = false;

    private ETLContext(Entity source, List<ETLOperator> etlOperatorList, int limit, boolean edit, boolean fastETL, Dialect dialect) {
        this.entity = source;
        // A read-only copy of the builder's list. Operators the same Builder adds after build()
        // do not show through it.
        this.etlOperatorList = Collections.unmodifiableList(new ArrayList<ETLOperator>(etlOperatorList));
        this.limit = limit;
        this.edit = edit;
        this.fastETL = fastETL;
        this.dialect = dialect;
    }

    public List<ETLOperator> getETLOperatorList() {
        return etlOperatorList;
    }

    public Entity getEntity() {
        return entity;
    }

    public Dialect getDialect() {
        return dialect;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * -1 gives false, while 0 counts as a limit and gives true.
     */
    public boolean hasLimit() {
        return this.limit >= 0;
    }

    public boolean isEdit() {
        return edit;
    }

    public boolean isFastETL() {
        return fastETL;
    }

    public boolean hasDirectToSpiderStep() {
        return hasDirectToSpiderStep;
    }

    public void setHasDirectToSpiderStep(boolean hasDirectToSpiderStep) {
        this.hasDirectToSpiderStep = hasDirectToSpiderStep;
    }

    @Override
    public boolean equals(Object o) {
        // Equality compares only entity, operator list, limit and edit, so contexts that differ
        // only in fastETL, dialect or the direct-step flag are equal.
        return o instanceof ETLContext &&
                AssistUtils.equals(entity, ((ETLContext) o).entity) &&
                AssistUtils.equals(etlOperatorList, ((ETLContext) o).etlOperatorList) &&
                AssistUtils.equals(limit, ((ETLContext) o).limit) &&
                AssistUtils.equals(Boolean.valueOf(edit), Boolean.valueOf(((ETLContext) o).edit));
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, keeping the two consistent.
        return AssistUtils.hashCode(entity, etlOperatorList, limit, edit);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    public static class Builder {
        /**
         * Final list that is cleared and refilled rather than replaced.
         */
        private final List<ETLOperator> etlOperatorList = new ArrayList<ETLOperator>();
        private Entity entity;
        private int limit = -1;
        private boolean edit;
        private boolean fastETL;
        private Dialect dialect;

        public Builder(Entity source) {
            this.entity = source;
        }

        public Builder(Entity source, List<ETLOperator> etlOperatorList) {
            this.entity = source;
            this.etlOperatorList.addAll(etlOperatorList);
        }

        public Builder(List<ETLOperator> etlOperatorList) {
            this.etlOperatorList.addAll(etlOperatorList);
        }

        /**
         * Copies only entity, operators, limit and edit; fastETL and dialect go back to their
         * defaults unless set again.
         */
        public Builder(ETLContext etlContext) {
            this.entity = etlContext.entity;
            this.etlOperatorList.addAll(etlContext.etlOperatorList);
            this.limit = etlContext.limit;
            this.edit = etlContext.edit;
        }

        public Builder setETLOperatorList(List<ETLOperator> etlOperatorList) {
            // Clearing first gives replace semantics, while addEtlOperator appends to whatever is
            // already there.
            this.etlOperatorList.clear();
            return addEtlOperatorList(etlOperatorList);
        }

        private Builder addEtlOperatorList(List<ETLOperator> etlOperatorList) {
            this.etlOperatorList.addAll(etlOperatorList);
            return this;
        }

        public Builder addEtlOperator(ETLOperator etlOperator) {
            etlOperatorList.add(etlOperator);
            return this;
        }

        public Builder setEntity(Entity entity) {
            this.entity = entity;
            return this;
        }

        public Builder limit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder edit() {
            this.edit = true;
            return this;
        }

        public Builder edit(boolean edit) {
            this.edit = edit;
            return this;
        }

        public Builder fastETL() {
            this.fastETL = true;
            return this;
        }

        public Builder setDialect(Dialect dialect) {
            this.dialect = dialect;
            return this;
        }

        public Builder withEngineType(ETLEngineType etlEngineType) {
            // ETL turns fast mode off and FAST_ETL turns it on; any other engine type throws
            // UnsupportedEngineException naming that type.
            if (CompareUtils.isEqual(etlEngineType, SpiderETLEngineType.ETL)) {
                this.fastETL = false;
            } else if (CompareUtils.isEqual(etlEngineType, SpiderETLEngineType.FAST_ETL)) {
                this.fastETL = true;
            } else {
                throw new UnsupportedEngineException("unsupported etl engine type found : " + etlEngineType.getName());
            }
            return this;
        }


        public ETLContext build() {
            // Each call creates a new context from the builder's current values.
            return new ETLContext(entity, etlOperatorList, limit, edit, fastETL, dialect);
        }
    }
}
