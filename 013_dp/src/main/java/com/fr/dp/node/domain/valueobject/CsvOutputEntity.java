/*
 * Describes how a CSV file is written: its suffix, field delimiter, record separator, quote and
 * charset. buildNodeConf copies these into the node's Configuration under "parameter."-prefixed
 * keys, check appends a failure for each invalid setting, and renderParam makes a copy. The fields
 * are filled through the setters, or by Jackson when the output "type" is "csv". All of them must
 * be non-null before buildNodeConf or check runs, since both dereference every one.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.datasource.rs.file.csv.CsvQuote;
import com.fr.dp.datasource.rs.file.csv.CsvSeparator;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CsvOutputEntity implements FileOutputEntity {
    //type
    public static final String TYPE = "csv";

    //后缀名
    private String suffix;
    //分隔符
    private CsvSeparator delimiter;
    //记录分隔符
    private CsvSeparator recordSeparator;
    //引号
    private CsvQuote quote;
    //字符集
    private String charset;

    @Override
    public void buildNodeConf(Configuration config) {
        // Keys come from getConfKey, so "delimiter" is stored as "parameter.delimiter". The quote
        // supplies two keys: its real value and its quote mode.
        config.set(getConfKey("type"), TYPE);
        config.set(getConfKey("suffix"), suffix);
        config.set(getConfKey("delimiter"), delimiter.getRealValue());
        config.set(getConfKey("recordSeparator"), recordSeparator.getRealValue());
        config.set(getConfKey("quote"), quote.getRealValue());
        config.set(getConfKey("quoteMode"), quote.getQuoteMode());
        config.set(getConfKey("charset"), charset);
    }

    @Override
    public FileOutputEntity renderParam(List<DPParam> params) {
        // Builds a new instance that holds the same five field references; nothing here
        // substitutes params into them.
        CsvOutputEntity file = new CsvOutputEntity();

        file.setSuffix(suffix);
        file.setDelimiter(delimiter);
        file.setRecordSeparator(recordSeparator);
        file.setQuote(quote);
        file.setCharset(charset);

        return file;
    }

    @Override
    public void check(List<ValidityResult> results) {


        // Checks run in this order and none stops the others, so one call can append several
        // failures; for example, an empty delimiter and an empty charset give two entries.
        checkSuffix(results);

        checkDelimiter(results);

        if (recordSeparator.isValueEmpty()) {
            results.add(ValidityResult.ofFalseLocal("FDL_DataDev_Csv_Record_Separator_Empty"));
        }

        checkQuote(results);


        if (StringUtils.isEmpty(this.charset)) {
            results.add(ValidityResult.ofFalseLocal("FDL_DataDev_Csv_Charset_Empty"));
        }
    }

    private void checkDelimiter(List<ValidityResult> results) {

        // Empty and erroneous are tested separately, so one delimiter can add both entries.
        if (this.delimiter.isValueEmpty()) {
            results.add(ValidityResult.ofFalseLocal("FDL_DataDev_Csv_Record_Delimiter_Empty"));
        }

        if (this.delimiter.isValueError()) {
            results.add(ValidityResult.ofFalseLocal("FDL_DataDev_Csv_Record_Delimiter_Error"));
        }
    }

    private void checkQuote(List<ValidityResult> results) {

        if (this.quote.isValueEmpty()) {
            results.add(ValidityResult.ofFalseLocal("FDL_DataDev_Csv_Quote_Empty"));
        }

        if (this.quote.isValueError()) {
            results.add(ValidityResult.ofFalseLocal("FDL_DataDev_Csv_Quote_Error"));
        }
    }

    private void checkSuffix(List<ValidityResult> results) {
        // The limit counts Java chars: a 30-character suffix passes and a 31-character one fails.
        if(suffix.length() > 30) {
            results.add(ValidityResult.ofFalseLocal("FDL_DataDev_File_Suffix_Length_Exceed_Thirty"));
        }

        //校验是否包含中文
        Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher matcher = pattern.matcher(suffix);
        if (matcher.find()){
            results.add(ValidityResult.ofFalseLocal("FDL_DataDev_File_Suffix_Contains_Chinese"));
        }
    }

    public void setDelimiter(CsvSeparator delimiter) {
        this.delimiter = delimiter;
    }

    public void setRecordSeparator(CsvSeparator recordSeparator) {
        this.recordSeparator = recordSeparator;
    }

    public void setQuote(CsvQuote quote) {
        this.quote = quote;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public CsvSeparator getDelimiter() {
        return this.delimiter;
    }

    public CsvSeparator getRecordSeparator() {
        return this.recordSeparator;
    }

    public CsvQuote getQuote() {
        return this.quote;
    }

    public String getCharset() {
        return this.charset;
    }

    @Override
    public String getSuffix() {
        return this.suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

}
