/*
 * Records one entry as five strings: bus number, bus job number, upload time, DEPENTFAULTTOMODELNO
 * and line number. Its accessors store and return the values unchanged.
 */
package com.drabenia.yutongxinnengyuan.model;

/**
 * Matches DianRongModel except that it has DEPENTFAULTTOMODELNO in place of PRESUREALARMMODELNO
 * and adds LINENO, so the two are not interchangeable.
 */
public class DianZuModel {
    private String BUSNO;
    private String BUSJOBNO;
    private String UPLOADTIME;
    private String DEPENTFAULTTOMODELNO;
    private String LINENO;

    public String getLINENO() {
        return LINENO;
    }

    public void setLINENO(String LINENO) {
        this.LINENO = LINENO;
    }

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

    public String getDEPENTFAULTTOMODELNO() {
        return DEPENTFAULTTOMODELNO;
    }

    public void setDEPENTFAULTTOMODELNO(String DEPENTFAULTTOMODELNO) {
        this.DEPENTFAULTTOMODELNO = DEPENTFAULTTOMODELNO;
    }

    public String getUPLOADTIME() {
        return UPLOADTIME;
    }

    public void setUPLOADTIME(String UPLOADTIME) {
        this.UPLOADTIME = UPLOADTIME;
    }
}
