/*
 * Records one entry as four strings: bus number, bus job number, upload time and
 * PRESUREALARMMODELNO. Plain accessors set and read them with no validation.
 */
package com.drabenia.yutongxinnengyuan.model;

public class DianRongModel {
    private String BUSNO;
    private String BUSJOBNO;
    private String UPLOADTIME;
    /**
     * The accessor names repeat this spelling exactly, so any reference to the property must match
     * it.
     */
    private String PRESUREALARMMODELNO;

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

    public String getUPLOADTIME() {
        return UPLOADTIME;
    }

    public void setUPLOADTIME(String UPLOADTIME) {
        this.UPLOADTIME = UPLOADTIME;
    }

    public String getPRESUREALARMMODELNO() {
        return PRESUREALARMMODELNO;
    }

    public void setPRESUREALARMMODELNO(String PRESUREALARMMODELNO) {
        this.PRESUREALARMMODELNO = PRESUREALARMMODELNO;
    }
}
