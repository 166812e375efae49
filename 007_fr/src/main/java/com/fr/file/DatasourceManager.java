package com.fr.file;

import com.fr.base.StoreProcedureParameter;
import com.fr.base.TableData;
import com.fr.data.api.TableDataAssist;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.data.impl.Connection;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.datasource.api.DatasourceApiFactory;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ListMap;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 数据库连接信息管理类
 * 
 */
@Deprecated
public class DatasourceManager extends XMLFileManager implements DatasourceManagerProvider{
    /**
     * 数据库连接
     */
    public static final String CONNECTION = "CONNECTION";

    /**
     * The four N maps below are filled only by readXML and written only by writeXML. The put,
     * rename, remove and get methods act on DatasourceApiFactory, TableDataConfig,
     * ADHocTableDataConfig and ProcedureConfig instead, so writeXML emits only what readXML
     * loaded.
     */
    private static DatasourceManagerProvider datasourceManager = null;
    private ConnectionN nameConnectionMap;         //名称和数据库连接对象的映射. 
    private TableDataN nameTableDataMap;           //名称和数据集对象的映射. 
    private TableDataN nameADHOCMap;               //聚合报表名称和数据集对象的映射. 
    private ProcedureN nameProcedureMap;           //存储过程映射
    
 
    /**
     * 私有构造器
     */
    private DatasourceManager() {
        nameConnectionMap = new ConnectionN();
        nameTableDataMap = new TableDataN();
        nameADHOCMap = new TableDataN();
        nameProcedureMap = new ProcedureN();
    }

    /**
     * 返回唯一实例.
     */
    public synchronized static DatasourceManager getInstance() {
        // The cast holds because the only instance assigned to datasourceManager is created in
        // getProviderInstance.
        return (DatasourceManager)getProviderInstance();
    }
    
    public static synchronized DatasourceManagerProvider getProviderInstance() {
		// Both getInstance and this method are synchronized on the class, so only one instance is
		// ever created, on the first call. That instance is returned on every later call.
		if (datasourceManager == null) {
			synchronized (DatasourceManagerProvider.class) {
				if (datasourceManager == null) {
					datasourceManager = new DatasourceManager();
				}
			}
		}        
		return datasourceManager;
	}

    /**
     * 文件名.
     */
    public String fileName() {
        return "datasource.xml";
    }
    
    /**
     * link the connection configuration.
     * @return  iterator over the connection names
     */
    public Iterator getConnectionNameIterator() {
        return DatasourceApiFactory.getConnectionConfigProvider().getConnections().keySet().iterator();
    }

    /**
     * link the connection configuration.
     * @param name  the connection name
     * @return the connection
     */
    public Connection getConnection(String name) {
        return DatasourceApiFactory.getConnectionConfigProvider().getConnection(name);
    }


	/**
	 * @param connectionName the name of the connection
	 * @param clazz          class constraint for class of the connection returned
	 * @param <T>            extends Connection
	 * @return the connection or null if there is no connection with that name or
	 * * the connection is not of the specified class clazz
	 */
	@Override
	public <T extends Connection> T getConnection(String connectionName, Class<? extends Connection> clazz) {
		final Connection connection = getConnection(connectionName);
		// Returns null when no connection has this name or when it is not an instance of clazz.
		if (StableUtils.objectInstanceOf(connection, clazz)){
			//noinspection unchecked
			return (T)connection;
		}
		return null;
	}

    /**
     * rename the connection configuration.
     * @param oldName  the old connection name
     * @param newName  the new connection name
     * @return  true if rename success
     */
    public boolean renameConnection(String oldName, String newName) {
        DatasourceApiFactory.getConnectionConfigProvider().renameConnection(oldName, newName);
        // Always reports true; the result of the provider's rename is not checked.
        return true;
    }

    /**
     * Add a connection configuration.
     * @param name  the new connection name
     * @param connection  the new connection object
     */
    public void putConnection(String name, Connection connection) {
        DatasourceApiFactory.getConnectionConfigProvider().addConnection(name, connection);
    }

    /**
     * Remove a connection configuration.
     * @param name  the name of connection being removed.
     */
    public void removeConnection(String name) {
        DatasourceApiFactory.getConnectionConfigProvider().removeConnection(name);
    }

