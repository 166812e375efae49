/*
 * Reads a delimited text file from the configured data source into an in-memory table model, and
 * saves and loads its settings as XML. Each setting sits in a config holder. createDataModel
 * resolves the parameters through the calculator, opens the source stream and decodes it with the
 * configured charset. It passes each line through split, which applies the delimiter and the flag
 * that collapses repeated delimiters. The first line becomes the column names when needColumnName
 * is set, and the names are padded to match the widest row; readXML and writeXML carry the same
 * attributes, parameters and data source.
 */
package com.fr.data.impl;

import com.fr.base.Parameter;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.factory.XmlHolders;
import com.fr.config.holder.impl.xml.XmlColConf;
import com.fr.data.AbstractDataModel;
import com.fr.data.core.TableDataXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.DataSource;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A table data read from a delimited text file: one row per line, the values split by the
 * delimiter, the first line holding the column names when so set.
 */
public class TextTableData extends FileTableData implements XMLable, DirectoryConnectionContainer {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set or read from XML; createDataModel then returns a model with no columns and no
     * rows.
     */
    private Conf<DataSource> dataSource = Holders.obj(null, DataSource.class);

    private XmlColConf<Collection<Parameter>> params = XmlHolders.collection(new ArrayList<Parameter>(), Parameter.class);

    /**
     * Used as the charset name for InputStreamReader; a name Java does not know makes reading
     * fail, and createDataModel logs that failure.
     */
    private Conf<String> charSet = Holders.simple("UTF-8");

    /**
     * Stored as entered; split turns the two-character text backslash-t into a real tab, and a
     * null or empty delimiter keeps each line as one value.
     */
    private Conf<String> delimiter = Holders.simple(",");

    /**
     * When true, the first line read supplies the column names and is not added as a data row.
     */
    private Conf<Boolean> needColumnName = Holders.simple(true);

    /**
     * Whether consecutive delimiters count as one.
     */
    private Conf<Boolean> ignoreOneMoreDelimiter = Holders.simple(false);

    @Override
    public DataSource getDataSource() {
        return dataSource.get();
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        this.dataSource.set(dataSource);
    }

    public String getCharSet() {
        return charSet.get();
    }

    public void setCharSet(String charSet) {
        this.charSet.set(charSet);
    }

    /**
     * @return the delimiter; "\t" stands for a tab
     */
    public String getDelimiter() {
        return delimiter.get();
    }

    public void setDelimiter(String delimiter) {
        this.delimiter.set(delimiter);
    }

    @Override
    public boolean needColumnName() {
        return needColumnName.get();
    }

    public void setNeedColumnName(boolean needColumnName) {
        this.needColumnName.set(needColumnName);
    }

    public boolean isIgnoreOneMoreDelimiter() {
        return ignoreOneMoreDelimiter.get();
    }

    public void setIgnoreOneMoreDelimiter(boolean ignoreOneMoreDelimiter) {
        this.ignoreOneMoreDelimiter.set(ignoreOneMoreDelimiter);
    }

    @Override
    public Parameter[] getParameters(Calculator calculator) {
        // The calculator is not used, so writeXML can pass null; the array returned is a new one
        // built from the stored collection.
        Collection<Parameter> collection = params.get();
        return collection.toArray(new Parameter[0]);
    }

    @Override
    public void setParameters(ParameterProvider[] parameters) {
        // Only providers that are Parameter instances are kept; null input, or input with none of
        // them, stores an empty list that replaces the previous parameters.
        List<Parameter> list = new ArrayList<Parameter>();
        if (parameters != null) {
            for (ParameterProvider provider : parameters) {
                if (provider instanceof Parameter) {
                    list.add((Parameter) provider);
                }
            }
        }
        params.set(list);
    }

    /**
     * Reads the whole file; a file that cannot be read gives an empty model (the error is logged).
     */
    @Override
    public DataModel createDataModel(Calculator calculator) {
        List<String[]> rows = new ArrayList<String[]>();
        String[] columnNames = new String[0];
        DataSource source = dataSource.get();
        if (source != null) {
            // Parameter values are worked out against this calculator before the source is asked
            // for its stream, since the stream is requested with them.
            ParameterProvider[] ps = Calculator.processParameters(calculator, getParameters(calculator));
            // try-with-resources closes the source stream on success or failure; a null stream
            // leaves the model empty.
            try (InputStream in = source.getSourceStream(ps)) {
                if (in != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, getCharSet()));
                    String line;
                    boolean first = true;
                    int width = 0;
                    while ((line = reader.readLine()) != null) {
                        // A byte order mark at the start of the first line is dropped, so the
                        // first column name or value does not begin with it.
                        if (first && line.startsWith("\uFEFF")) {
                            line = line.substring(1);
                        }
                        String[] values = split(line);
                        if (first && needColumnName()) {
                            columnNames = values;
                        } else {
                            rows.add(values);
                        }
                        // width tracks the longest split line, header included, and sizes the
                        // column list built below.
                        width = Math.max(width, values.length);
                        first = false;
                    }
                    // When the header is shorter than the widest row, or there is no header, the
                    // missing names are Col plus the 1-based position; a header a,b with a row of
                    // four values gives a, b, Col3, Col4.
                    if (columnNames.length < width) {
                        String[] names = new String[width];
                        for (int i = 0; i < width; i++) {
                            names[i] = i < columnNames.length ? columnNames[i] : "Col" + (i + 1);
                        }
                        columnNames = names;
                    }
                }
            } catch (Exception e) {
                // Any failure, including an unknown charset, is logged and the rows read so far
                // are kept; in that case the column names are not padded.
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        // With no source, a null stream or a failure before the first line, this is a model with
        // no columns and no rows.
        return new TextDataModel(columnNames, rows);
    }

