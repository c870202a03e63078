package com.garralin.dgt.geodata.util;

import cn.hutool.core.io.CharsetDetector;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Detects the charset of a local text file: UTF-8 when its bytes decode as UTF-8, else GBK.
 */
public class LocalCharsetUtil {
    public static String getFileCharset(File file) {
        // The first charset that decodes the bytes wins, so UTF-8 must stay ahead of GBK.
        return CharsetDetector.detect(file, StandardCharsets.UTF_8, Charset.forName("GBK")).name();
    }
}
