/*
 * Writes JSON fragments straight into the caller's StringBuilder, using the character constants
 * below. Separators are appended eagerly after each member. objectEnd and arrayEnd drop one
 * trailing comma before closing, so a caller may end every member with a comma.
 */
package com.garralin.dgt.geodata.annosimplify.common.serialize.Json;

import cn.hutool.json.JSONUtil;

import java.math.BigDecimal;

public class JsonWriterImpl implements JsonWriter {
    public static char marks = '"';
    public static char left_brace = '{';
    public static char right_brace = '}';
    public static char left_bracket = '[';
    public static char right_bracket = ']';
    public static char comma = ',';
    public static char colon = ':';
    /*
        {...}
     */
    public  void objectBegin( StringBuilder sb) {
        sb.append(left_brace);
    }

    /**
     * The builder must not be empty, because its last character is read. For example, {"a":1,
     * becomes {"a":1}. Only one comma is removed.
     */
    public  void objectEnd( StringBuilder sb) {
        char last = sb.charAt(sb.length()-1);
        if(comma  == last)
            sb.deleteCharAt(sb.length()-1);
        sb.append(right_brace);
    }
    /*
        [...]
     */
    public  void arrayBegin( StringBuilder sb) {
        sb.append(left_bracket);

    }

    public  void arrayEnd( StringBuilder sb) {
        char last = sb.charAt(sb.length()-1);
        if(comma  == last)
            sb.deleteCharAt(sb.length()-1);
        sb.append(right_bracket);
    }
    /*
        ...,
     */
    public void arrayNextElement(StringBuilder sb) {
        sb.append(comma);
    }

    public void propertyEnd(StringBuilder sb) {
        sb.append(comma);
    }

    /**
     * The name goes between quotes exactly as given, with no escaping.
     */
    public void setPropertyName(String name,StringBuilder sb)  {
       sb.append(marks).append(name).append(marks).append(colon);
    }

    /**
     * For the Integer, Long, Boolean, Float, Double, BigDecimal and Short classes, value is
     * written unquoted as a literal. Any other class, such as String.class, gets value escaped by
     * Hutool's JSONUtil.escape and wrapped in quotes. wraper is compared with equals, so it must
     * not be null.
     */
    public void setPropertyWraper(Object wraper,String value,StringBuilder sb) {
        if(wraper.equals(Integer.class)){
            sb.append(value);
            return;
        }
        if(wraper.equals(Long.class)){
            sb.append(value);
            return;
        }
        if(wraper.equals(Boolean.class)){
            sb.append(value);
            return;
        }
        if(wraper.equals(Float.class)){
            sb.append(value);
            return;
        }
        if(wraper.equals(Double.class)){
            sb.append(value);
            return;
        }
        if(wraper.equals(BigDecimal.class)){
            sb.append(value);
            return;
        }
        if(wraper.equals(Short.class)){
            sb.append(value);
            return;
        }
        sb.append(marks).append(JSONUtil.escape(value)).append(marks);
    }

    @Override
    public void setMarks(StringBuilder sb) {
        sb.append(marks);
    }

    @Override
    public void setPropertyWraper(StringBuilder value, StringBuilder sb) {
        sb.append(value);
    }
}
