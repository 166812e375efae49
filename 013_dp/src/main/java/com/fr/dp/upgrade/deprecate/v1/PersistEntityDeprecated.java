/*
 * Maps a row of fine_dp_conf_entity, which stores a key and a value as strings together with the
 * names of their classes, a namespace and a timestamp. Integer bookkeeping columns (is_segment,
 * segment_length, values_length, is_deleted) and a values_index string sit alongside them. The
 * full constructor turns the two Class objects into names through ClassNameUtil and gives each
 * bookkeeping column an empty or zero default. A composite index runs over key_class, value_class
 * and namespace in that order. equals and hashCode cover every persisted field.
 */
package com.fr.dp.upgrade.deprecate.v1;

import com.fr.dp.config.infrastructure.utils.ClassNameUtil;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

import java.util.Objects;

/**
 * @deprecated 冻结类, 升级时无变化不可新增、修改
 */
@Deprecated
@Entity
@Table(name = "fine_dp_conf_entity",
	indexes = {@Index(name = "key_value_namespace", columnList = "key_class,value_class,namespace")})
public class PersistEntityDeprecated {
	@Id
	@Column(name = "id", nullable = false)
	private String id;

	@Column(name = "entity_key", nullable = false, length = 4000)
	private String key;

	@Column(name = "entity_value", nullable = false, length = 16777216)
	private String value;

	@Column(name = "is_segment", nullable = false)
	private Integer isSegment;

	@Column(name = "segment_length", nullable = false)
	private Integer segmentLength;

	@Column(name = "values_index", length = 65536)
	private String valuesIndex;

	@Column(name = "values_length", nullable = false)
	private Integer valuesLength;

	// The Java fields kClass and vClass map to the columns key_class and value_class, so criteria
	// queries refer to them by the field names.
	@Column(name = "key_class", nullable = false)
	private String kClass;
	@Column(name = "value_class", nullable = false)
	private String vClass;

	@Column(name = "namespace", nullable = false)
	private String namespace;

	// timeStamp is primitive, so it reads 0 after the no-argument constructor; equals compares it
	// with == rather than Objects.equals.
	@Column(name = "timestamp", nullable = false)
	private long timeStamp;
	@Column(name = "is_deleted", nullable = false)
	private Integer isDeleted;

	// For example, passing String.class and a value class stores the names that
	// ClassNameUtil.getNameByClass returns for each, sets valuesIndex to "", and sets
	// valuesLength, isSegment, segmentLength and isDeleted to 0, so every non-null column has a
	// value.
	public PersistEntityDeprecated(String id, String key, String value, Class<?> kClass, Class<?> vClass, String namespace,
								   long timeStamp) {
		this.id = id;
		this.key = key;
		this.value = value;
		this.kClass = ClassNameUtil.getNameByClass(kClass);
		this.vClass = ClassNameUtil.getNameByClass(vClass);
		this.namespace = namespace;
		this.timeStamp = timeStamp;
		this.valuesIndex = "";
		this.valuesLength = 0;
		this.isSegment = 0;
		this.segmentLength = 0;
		this.isDeleted = 0;
	}

	// Leaves every reference field null, including those mapped to non-null columns, so a caller
	// using this constructor has to set them before the row is written.
	public PersistEntityDeprecated() {
	}

	public String getId() {
		return id;
	}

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

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof, unlike a getClass comparison, lets a subclass instance compare equal, and it
		// also returns false for null.
		if (!(o instanceof PersistEntityDeprecated)) {
			return false;
		}
		PersistEntityDeprecated that = (PersistEntityDeprecated) o;
		// Objects.equals treats two nulls as equal. The fields compared here are the same twelve
		// that hashCode hashes, so equal instances always get equal hash codes.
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
		return Objects.hash(id, key, value, valuesIndex, valuesLength, isSegment, segmentLength, kClass, vClass,
				namespace, timeStamp, isDeleted);
	}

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
