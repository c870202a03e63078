/*
 * Defines two read modes, each tied to an int value. Each constant's constructor registers it in a
 * shared map, so forValue can turn 1 or 2 back into a constant.
 */
package com.garralin.dgt.geodata.vct;

public enum EnumVctReadMode
{
    OneCodeOneLayer(1), //矢量码数据组织为要素类
    OneTableOneLayer(2); //矢量码数据组织为表
	public static final int SIZE = Integer.SIZE;

    private int intValue;
    private static java.util.HashMap<Integer, EnumVctReadMode> mappings;
    /**
     * Creates the map lazily because the constructors run before any other static setup. The map
     * field has no initialiser, so the entries put there during construction are kept.
     */
    private static java.util.HashMap<Integer, EnumVctReadMode> getMappings()
    {
        if (mappings == null)
        {
            synchronized (EnumVctReadMode.class)
            {
                if (mappings == null)
                {
                    mappings = new java.util.HashMap<Integer, EnumVctReadMode>();
                }
            }
        }
        return mappings;
    }

    private EnumVctReadMode(int value)
    {
        intValue = value;
        EnumVctReadMode.getMappings().put(value, this);
    }

    public int getValue()
    {
        return intValue;
    }

    /**
     * Returns null for any value that has no constant, such as 0 or 3.
     */
    public static EnumVctReadMode forValue(int value)
    {
        return getMappings().get(value);
    }
}
