// Stand-in for the vendor framework's FileUtil (the real one cannot be had): .NET System.IO.Path rules.
package com.garralin.adf.dms.common.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

public final class FileUtil {
    private FileUtil() {
    }

    private static boolean isSep(char c) {
        return c == '/' || c == '\\';
    }

    /** The path without trailing separators (a lone root separator is kept). */
    private static String trimEnd(String path) {
        int end = path.length();
        while (end > 1 && isSep(path.charAt(end - 1))) {
            end--;
        }
        return path.substring(0, end);
    }

    private static int lastSep(String path) {
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String p = trimEnd(path);
        return p.substring(lastSep(p) + 1);
    }

    /** Extension with its leading dot, or "" when there is none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int i = name == null ? -1 : name.lastIndexOf('.');
        return i < 0 || i == name.length() - 1 ? "" : name.substring(i);
    }

    public static String getFileNameWithoutExtension(String path) {
        String name = getFileName(path);
        int i = name == null ? -1 : name.lastIndexOf('.');
        return i < 0 ? name : name.substring(0, i);
    }

    /** Parent path, or null when the path has none (a root or a bare name). */
    public static String getDirectoryName(String path) {
        if (path == null) {
            return null;
        }
        String p = trimEnd(path);
        int i = lastSep(p);
        if (i < 0 || p.length() == 1) {
            return null;
        }
        return i == 0 ? p.substring(0, 1) : p.substring(0, i);
    }

    /** UTF-8 or UTF-16 by BOM, else "UTF-8" when the bytes decode as UTF-8, else "GBK". */
    public static String getFileCharset(File f) {
        byte[] b;
        try {
            b = Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (b.length >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) {
            return "UTF-8";
        }
        if (b.length >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE) {
            return "UTF-16LE";
        }
        if (b.length >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) {
            return "UTF-16BE";
        }
        try {
            StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b));
            return "UTF-8";
        } catch (CharacterCodingException e) {
            return "GBK";
        }
    }

    public static boolean mkdirs(String dir) {
        File f = new File(dir);
        return f.mkdirs() || f.isDirectory();
    }

    /** Deletes the folder and everything in it; a missing folder is a no-op. */
    public static boolean deleteDir(String dir) {
        Path root = new File(dir).toPath();
        if (!Files.exists(root)) {
            return true;
        }
        try (Stream<Path> s = Files.walk(root)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return !Files.exists(root);
    }
}
