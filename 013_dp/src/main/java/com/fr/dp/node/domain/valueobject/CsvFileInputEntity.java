/*
 * CSV file input settings: suffix, field delimiter, record separator, quote, charset and start
 * row. buildNodeConf writes them into the job configuration under "parameter."-prefixed keys, and
 * buildPreviewMap writes the same values under the bare keys. renderParam returns a copy, and
 * check collects every validation failure rather than stopping at the first. The separator and
 * quote objects supply the real characters and the quote mode, so delimiter, recordSeparator and
 * quote must be non-null before building, checking or repeat testing.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.datasource.rs.file.csv.CsvQuote;
import com.fr.dp.datasource.rs.file.csv.CsvSeparator;
import com.fr.dp.param.DPParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.dp.validaty.ValidityResult;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * csv文件输入节点
 */
public class CsvFileInputEntity extends AbstractFileInputEntity {

    /**
     * Written under the "type" key in both the configuration and the preview map.
     */
    public static final String TYPE = "csv";

    /**
     * 文件后缀
     */
    private String fileSuffix;

    /**
     * 分隔符
     */
    private CsvSeparator delimiter;

    /**
     * 记录分隔符
     */
    private CsvSeparator recordSeparator;

    /**
     * 文本识别符
     */
    private CsvQuote quote;

    /**
     * 字符编码
     */
    private String charset;

    /**
     * 起始行序号
     */
    private int startRowIndex;

    @Override
    public void buildNodeConf(Configuration configuration) {
        // Each key goes through getConfKey, so delimiter is stored as "parameter.delimiter".
        configuration.set(getConfKey("type"), getType());
        configuration.set(getConfKey("fileSuffix"), getFileSuffix());
        configuration.set(getConfKey("delimiter"), delimiter.getRealValue());
        configuration.set(getConfKey("recordSeparator"), recordSeparator.getRealValue());
        configuration.set(getConfKey("quote"), quote.getRealValue());
        // The quote object supplies both the quote character and its mode, stored under separate
        // keys.
        configuration.set(getConfKey("quoteMode"), quote.getQuoteMode());
        configuration.set(getConfKey("charset"), getCharset());
        configuration.set(getConfKey("startRowIndex"), startRowIndex);
    }

    @Override
    public void buildPreviewMap(Map<String, Object> previewMap) {
        // Same values as buildNodeConf, but the keys have no "parameter." prefix.
        previewMap.put("type", getType());
        previewMap.put("fileSuffix", getFileSuffix());
        previewMap.put("delimiter", delimiter.getRealValue());
        previewMap.put("recordSeparator", recordSeparator.getRealValue());
        previewMap.put("quote", quote.getRealValue());
        previewMap.put("quoteMode", quote.getQuoteMode());
        previewMap.put("charset", getCharset());
        previewMap.put("startRowIndex", startRowIndex);
    }

    @Override
    public FileInputEntity renderParam(List<DPParam> params) {
        // Parameters are ignored; the copy shares the same separator and quote objects, because
        // the setters store references.
        CsvFileInputEntity entity = new CsvFileInputEntity();
        entity.setFileSuffix(getFileSuffix());
        entity.setDelimiter(getDelimiter());
        entity.setRecordSeparator(getRecordSeparator());
        entity.setQuote(getQuote());
        entity.setCharset(getCharset());
        entity.setStartRowIndex(getStartRowIndex());
        return entity;
    }

    @Override
    public void check(List<ValidityResult> resultList) {
        // Checks run in a fixed order and each appends its own messages, so one call can report
        // several problems.
        checkFileSuffix(resultList);
        checkDelimiter(resultList);
        // An empty record separator is checked inline; unlike the delimiter, its value is not
        // tested for errors here.
        if (recordSeparator.isValueEmpty()) {
            resultList.add(ValidityResult.ofFalseLocal("FDL_DataDev_Csv_Record_Separator_Empty"));
        }
        checkQuote(resultList);
        // The repeat test runs even when earlier checks failed, so an invalid symbol can also
        // produce a repeat error.
        if (isSymbolRepeat()) {
            resultList.add(ValidityResult.ofFalseLocal("FDL_DataDev_Symbol_Repeat_Error"));
        }
        if (StringUtils.isEmpty(charset)) {
            resultList.add(ValidityResult.ofFalseLocal("FDL_DataDev_Csv_Charset_Empty"));
        }
    }

    private void checkFileSuffix(List<ValidityResult> resultList) {
        // An empty suffix is reported alone, and the length and Chinese checks are skipped.
        if (StringUtils.isEmpty(fileSuffix)) {
            resultList.add(ValidityResult.ofFalseLocal("FDL_DataDev_File_Suffix_Empty"));
            return;
        }
        // Length counts UTF-16 code units; a suffix over 30 is reported and checking continues.
        if (fileSuffix.length() > 30) {
            resultList.add(ValidityResult.ofFalseLocal("FDL_DataDev_File_Suffix_Length_Exceed_Thirty"));
        }
        // Any character in the basic CJK ideograph range triggers the error, and it can be
        // reported together with the length error.
        Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher matcher = pattern.matcher(fileSuffix);
        if (matcher.find()) {
            resultList.add(ValidityResult.ofFalseLocal("FDL_DataDev_File_Suffix_Contains_Chinese"));
        }
    }

    private void checkDelimiter(List<ValidityResult> resultList) {
        // Emptiness and invalid value are tested independently, so both messages can appear.
        if (delimiter.isValueEmpty()) {
            resultList.add(ValidityResult.ofFalseLocal("FDL_DataDev_Csv_Separator_Empty"));
        }
        if (delimiter.isValueError()) {
            resultList.add(ValidityResult.ofFalseLocal("FDL_DataDev_Csv_Record_Delimiter_Error"));
        }
    }

    private void checkQuote(List<ValidityResult> resultList) {
        // Like the delimiter, an empty quote and an invalid quote are reported separately.
        if (quote.isValueEmpty()) {
            resultList.add(ValidityResult.ofFalseLocal("FDL_DataDev_Csv_Quote_Empty"));
        }
        if (quote.isValueError()) {
            resultList.add(ValidityResult.ofFalseLocal("FDL_DataDev_Csv_Quote_Error"));
        }
    }

    @Override
    public String getType() {
        return TYPE;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public void setFileSuffix(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public void setDelimiter(CsvSeparator delimiter) {
        this.delimiter = delimiter;
    }

    public CsvSeparator getDelimiter() {
        return this.delimiter;
    }

    public CsvSeparator getRecordSeparator() {
        return recordSeparator;
    }

    public void setRecordSeparator(CsvSeparator recordSeparator) {
        this.recordSeparator = recordSeparator;
    }

    public CsvQuote getQuote() {
        return quote;
    }

    public void setQuote(CsvQuote quote) {
        this.quote = quote;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public int getStartRowIndex() {
        return startRowIndex;
    }

    public void setStartRowIndex(int startRowIndex) {
        this.startRowIndex = startRowIndex;
    }

    /**
     * The three real values go into a set; fewer distinct values than three means a clash, so
     * delimiter "," with quote "," gives a set size of 2 and returns true.
     */
    private boolean isSymbolRepeat() {
        List<String> list = Arrays.asList(recordSeparator.getRealValue(), delimiter.getRealValue(), quote.getRealValue());
        Set<String> set = new HashSet<>(list);
        return set.size() < list.size();
    }
}
