/*
 * Pairs a bus number with a bus job number as two strings.
 */
package com.drabenia.yutongxinnengyuan.model;

public class FuzzySearchModel {
    private String BUSNO;
    private String BUSJOBNO;

    public String getBUSNO() {
        return BUSNO;
    }

    public void setBUSNO(String BUSNO) {
        this.BUSNO = BUSNO;
    }

    public String getBUSJOBNO() {
        return BUSJOBNO;
    }

    public void setBUSJOBNO(String BUSJOBNO) {
        this.BUSJOBNO = BUSJOBNO;
    }

    /**
     * This is the only constructor, so an instance cannot be created without supplying both
     * values.
     */
    public FuzzySearchModel(String BUSNO, String BUSJOBNO) {
        this.BUSNO = BUSNO;
        this.BUSJOBNO = BUSJOBNO;
    }
}
