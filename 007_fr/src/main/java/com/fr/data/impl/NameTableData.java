/*
 * Refers to a table data by name and resolves it on demand, caching the found table in _tableData
 * for later calls. createTableData does the resolution, and both createDataModel and getParameters
 * go through it. createDataModel tries a shared live model first, then the resolved table, then a
 * live model from DataModelAssist, and returns the first non-null result. The name, kept in a
 * config holder, is the only state written to XML, compared in equals and copied in clone.
 */
package com.fr.data.impl;

import com.fr.base.AbstractTableData;
import com.fr.base.CloneCollector;
import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.base.TableData;
import com.fr.collect.Collect;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.TableDataSource;
import com.fr.data.api.DataModelAssist;
import com.fr.data.api.TableDataAssist;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

// 按名字引用的数据集，先从当前数据源查找，找不到再取全局数据集
@EnableMetrics
public class NameTableData extends AbstractTableData implements XMLable {
	private static final long serialVersionUID = -142634244471457124L;
	private Conf<String> name = Holders.simple("");
	
	/**
	 * Cache for the resolved table. It is transient, so it is not serialized and is looked up
	 * again after deserialization.
	 */
	private transient TableData _tableData;
	
	public NameTableData() {
	}
	
	public NameTableData(String name) {
		this.name.set(name);
	}
	
	public String getName() {
		return this.name.get();
	}
	
	/**
	 * Renames only when oldName matches the current name, so calls for other names are ignored;
	 * the cached table is left as is.
	 */
	public void rename(String oldName, String newName) {
		if (ComparatorUtils.equals(oldName, this.name.get())) {
			this.name.set(newName);
		}
	}
	
	public TableData getTableData() {
		return _tableData;
	}
	
	public void setParameters(ParameterProvider[] ps) {
		super.setParameters(ps);
		
		// Parameters reach the referenced table only if it is already resolved; a table resolved
		// later does not receive them.
		if (_tableData != null) {
			_tableData.setParameters(ps);
		}
	}
	
	public DataModel createDataModel(Calculator cal) {
		DataModel dm = null;
		// With a null calculator the shared live model is skipped, and resolution starts at the
		// table lookup.
		if (cal != null) {
			dm = SynchronizedLiveDataModelUtils.getSELiveDataModel4Share(cal, this.name.get());
		}
		if (dm == null) {
			TableData tableData = createTableData(cal);
			if (tableData != null) {
				// The reference's own name is passed as the query name.
				dm = tableData.createDataModel(cal, this.name.get());
			}
		}
		if (dm == null) {
			dm = DataModelAssist.executeLiveDataModel(cal, this.name.get());
		}
		return dm;
	}
	
	public DataModel createDataModel(Calculator cal, String queryName) {
		return createDataModel(cal);
	}
	
	public DataModel createDataModel(Calculator cal, int start) {
		return createDataModel(cal);
	}
	
	public TableData createTableData(Calculator cal) {
		// The cached table wins even when a different calculator is passed. While nothing is
		// found, each call repeats both lookups.
		if (_tableData == null) {
			createTableDataFromSource(cal);
		}
		
		if (_tableData == null) {
			createTableFromGlobal(cal);
		}
		return _tableData;
	}
	
	private void createTableDataFromSource(Calculator cal) {
		if (cal != null) {
			// The local source comes from the calculator's TableDataSource.KEY attribute; without
			// it, only the global lookup runs.
			TableDataSource source = (TableDataSource) cal.getAttribute(TableDataSource.KEY);
			if (source != null) {
				_tableData = source.getTableData(name.get());
			}
		}
	}
	
	private void createTableFromGlobal(Calculator cal) {
		this._tableData = TableDataAssist.getTableData(cal, name.get());
	}
	
	public ParameterProvider[] getParameters(Calculator cal) {
		TableData tableData = createTableData(cal);
		if (tableData == null) {
			// An unresolvable name yields an empty array rather than null.
			return new ParameterProvider[0];
		}
		return tableData.getParameters(cal);
	}
	
	@Collect
	public Object clone() throws CloneNotSupportedException {
		CloneCollector.collectCloning(this);
		NameTableData ntj = (NameTableData) super.clone();
		ntj.name = (Conf<String>) name.clone();
		return ntj;
	}
	
	@Override
	public boolean equals(Object o) {
		// Compares the name holders themselves, not their string values.
		return o instanceof NameTableData && ComparatorUtils.equals(this.name, ((NameTableData) o).name);
	}
	
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "Name".equals(reader.getTagName())) {
			String tdName = null;
			if ((tdName = reader.getElementValue()) != null) {
				this.name.set(tdName);
			}
		}
	}
	
	public void writeXML(XMLPrintWriter writer) {
		// Always writes a Name element, even for the default empty name.
		writer.startTAG("Name").textNode(getName()).end();
	}
	
	public String toString() {
		return "TableData" + "[" + this.name + "]";
	}
}
