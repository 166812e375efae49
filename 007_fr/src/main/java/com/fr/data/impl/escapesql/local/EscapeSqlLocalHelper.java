/*
 * Holds in-memory sets of regular expressions for forbidden words and for special characters, each
 * guarded by an on/off flag, and applies them to parameter values. Each of the six edit methods
 * rebuilds the matching compiled-pattern set and swaps it in with a single volatile write, so
 * readers iterate a complete set. processEscape throws a localized RuntimeException when a value
 * contains a forbidden word, and removes special-character matches from strings and FArray items.
 * getSpecialCharParam reports which parameter names that removal would change. The flags and the
 * sets are independent: sets can be edited while their flag is off.
 */
package com.fr.data.impl.escapesql.local;

import com.fr.data.impl.CheckSqlHelperProvider;
import com.fr.data.impl.EscapeSqlHelperProvider;
import com.fr.general.FArray;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * @Description: 过滤工具类
 **/
public class EscapeSqlLocalHelper implements EscapeSqlHelperProvider, CheckSqlHelperProvider {
    /**
     * The source strings, kept in insertion order. The LinkedHashSet drops duplicate entries and
     * fixes the order in which the compiled patterns are applied.
     */
    private Set<String> selectedForbidWordSet = new LinkedHashSet<String>();
    /**
     * Only ever replaced as a whole by compileForbidWord, never modified in place, so an iteration
     * keeps seeing the set it started with.
     */
    private volatile Set<Pattern> forbidWordPatternSet = new LinkedHashSet<Pattern>();
    private Set<String> selectedSpecialCharSet = new LinkedHashSet<String>();
    private volatile Set<Pattern> specialCharPatternSet = new LinkedHashSet<Pattern>();

    /**
     * Both flags start off, so hasForbidWord, hasSpecialChar and processEscape have no effect
     * until the matching save...Config call turns them on.
     */
    private boolean useForbidWord = false;
    private boolean useEscapeSpecialChar = false;

    private EscapeSqlLocalHelper() {
    }

    private static class Holder {
        private static final EscapeSqlLocalHelper INSTANCE = new EscapeSqlLocalHelper();
    }

    public static EscapeSqlLocalHelper getInstance() {
        return Holder.INSTANCE;
    }

    //指定禁用词
    public void saveSelectedForbidWord(String[] array) {
        selectedForbidWordSet.clear();
        Collections.addAll(selectedForbidWordSet, array);
        compileForbidWord(selectedForbidWordSet);
    }

    //增禁用词
    public void saveNewSelectedForbidWord(String str) {
        // The result is discarded; compiling here only validates the input. A malformed regex
        // throws PatternSyntaxException before the string set is touched.
        Pattern.compile(str);
        selectedForbidWordSet.add(str);
        compileForbidWord(selectedForbidWordSet);
    }

    //指定特殊字符
    public void saveSelectedSpecialChar(String[] array) {
        selectedSpecialCharSet.clear();
        Collections.addAll(selectedSpecialCharSet, array);
        compileSpecialChar(selectedSpecialCharSet);
    }

    //增特殊字符
    public void saveNewSelectedSpecialChar(String str) {
        Pattern.compile(str);
        selectedSpecialCharSet.add(str);
        compileSpecialChar(selectedSpecialCharSet);
    }

    //删除选定禁用词
    public void saveDelSelectedForbidWord(String[] array) {
        // Entries are removed by exact string equality; names that are not in the set are ignored.
        for (String str : array) {
            selectedForbidWordSet.remove(str);
        }
        compileForbidWord(selectedForbidWordSet);
    }

    //删除选定特殊字符
    public void saveDelSelectedSpecialChar(String[] array) {
        for (String str : array) {
            selectedSpecialCharSet.remove(str);
        }
        compileSpecialChar(selectedSpecialCharSet);
    }

    //保存禁用词配置
    public void saveForbidWordConfig(boolean isUseForbidWord) {
        useForbidWord = isUseForbidWord;
    }

    //保存是否启用特殊字符配置
    public void saveEscapeSpecialCharConfig(boolean useEscapeSpecialChar) {
        this.useEscapeSpecialChar = useEscapeSpecialChar;
    }

    //检查是否含有禁用词
    public boolean hasForbidWord(String para) {
        if (!useForbidWord) {
            return false;
        }
        for (Pattern pattern : forbidWordPatternSet) {
            // find() matches anywhere in the value, not the whole value, so the pattern "drop" is
            // found in "1;drop table t".
            if ((pattern.matcher(para)).find()) {
                return true;
            }
        }
        return false;
    }

