/*
 * Lazily loads a shared configuration entry and hands its escape character to parsers as one
 * Character, or null when none is set.
 */
package com.fr.dp.datasource.rs.file.csv;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.ConfigReadUtils;
import com.fr.dp.util.StringUtils;

public class CsvEscapeConfig extends DefaultConfiguration {
    private static CsvEscapeConfig INSTANCE;
    @Identifier("escape")
    private Conf<String> escape = Holders.simple("");

    public CsvEscapeConfig() {
    }

    public static CsvEscapeConfig getInstance() {
        if (INSTANCE == null) {
            INSTANCE = ConfigContext.getConfigInstance(CsvEscapeConfig.class);
            Conf<String> escape = INSTANCE.escape;
            // A missing stored entry is set to an empty value, which reads as no escape.
            if (!ConfigReadUtils.containsKey(escape.getNameSpace(), escape.getProperty())) {
                escape.set("");
            }
        }
        return INSTANCE;
    }


    public Character getEscape() {
        // The cache is dropped on every call, so a changed setting reaches the next parser. Only
        // the first character of a longer value is used.
        escape.invalidateCache();
        String escape = this.escape.get();
        return StringUtils.isEmpty(escape) ? null :escape.charAt(0);
    }
}
