/*
 * Describes a column split that cuts values by a count of characters, kept as one int. It reports
 * method type 2, which the type-id resolver writes to JSON and uses on reading to tell it apart
 * from the separator method.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.split;

import com.fr.stable.AssistUtils;

/**
 * 按照字符数拆分
 */
public class CharacterNumberMethodBean implements SplitColumnMethodBean {

    /**
     * 字符数
     */
    private int characterNumber;

    public int getCharacterNumber() {
        return characterNumber;
    }

    public void setCharacterNumber(int characterNumber) {
        this.characterNumber = characterNumber;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CharacterNumberMethodBean && AssistUtils.equals(characterNumber, ((CharacterNumberMethodBean) obj).characterNumber);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(characterNumber);
    }

    @Override
    public String toString(){
        return AssistUtils.toString(this);
    }

    @Override
    public int getMethodType() {
        // Written as the methodType property. On reading, any id other than 1, this 2 included,
        // resolves back to this class.
        return 2;
    }

    @Override
    public CharacterNumberMethodBean clone() {
        CharacterNumberMethodBean characterNumberMethodBean = new CharacterNumberMethodBean();
        characterNumberMethodBean.setCharacterNumber(characterNumber);
        return characterNumberMethodBean;
    }
}
