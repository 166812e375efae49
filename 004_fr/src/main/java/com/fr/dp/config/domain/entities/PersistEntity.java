/*
 * JPA-mapped row of a key-value store in table fine_dp_conf_entity_x. Each row holds a string key
 * and value, the class names of key and value, a namespace, a timestamp and fields for segmenting
 * and deletion. The class-taking constructor turns classes into names through ClassNameUtil and
 * delegates to the string constructor. The string constructor sets the segment, index and deletion
 * fields to "" or 0. The no-argument constructor leaves them null for the persistence framework to
 * fill. equals and hashCode cover every field declared here.
 */
package com.fr.dp.config.domain.entities;

import com.fr.dp.config.infrastructure.utils.ClassNameUtil;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

import java.util.Objects;

/**
 * The composite index has the columns in the order key_class, value_class, namespace, so it suits
 * filters that begin with key_class; entity_key has its own index.
 */
@Entity
@Table(name = "fine_dp_conf_entity_x",
        indexes = {@Index(name = "key_value_namespace", columnList = "key_class,value_class,namespace"),
                @Index(name = "entity_key_index", columnList = "entity_key")})
public class PersistEntity extends BaseEntity {
    @Id
    @Column(name = "id",
            nullable = false)
    private String id;
    @Column(name = "entity_key",
            nullable = false)
    private String key;
    // 1024 × 1024 × 16 = 16,777,216 characters is the declared column length; the actual column
    // type depends on the database.
    @Column(name = "entity_value",
          nullable = false,
          length = 1024 * 1024 * 16)
    private String value;
    @Column(name = "is_segment")
    private Integer isSegment; // 0 - not segment, 1 - segment
    @Column(name = "segment_length")
    private Integer segmentLength;
    // Declared length is 1024 × 64 = 65,536 characters.
    @Column(name = "values_index",
            length = (1024 * 64))
    private String valuesIndex;
    @Column(name = "values_length")
    private Integer valuesLength; // values index字段的长度
    // Holds a class name string, as produced by ClassNameUtil in the class-taking constructor.
    @Column(name = "key_class")
    private String kClass;
    @Column(name = "value_class")
    private String vClass;
    @Column(name = "namespace",
              nullable = false)
    private String namespace;
    // A primitive, so it is 0 rather than null after the no-argument constructor, which meets the
    // non-null column.
    @Column(name = "timestamp",
            nullable = false)
    private long timeStamp;
    // The field constructor sets 0; the no-argument constructor leaves it null, and the column is
    // non-null.
    @Column(name = "is_deleted",
            nullable = false)
    private Integer isDeleted;

    // Converts both classes to names with ClassNameUtil, so both constructors store the same
    // string form.
    public PersistEntity(String id, String key, String value,
                         Class<?> kClass, Class<?> vClass, String namespace, long timeStamp) {
        this(id, key, value, ClassNameUtil.getNameByClass(kClass),
            ClassNameUtil.getNameByClass(vClass), namespace, timeStamp);
    }

    // New rows start unsegmented and not deleted, with an empty values index and zero lengths.
    public PersistEntity(String id, String key, String value,
                         String kClass, String vClass, String namespace, long timeStamp) {
        this.id = id;
        this.key = key;
        this.value = value;
        this.kClass = kClass;
        this.vClass = vClass;
        this.namespace = namespace;
        this.timeStamp = timeStamp;
        this.valuesIndex = "";
        this.valuesLength = 0;
        this.isSegment = 0;
        this.segmentLength = 0;
        this.isDeleted = 0;
    }

    public PersistEntity() {}

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    // Compares every declared field, including value and timeStamp, so two rows with the same id
    // but different timestamps are unequal. instanceof lets a subclass compare equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PersistEntity)) return false;
        PersistEntity that = (PersistEntity) o;
        return timeStamp == that.timeStamp &&
                Objects.equals(id, that.id) &&
                Objects.equals(key, that.key) &&
                Objects.equals(value, that.value) &&
                Objects.equals(valuesIndex, that.valuesIndex) &&
                Objects.equals(valuesLength, that.valuesLength) &&
                Objects.equals(isSegment, that.isSegment) &&
                Objects.equals(segmentLength, that.segmentLength) &&
                Objects.equals(kClass, that.kClass) &&
                Objects.equals(vClass, that.vClass) &&
                Objects.equals(namespace, that.namespace) &&
                Objects.equals(isDeleted, that.isDeleted);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, key, value, valuesIndex, valuesLength, isSegment, segmentLength,
                kClass, vClass, namespace, timeStamp, isDeleted);
    }

    // Accessor names keep the lowercase k and v of the field names.
    public String getkClass() {
        return kClass;
    }

    public void setkClass(String kClass) {
        this.kClass = kClass;
    }

    public String getvClass() {
        return vClass;
    }

    public void setvClass(String vClass) {
        this.vClass = vClass;
    }

    public String getValuesIndex() {
        return valuesIndex;
    }

    public void setValuesIndex(String valuesIndex) {
        this.valuesIndex = valuesIndex;
    }

    public Integer getValuesLength() {
        return valuesLength;
    }

    public void setValuesLength(Integer valuesLength) {
        this.valuesLength = valuesLength;
    }

    public Integer getIsSegment() {
        return isSegment;
    }

    public void setIsSegment(Integer isSegment) {
        this.isSegment = isSegment;
    }

    public Integer getSegmentLength() {
        return segmentLength;
    }

    public void setSegmentLength(Integer segmentLength) {
        this.segmentLength = segmentLength;
    }

    public Integer getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Integer isDeleted) {
        this.isDeleted = isDeleted;
    }
}
