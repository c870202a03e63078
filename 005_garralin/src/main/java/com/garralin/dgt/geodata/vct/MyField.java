/*
 * Describes one field's name, type, length and precision, and converts it into a library IField
 * through ToGwField.
 */
package com.garralin.dgt.geodata.vct;

import com.garralin.adf.gis.geodb.field.Field;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.IField;

public class MyField
{
	public MyField(String name, int len, int precision, FieldType type)
	{
		FieldName = "";
		DataType = FieldType.String;
		// The value -1 marks an unset length, precision or scale. The constructor leaves
		// FieldScale and FieldAliasName at their defaults.
		FieldLength = -1;
		FieldPrecision = -1;
		FieldScale = -1;
		FieldAliasName = "";

		FieldName = name;
		DataType = type;
		FieldLength = len;
		FieldPrecision = precision;
	}

    //
    // 摘要:
    //     转换为 IField 字段
    //
    // 返回结果:
    //     IField 字段；失败时为 null
    public final IField ToGwField()
    {
        try
        {
            IField pField = new Field();
            IField pFldEdit = pField;
            pFldEdit.setName(FieldName);
            pFldEdit.setFieldType(DataType);

            // String and Double fields with a negative length get 100; for example, a String field
            // built with len -1 becomes length 100.
            if (DataType == FieldType.String)
            {
                pFldEdit.setLength(FieldLength < 0 ? 100: FieldLength);
            }
            else if (DataType == FieldType.Double)
            {
                pFldEdit.setLength(FieldLength < 0 ? 100 : FieldLength);
                // FieldPrecision is passed as the scale, so a Double field with precision 2 gets
                // scale 2, and -1 passes through unchanged.
                pFldEdit.setScale(FieldPrecision);
            }

            // Every field comes out nullable. Types other than String and Double get only a name
            // and a type.
            pFldEdit.setNullable(true);

            return pField;
        }
        catch(Exception e)
        {
            // Any exception from the field library yields null, so callers have to check the
            // result.
            return null;
        }
    }

	public String FieldName = "";
	public FieldType DataType = FieldType.String;
	public int FieldLength = -1;
	public int FieldPrecision = -1;
	public int FieldScale = -1;
	public String FieldAliasName = "";
}