    //检查是否含有特殊字符
    public boolean hasSpecialChar(String para) {
        if (!useEscapeSpecialChar) {
            return false;
        }
        for (Pattern pattern : specialCharPatternSet) {
            if ((pattern.matcher(para)).find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entries are regular expressions, not literal text: "a.b" also matches "axb". A malformed
     * entry makes compile throw PatternSyntaxException, leaving the previous pattern set in use.
     */
    private void compileForbidWord(Iterable<String> set) {
        Set<Pattern> patterns = new LinkedHashSet<Pattern>();
        for (String str : set) {
            Pattern pattern = java.util.regex.Pattern.compile(str);
            patterns.add(pattern);
        }
        forbidWordPatternSet = patterns;
    }

    private void compileSpecialChar(Iterable<String> set) {
        Set<Pattern> patterns = new LinkedHashSet<Pattern>();
        for (String str : set) {
            Pattern pattern = java.util.regex.Pattern.compile(str);
            patterns.add(pattern);
        }
        specialCharPatternSet = patterns;
    }

    /**
     * Each pattern is applied to the output of the previous one and all of its matches are
     * removed. For example, with the patterns "'" then "--", "a'--b" becomes "a--b" and then "ab".
     * Because the steps run in sequence, a removal can join text into a new match for a later
     * pattern.
     */
    private String escapeSpecialChar(String para) {
        String s = para;
        for (Pattern pattern : specialCharPatternSet) {
            s = (pattern.matcher(s)).replaceAll("");
        }
        return s;
    }

    /**
     * Values are rewritten in place through setValue. For a String, the forbidden-word check runs
     * first, so the exception fires before any rewrite. For an FArray, every item is checked
     * before a new escaped array is built, so one bad item leaves the value unchanged; items that
     * are not strings are copied as they are. Values of any other type pass through untouched.
     */
    public void processEscape(ParameterProvider[] providers) {
        for (ParameterProvider parameterProvider : providers) {
            Object obj = parameterProvider.getValue();
            if (obj instanceof String ) {
                String str = (String)obj;
                //含有禁用词则直接抛异常
                if (useForbidWord && hasForbidWord(str)) {
                    throw new RuntimeException(InterProviderFactory.getProvider().getLocText("Fine-Core_Error_PSqlInj_Forbid_Word_Error"));
                }
                //替换掉特殊字符
                if (useEscapeSpecialChar) {
                    parameterProvider.setValue(escapeSpecialChar(str));
                }
            } else if (obj instanceof FArray){
                FArray array = (FArray)obj;
                for (Object item : array) {
                    if (item instanceof String && useForbidWord && hasForbidWord((String) item)) {
                        throw new RuntimeException(InterProviderFactory.getProvider().getLocText("Fine-Core_Error_PSqlInj_Forbid_Word_Error"));
                    }
                }
                if (useEscapeSpecialChar) {
                    FArray escapedArray = new FArray();
                    for (Object item : array) {
                        Object escapedItem;
                        if (item instanceof String) {
                            escapedItem = escapeSpecialChar((String) item);
                        } else {
                           escapedItem = item;
                        }
                        escapedArray.add(escapedItem);
                    }
                    parameterProvider.setValue(escapedArray);
                }
            } else if (obj instanceof Collection) {
                Collection<?> list = (Collection<?>)obj;
                for (Object item : list) {
                    if (item instanceof String) {
                        if (useForbidWord && hasForbidWord((String) item)) {
                            throw new RuntimeException(InterProviderFactory.getProvider().getLocText("Fine-Core_Error_PSqlInj_Forbid_Word_Error"));
                        }
                        if (useEscapeSpecialChar && hasSpecialChar((String) item)) {
                            throw new RuntimeException(InterProviderFactory.getProvider().getLocText("Fine-Core_Error_PSqlInj_Forbid_Word_Error"));
                        }
                    }
                }
            }
        }
    }

    // 获取含有特殊字符的参数
    public Set<String> getSpecialCharParam(ParameterProvider[] providers) {
        // A HashSet, so each parameter name appears at most once and in no set order. A value
        // counts when stripping changes it, for example "a'b" becoming "ab". Collection values are
        // not examined here.
        Set<String> param = new HashSet<String>();
        for (ParameterProvider parameterProvider : providers) {
            Object obj = parameterProvider.getValue();
            if (obj instanceof String) {
                String str = (String)obj;
                if (useEscapeSpecialChar && !StringUtils.equals(str, escapeSpecialChar(str))) {
                    param.add(parameterProvider.getName());
                }
            } else if (obj instanceof FArray) {
                FArray array = (FArray)obj;
                if (useEscapeSpecialChar) {
                    for (Object object : array) {
                        if (object instanceof String) {
                            String str = (String)object;
                            if (!StringUtils.equals(str, escapeSpecialChar(str))) {
                                param.add(parameterProvider.getName());
                            }
                        }
                    }
                }
            }
        }
        return param;
    }
}
