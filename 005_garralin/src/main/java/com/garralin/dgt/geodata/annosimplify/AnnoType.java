/*
 * Names the two kinds of annotation run, each with a Chinese display label that getName returns.
 */
package com.garralin.dgt.geodata.annosimplify;

public enum AnnoType {
    /**
     * 注记统计
     */
        STATISTICS("注记统计"),
    /**
     * 注记抽稀
     */
    SIMPLIFY("注记抽稀");

    private final String name;

    AnnoType(String s) {
        this.name = s;
    }

    public String getName() {
        return this.name;
    }
}
