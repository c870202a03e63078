/*
 * Plain settings holder for cutting work: thread counts for vector and UTF-grid jobs, a flag for
 * whether UTF output is produced, and three integer arrays of levels. The getters hand back the
 * stored arrays themselves, so a caller's changes show up in this object. haveUtf is a Boolean and
 * stays null until set, while the thread counts default to 0.
 */
package com.garralin.dgt.geodata.annosimplify.config.cutconfig;

public class CutConfig {

    protected int vectorThreads;
    protected int utfgridThreads;
    protected Boolean haveUtf;
    protected int[] utfLevel;
    protected int[] vectorPrepareCut;
    protected int[] vectorLevel;

    public int getVectorThreads() {
        return vectorThreads;
    }

    public void setVectorThreads(int vectorThreads) {
        this.vectorThreads = vectorThreads;
    }

    public int getUtfgridThreads() {
        return utfgridThreads;
    }

    public void setUtfgridThreads(int utfgridThreads) {
        this.utfgridThreads = utfgridThreads;
    }


    public Boolean getHaveUtf() {
        return haveUtf;
    }

    public void setHaveUtf(Boolean haveUtf) {
        this.haveUtf = haveUtf;
    }


    public int[] getUtfLevel() {
        return utfLevel;
    }

    public void setUtfLevel(int[] utfLevel) {
        this.utfLevel = utfLevel;
    }


    public int[] getVectorPrepareCut() {
        return vectorPrepareCut;
    }

    public void setVectorPrepareCut(int[] vectorPrepareCut) {
        this.vectorPrepareCut = vectorPrepareCut;
    }

    public int[] getVectorLevel() {
        return vectorLevel;
    }

    public void setVectorLevel(int[] vectorLevel) {
        this.vectorLevel = vectorLevel;
    }

}
