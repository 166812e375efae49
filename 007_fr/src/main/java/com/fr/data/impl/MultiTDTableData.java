/*
 * Combines several table data, referenced by name in an ordered holder list, into one table data;
 * concrete subclasses decide how the data is merged. Names enter through addTableData, either
 * directly or from each TDName node during readXML. They leave through writeXML in the same order,
 * so the list order survives a save and load. createTableDataList turns each stored name into a
 * table through createTableData with the current calculator, and getParameters gathers the
 * parameters of those tables. Equality and cloning work on the name list only.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.base.TableData;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.data.AbstractTableDataSource;
import com.fr.data.TableDataSource;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 由多个TableData的组成的TableData
 *
 */
public abstract class MultiTDTableData extends AbstractTableDataSourceDependent {
	private static final long serialVersionUID = -4110153692572457237L;

	/**
	 * Ordered, duplicate-free list of referenced table data names. getTableDataName casts it to
	 * List, so the holder value must stay list-backed, as the ArrayList given here and in
	 * removeAllTableData is.
	 */
	protected ColConf<Collection<String>> tableDataNameList = Holders.collection(new ArrayList<String>(), String.class);//TableData名称有序集合

	/**
	 * @Title:addTableData
	 * @Description:保存数据表名
	 * @param tablename 要添加的表名
	 * @return  如果表名为空或者已经添加就返回false,否则返回true
	 */
	public boolean addTableData(String tablename) {
		// Blank names are rejected before the duplicate check, so readXML can pass raw element
		// values through here.
		if (StringUtils.isBlank(tablename)) {
			return false;
		}
		// Adding "a" twice returns true, then false, and leaves a single entry.
		if (tableDataNameList.get().contains(tablename)) {
			return false;
		}

		tableDataNameList.add(tablename);

		return true;
	}

	public String[] getColumnNames(TableDataSource tableDataSource) {
		// The source is stored before the inherited lookup runs, so that lookup sees the source
		// passed in by this call.
		setTableDataSource(tableDataSource);
		return super.getColumnNames(tableDataSource);
	}

	/**
	 * @Title:getTableDataName
	 * @Description:根据索引获取表名
	 * @param index 索引值
	 * @return 表名
	 */
	public String getTableDataName(int index) {
		// An out-of-range index gives null rather than an exception: with two names, index 2 or -1
		// returns null.
		if (index < 0 || index >= tableDataNameList.get().size()) {
			return null;
		}
		return ((List<String>) tableDataNameList.get()).get(index);
	}

	/**
	 * @Title:getTableDataCount
	 * @Description:获取数据表个数
	 * @return 个数
	 */
	public int getTableDataCount() {
		return tableDataNameList.get().size();
	}

	/**
	 * @Title:removeTableData
	 * @Description: 移除数据表
	 * @param tablename 要移除的表名
	 * @return 是否执行了移除
	 */
	public boolean removeTableData(String tablename) {
		// Returns true whenever the name is non-null and the list is non-empty, whether or not the
		// name was actually in the list.
		if (tablename != null && tableDataNameList.get().size() > 0) {
			tableDataNameList.remove(tablename);
			return true;
		}
		return false;
	}

	public void removeAllTableData() {
		tableDataNameList.set((Collection<String>) new ArrayList());
	}

	/**
	 * @Title:getParameters
	 * @Description:获取参数集合
	 * @param calculator 环境
	 * @return 参数数组
	 */
	public ParameterProvider[] getParameters(Calculator calculator) {
		List tablelist = createTableDataList(calculator);
		List plist = new ArrayList();
		for (int i = 0; i < tablelist.size(); i++) {
			TableData tData = (TableData) tablelist.get(i);
			// Null tables and any table with this object's own name are skipped, so a member named
			// like the combined table adds no parameters here.
			if (tData != null && !StringUtils.equals(tData.getName(), getName())) {
				ParameterProvider[] ps = tData.getParameters(calculator);
				for (int j = 0; j < ps.length; j++) {
					plist.add(ps[j]);
				}
			}
		}
		// The result array's runtime type is Parameter[], so every collected provider has to be a
		// Parameter instance.
		return (Parameter[]) plist.toArray(new Parameter[plist.size()]);
	}

	/**
	 * @Title:createTableDataList
	 * @Description:利用保存的表名,依次创建表.
	 * @param calculator 环境
	 * @return 表集合
	 */
	protected List createTableDataList(Calculator calculator) {
		List tableDataList = new ArrayList();
		if (tableDataNameList != null) {
			for (int i = 0; i < tableDataNameList.get().size(); i++) {
				// Adds one entry per name, in list order; a null from createTableData stays in the
				// list as an element, and getParameters then skips it.
				tableDataList.add(createTableData((String) ((List) tableDataNameList.get()).get(i), calculator));
			}
		}
		return tableDataList;
	}

	/**
	 * 从模板文件流中读取
	 */
	public void readXML(XMLableReader reader) {
		readDesensitizationConfig(reader);
		// Only TDName children are read; each call handles one node and appends at most one name.
		if (reader.isChildNode() && "TDName".equals(reader.getTagName())) {
			readNode(reader);
		}
	}

	protected void readNode(XMLableReader reader) {
		String tds = null;
		if ((tds = reader.getElementValue()) != null) {
			addTableData(tds);
		}
	}

	/**
	 * 输出到文件流中,可以在这里实现不同节点的区别控制函数writeNode(...)
	 *
	 */
	public void writeXML(XMLPrintWriter writer) {
		writeDesensitizationConfig(writer);
		if (tableDataNameList.get().size() > 0) {
			List tablelist = (List) tableDataNameList.get();
			for (int i = 0; i < tablelist.size(); i++) {
				String tdl = (String) tablelist.get(i);
				// Blank names are skipped, but the original index i is still passed to writeNode,
				// so the indexes written can have gaps.
				if (!StringUtils.isBlank(tdl)) {
					writeNode(writer, tdl, i);
				}
			}
		}
	}

	protected void writeNode(XMLPrintWriter writer, String tdl, int i) {
		writer.startTAG("TDName").textNode(tdl).end();
	}

	/**
	 * @Title:equals
	 * @Description:判断两个多表表数据是否相同,目前只判断表名集合是否相同
	 * @param o 其它对象
	 * @return 是否相等
	 */
	public boolean equals(Object o) {
		// Two instances match when their name lists match, whatever their subclass or other state.
		return (o instanceof MultiTDTableData) && ComparatorUtils.equals(tableDataNameList, ((MultiTDTableData) o).tableDataNameList);
	}

	public Object clone() throws CloneNotSupportedException {
		MultiTDTableData td = (MultiTDTableData) super.clone();
		// The holder is cloned so the copy's name list can change without affecting the original.
		td.tableDataNameList = (ColConf) tableDataNameList.clone();
		return td;
	}

	private static class SimpleTableDataSource extends AbstractTableDataSource {
		private SimpleTableDataSource() {
		}
	}

	/**
	 * Both overloads ignore the extra argument and build the full model through the
	 * single-argument createDataModel.
	 */
	public DataModel createDataModel(Calculator calculator, String sql) {
		return createDataModel(calculator);
	}

	public DataModel createDataModel(Calculator calculator, int rowCount) {
		return createDataModel(calculator);
	}
}