    private String[] split(String line) {
        // Example with a comma: a,,b gives a, empty, b, and with ignoreOneMoreDelimiter set the
        // run of commas counts once and gives a, b. A leading delimiter still yields an empty
        // first value, and a trailing one an empty last value.
        String d = "\\t".equals(getDelimiter()) ? "\t" : getDelimiter();
        if (d == null || d.isEmpty()) {
            return new String[]{line};
        }
        List<String> values = new ArrayList<String>();
        int start = 0;
        int index;
        // Each pass cuts the text before the next delimiter and moves start past it; the part
        // after the last delimiter is added once the loop ends, so a line without the delimiter
        // gives one value.
        while ((index = line.indexOf(d, start)) >= 0) {
            values.add(line.substring(start, index));
            start = index + d.length();
            // With the flag set, delimiters that directly follow the one just found are skipped,
            // so no empty values are produced between them.
            if (isIgnoreOneMoreDelimiter()) {
                while (line.startsWith(d, start)) {
                    start += d.length();
                }
            }
        }
        values.add(line.substring(start));
        return values.toArray(new String[0]);
    }

    /**
     * Holds all rows in memory as read; rows may differ in length from each other and from the
     * column names.
     */
    private static final class TextDataModel extends AbstractDataModel {

        private final String[] columnNames;

        private final List<String[]> rows;

        TextDataModel(String[] columnNames, List<String[]> rows) {
            this.columnNames = columnNames;
            this.rows = rows;
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int columnIndex) {
            // A column index outside the names gives null, not an exception.
            return columnIndex >= 0 && columnIndex < columnNames.length ? columnNames[columnIndex] : null;
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            String[] row = rows.get(rowIndex);
            // Short rows read as null in the columns they lack; a row index out of range throws
            // from List.get.
            return columnIndex >= 0 && columnIndex < row.length ? row[columnIndex] : null;
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
        readDesensitizationConfig(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Called once per child node. The attribute tag changes only the text attributes
            // present, but the two flags are always set, falling back to true and false when
            // absent.
            if ("TextTableDataAttr".equals(tagName)) {
                String value;
                if ((value = reader.getAttrAsString("filePath", null)) != null) {
                    this.filePath.set(value);
                }
                if ((value = reader.getAttrAsString("charSet", null)) != null) {
                    this.charSet.set(value);
                }
                if ((value = reader.getAttrAsString("delimiter", null)) != null) {
                    this.delimiter.set(value);
                }
                this.needColumnName.set(reader.getAttrAsBoolean("needColumnName", true));
                this.ignoreOneMoreDelimiter.set(reader.getAttrAsBoolean("ignoreOneMoreDelimiter", false));
            } else if ("Parameters".equals(tagName)) {
                // A Parameters tag replaces the stored list with the Parameter entries read from
                // its children; other parameter kinds are dropped.
                final List<Parameter> list = new ArrayList<Parameter>();
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        if ("Parameter".equals(reader.getTagName())) {
                            ParameterProvider parameter = StableXMLUtils.readParameter(reader);
                            if (parameter instanceof Parameter) {
                                list.add((Parameter) parameter);
                            }
                        }
                    }
                });
                params.set(list);
            } else if ("DataSource".equals(tagName)) {
                dataSource.set(TableDataXmlUtils.readXMLDataSource(reader));
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        // Writes the same attribute names that readXML reads, so a written table reads back with
        // the same settings.
        writeDesensitizationConfig(writer);
        writer.startTAG("TextTableDataAttr").attr("filePath", getFilePath()).attr("charSet", getCharSet())
                .attr("delimiter", getDelimiter()).attr("needColumnName", needColumnName())
                .attr("ignoreOneMoreDelimiter", isIgnoreOneMoreDelimiter()).end();
        StableXMLUtils.writeParameters(writer, getParameters(null));
        // The data source is written only when set; on reading, a missing DataSource tag leaves
        // the holder as it was.
        if (dataSource.get() != null) {
            TableDataXmlUtils.writeXMLDataSource(writer, dataSource.get());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TextTableData)) {
            return false;
        }
        TextTableData other = (TextTableData) obj;
        // Parameters are not compared, so two tables that differ only in their parameters are
        // equal here.
        return super.equals(obj)
                && ComparatorUtils.equals(dataSource.get(), other.dataSource.get())
                && ComparatorUtils.equals(getCharSet(), other.getCharSet())
                && ComparatorUtils.equals(getDelimiter(), other.getDelimiter())
                && needColumnName() == other.needColumnName()
                && isIgnoreOneMoreDelimiter() == other.isIgnoreOneMoreDelimiter();
    }

    @Override
    public int hashCode() {
        // The superclass hash alone keeps equal objects at equal hashes, because equals requires
        // super.equals.
        return super.hashCode();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        TextTableData cloned = (TextTableData) super.clone();
        // Each holder is replaced by its own clone rather than left as the reference super.clone
        // gives, so the copy's settings go through separate holders.
        cloned.dataSource = (Conf<DataSource>) dataSource.clone();
        cloned.params = (XmlColConf<Collection<Parameter>>) params.clone();
        cloned.charSet = (Conf<String>) charSet.clone();
        cloned.delimiter = (Conf<String>) delimiter.clone();
        cloned.needColumnName = (Conf<Boolean>) needColumnName.clone();
        cloned.ignoreOneMoreDelimiter = (Conf<Boolean>) ignoreOneMoreDelimiter.clone();
        return cloned;
    }
}
