/*
 * Defines three version constants tied to the ints 1 to 3. Each constructor registers its constant
 * in a lazily created map, which forValue reads to turn an int back into a constant.
 */
package com.garralin.dgt.geodata.vct;

public enum EnumVctVersion
{
    V1(1), //矢量码1.0版本
    V2(2), //矢量码2.0版本
    V3(3); //矢量码3.0版本
	public static final int SIZE = Integer.SIZE;

    private int intValue;
    private static java.util.HashMap<Integer, EnumVctVersion> mappings;
    /**
     * Created on first use because the enum constructors need it before static initialisation
     * ends; it has no initialiser, so the entries survive.
     */
    private static java.util.HashMap<Integer, EnumVctVersion> getMappings()
    {
        if (mappings == null)
        {
            synchronized (EnumVctVersion.class)
            {
                if (mappings == null)
                {
                    mappings = new java.util.HashMap<Integer, EnumVctVersion>();
                }
            }
        }
        return mappings;
    }

    private EnumVctVersion(int value)
    {
        intValue = value;
        EnumVctVersion.getMappings().put(value, this);
    }

    public int getValue()
    {
        return intValue;
    }

    /**
     * Returns null for values with no constant, such as 0 or 4.
     */
    public static EnumVctVersion forValue(int value)
    {
        return getMappings().get(value);
    }
}
