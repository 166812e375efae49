/*
 * Maps one row of table fine_dp_plan_calendar_cata, holding a string key and a string value under
 * a namespace, plus the stored name of the value's class. The full constructor sets the inherited
 * id and turns the value class into a name through ClassNameUtil, so code that reads rows must map
 * that name back to a class itself. Equality and hashing cover the id and all four columns
 * together.
 */
package com.fr.dp.plan.domain.dataobject.catalog;

import com.fr.dp.config.infrastructure.utils.ClassNameUtil;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Objects;

@Entity
@Table(name = "fine_dp_plan_calendar_cata")
public class PlanCalendarCatalogPersistEntity extends BaseEntity {
    @Column(name = "namespace", nullable = false)
    private String namespace;

    @Column(name = "entity_key", nullable = false)
    private String key;

    @Column(name = "entity_value", nullable = false, length = 16777216)
    private String value;

    @Column(name = "value_class", nullable = false)
    private String vClass;

    public PlanCalendarCatalogPersistEntity() {
    }

    /**
     * The value class is stored by the name ClassNameUtil returns, not as a Class, so a null
     * vClass depends on how that utility treats null.
     */
    public PlanCalendarCatalogPersistEntity(String id, String key, String value, Class<?> kClass, Class<?> vClass, String namespace) {
        this.setId(id);
        this.key = key;
        this.value = value;
        this.vClass = ClassNameUtil.getNameByClass(vClass);
        this.namespace = namespace;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }


    /**
     * Two rows are equal only when the id and every column match, so rows with the same key in one
     * namespace but different values are not equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlanCalendarCatalogPersistEntity)) {
            return false;
        }
        final PlanCalendarCatalogPersistEntity that = (PlanCalendarCatalogPersistEntity) o;
        return Objects.equals(this.getId(), that.getId()) &&
                Objects.equals(this.key, that.key) &&
                Objects.equals(this.value, that.value) &&
                Objects.equals(this.vClass, that.vClass) &&
                Objects.equals(this.namespace, that.namespace);
    }

    /**
     * Hashes the same five fields that equals compares, keeping the two consistent for sets and
     * maps.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.getId(), this.key, this.value, this.vClass, this.namespace);
    }

    public String getvClass() {
        return vClass;
    }

    public void setvClass(String vClass) {
        this.vClass = vClass;
    }
}