    /**
     * remove all the connection configurations.
     */
    public void clearAllConnection() {
        DatasourceApiFactory.getConnectionConfigProvider().removeAllConnection();
    }

    /**
     * link the TableData configuration.
     * @return  iterator over the TableData names
     */
    public Iterator getTableDataNameIterator() {
        return TableDataConfig.getInstance().getTableDatas().keySet().iterator();
    }

    /**
     * link the TableData configuration.
     * @param name  the TableData name
     * @return  TableData
     * @deprecated Do not use this method,use findTableData instead.
     */
    @Deprecated
    public TableData getTableData(final String name) {
        // The name is resolved through TableDataAssist.findTableDataRecursion, with each step
        // looked up in TableDataConfig. Unlike findTableData, the caller receives a clone rather
        // than the stored instance. A missing name or a failed clone yields null.
        TableData td = TableDataAssist.findTableDataRecursion(name, new TableDataAssist.Finder() {
            public TableData findTableData(String tableDataName) {
                return TableDataConfig.getInstance().getTableData(tableDataName);
            }
        });
        if (td == null) {
            return null;
        }
        try {
            return (TableData) td.clone();
        } catch (CloneNotSupportedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * 按名称直接获取数据集，不做clone
     * @param name 数据集名称
     * @return 数据集
     */
    public TableData findTableData(String name){
        return TableDataConfig.getInstance().getTableData(name);
    }
    

    /**
     * add a TableData configuration.
     * @param name  the TableData name adding
     * @param tableData  the tabledata being added
     */
    public void putTableData(String name, TableData tableData) {
        TableDataConfig.getInstance().addTableData(name, tableData);
    }

    /**
     * rename the TableData configuration.
     * @param oldName the oldName being renamed.
     * @param newName the newName being chosen.
     * @return  true if renaming successful.
     */
    public boolean renameTableData(String oldName, String newName) {
        TableDataConfig.getInstance().renameTableData(oldName, newName);
        // Always reports true, whatever TableDataConfig did.
        return true;
    }

    /**
     * remove the TableData name
     * @param name  the name being removed.
     */
    public void removeTableData(String name) {
        TableDataConfig.getInstance().removeTableData(name);
    }

    /**
     * remove all the TableData configurations
     */
    public void clearAllTableData() {
        TableDataConfig.getInstance().removeAllTableData();
    }

    /**
     * remove all the ADHOC configurations.
     */
    public void clearAllADHOC() {
        ADHocTableDataConfig.getInstance().removeAllTableData();
    }

    public Iterator getProcedureNameIterator() {
        return ProcedureConfig.getInstance().getProcedures().keySet().iterator();
    }

    public List<String> getProcedureNames() {
        List<String> procedureNames = new ArrayList<String>();
        Iterator procedureNamesIterator = getProcedureNameIterator();
        while (procedureNamesIterator.hasNext()) {
            procedureNames.add((String) procedureNamesIterator.next());
        }
        return procedureNames;
    }
    
    /**
     * 获取Procedure
     * @param name  存储过程名
     * @return StoreProcedure
     */
    public StoreProcedure getStoredProcedure(String name){
        return ProcedureConfig.getInstance().getProcedure(name);
    }    

    /**
     * 获取StoredProcedure的clone
     * @param name 存储过程名
     * @return StoreProcedure
     */
    public StoreProcedure getProcedure(String name) {
        StoreProcedure storedProcere = getStoredProcedure(name);

        try {
            // A missing procedure yields null without cloning. A clone failure is logged and also
            // yields null.
            return storedProcere == null ? null :(StoreProcedure)storedProcere.clone();
        } catch (CloneNotSupportedException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        
        return null;
    }
    
    /**
     * 由数据集中参数name或结果名获取对应的存储过程.
     * <p>
     * 数据集中的经常出现类似:
     * [store:tt0($par1,$time)]
     *	  $tt0 out par get,out par name=a 
     *	   $time=a
     *	   $par1=300
     * select $time,$par1 from aaa
     *   
     * [store:tt0($time,$par1)]
     *	  $tt0 out par get,out par name=name 
     *	   $time=1992
     *	   $par1=300
     * select $name from aaa
     * 有时候我们不知道参数name具体代表哪个存储过程, 
     * 或者说单纯的名字可能定义在多个存储过程中.
     */
    public StoreProcedure getProcedureBy_dsName(String paramOrResultSetName) { 
        //遍历存储过程 
        Iterator names = getProcedureNameIterator();
        StoreProcedure storePro = null;
        // Each candidate is a clone. Procedures are visited in iterator order, and each one's
        // parameter names are checked before its result names. The first match wins, so a name
        // used in several procedures resolves to the earliest one visited.
        while (names.hasNext()) {
            String n = (String) names.next();
            storePro = getProcedure(n);
            StoreProcedureParameter[] parameters = storePro.getParameters();       //已经clone过.
            List resultNames = storePro.getResultNames();
            for (StoreProcedureParameter parameter : parameters) {
                String name = parameter.getName();
                if (ComparatorUtils.equals(name, paramOrResultSetName)) {
                    return storePro;
                } 
            }
            if (!resultNames.isEmpty()) {
                int len = resultNames.size();
                for (int i = 0; i < len; i++) {
                    String rsName = (String) resultNames.get(i);
                    if (ComparatorUtils.equals(rsName, paramOrResultSetName)) {
                        return storePro;
                    }
                }
            }        
        }
                
        return null;
    }
    
    public boolean isProcedureName(String name){
    	 return ProcedureConfig.getInstance().getProcedure(name)!=null;
    }
    
    /**
     * 依靠datasetName或Procedure名查找Procedure.
     * 是Procedure名时直接按名称获取，否则按数据集中参数名或结果名查找
     */
    public StoreProcedure getProcedureByName(String name) { 
    	// An exact procedure name takes precedence over a parameter or result name of the same
    	// spelling.
    	return isProcedureName(name) ? getProcedure(name) : getProcedureBy_dsName(name);   	  
    }    

    
    public void putProcedure(String name, StoreProcedure storedProcedure) {
        ProcedureConfig.getInstance().addProcedure(name, storedProcedure);
    }

    public void clearAllProcedure() {
        ProcedureConfig.getInstance().removeAllProcedure();
    }    
        
    
    /**
     * 读取xml
     * @param reader xml读取流
     */
    public void readXML(XMLableReader reader) {
        // An element carrying attributes clears all four configurations before its child nodes are
        // read, so loading a file replaces the existing entries rather than merging into them. The
        // N maps themselves are not cleared here.
        if (reader.isAttr()) {
            clearAllConnection();
            clearAllTableData();
            clearAllADHOC();
            clearAllProcedure();
        }
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Child tags other than these four are ignored.
            if ("ConnectionMap".equals(tagName)) {
                reader.readXMLObject(nameConnectionMap);
            } else if ("TableDataMap".equals(tagName)) {
                reader.readXMLObject(nameTableDataMap);
            } else if ("ADHOCMap".equals(tagName)) {
                reader.readXMLObject(nameADHOCMap);
            } else if ("ProcedureMap".equals(tagName)) {
            	reader.readXMLObject(nameProcedureMap);
            }
        }
    }

    /**
     * 写xml
     * @param writer xml写入流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Child maps are written in a fixed order. readXML dispatches by tag name, so the order
        // does not matter when reading back.
        writer.startTAG("DatasourceManager");
        nameConnectionMap.writeXML(writer, "ConnectionMap");
        nameTableDataMap.writeXML(writer, "TableDataMap");
        nameADHOCMap.writeXML(writer, "ADHOCMap");
        nameProcedureMap.writeXML(writer, "ProcedureMap");
        writer.end();
    }
    //按顺序保存名称和xml对象的映射
    public static abstract class N implements XMLReadable, Serializable {
			/**
			 * ListMap keeps entries in insertion order, so writeXML emits them in the order they
			 * were read.
			 */
			ListMap map = new ListMap();

        public int size() {
            return map.size();
        }

        public Iterator getNameIterator() {
            return map.keySet().iterator();
        }

        public XMLable getValueByName(String name) {
            return (XMLable)this.map.get(name);
        }

        public boolean rename(String oldName, String newName) {
            // Refuses when newName is already taken or oldName is absent. Otherwise the value is
            // put under newName at oldName's index.
            if (this.map.containsKey(newName) || !this.map.containsKey(oldName)) {
                return false;
            }
            int idx = this.map.indexOf(oldName);
            this.map.put(idx, newName, this.map.get(oldName));
            return true;
        }

        public void clearAll() {
            this.map.clear();
        }

        public void writeXML(XMLPrintWriter writer, String tagName) {
            Iterator names = getNameIterator();
            // An empty map writes no wrapping tag at all. Entries with a null value are skipped.
            if (names.hasNext()) {
                writer.startTAG(tagName);
                while (names.hasNext()) {
                    String name = (String)names.next();
                    XMLable xmlObj = getValueByName(name);
                    if (xmlObj == null)
						continue;
                    writeXMLableByName(writer, xmlObj, name);
                }
                writer.end();
            }
        }

        /**
         * 根据name写XMLable
         * @param writer 写xml的输入流对象
         * @param xmlObj xml对象
         * @param name 名称
         */
        protected abstract void writeXMLableByName(XMLPrintWriter writer, XMLable xmlObj, String name);

        public void readXML(XMLableReader reader) {
            // Runs once per child node. Elements whose tag does not match, or that lack a name
            // attribute, are ignored, and a null parse result is not stored.
            if (reader.isChildNode() && reader.getTagName().equals(tagNameOfXMLable())) {
                String name = null;
                String attrNameValue;
                if ((attrNameValue = reader.getAttrAsString("name", null)) != null) {
                    name = attrNameValue;
                }
                if (name == null)
					return;
                XMLable xmlObj = readAsXMLable(reader);
                if (xmlObj != null)
					this.map.put(name, xmlObj);
            }
        }

        /**
         * xml标签名
         * @return xml标签名
         */
        protected abstract String tagNameOfXMLable();

        /**
         * 读入xmlObj.
         * @param reader xml读取流
         * @return 返回xml对象
         */
        protected abstract XMLable readAsXMLable(XMLableReader reader);
    }

    private static class ConnectionN extends N {
        public Object clone() throws CloneNotSupportedException {
            ConnectionN cn = new ConnectionN();
            // The copy gets its own clone of the ListMap instead of sharing this instance's map.
            cn.map = (ListMap)this.map.clone();
            return  cn;
        }
        protected XMLable readAsXMLable(XMLableReader reader) {
            return TableDataXmlUtils.readXMLConnection(reader);
        }

        protected String tagNameOfXMLable() {
            return "Connection";
        }

        protected void writeXMLableByName(XMLPrintWriter writer, XMLable lable, String name) {
            TableDataXmlUtils.writeXMLConnection(writer, (Connection)lable, name);
        }
    }

    private static class TableDataN extends N {
        public Object clone() throws CloneNotSupportedException {
            TableDataN cn = new TableDataN();
            cn.map = (ListMap)this.map.clone();
            return  cn;
        }
        protected XMLable readAsXMLable(XMLableReader reader) {
            return TableDataXmlUtils.readXMLTableData(reader);
        }

        protected String tagNameOfXMLable() {
            return "TableData";
        }

        protected void writeXMLableByName(XMLPrintWriter writer, XMLable lable, String name) {
            TableDataXmlUtils.writeXMLTableData(writer, (TableData)lable, name);
        }
    }
    
    private static class ProcedureN extends N {
        public Object clone() throws CloneNotSupportedException {
            ProcedureN cn = new ProcedureN();
            cn.map = (ListMap)this.map.clone();
            return  cn;
        }

		protected XMLable readAsXMLable(XMLableReader reader) {
			// Unlike the other two maps, a stored procedure parses itself from the reader into a
			// fresh instance.
			StoreProcedure sp = new StoreProcedure();
			reader.readXMLObject(sp);
			return sp;
		}

		protected String tagNameOfXMLable() {
			return "StoreProcedure";
		}

		protected void writeXMLableByName(XMLPrintWriter writer, XMLable lable, String name) {
			TableDataXmlUtils.writeXMLStoreProcedure(writer, (StoreProcedure)lable, name);
		}
    }
}
