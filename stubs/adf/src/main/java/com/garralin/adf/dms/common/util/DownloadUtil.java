// Stand-in for the vendor framework's DownloadUtil (the real one cannot be had): writes to the current HTTP response.
package com.garralin.adf.dms.common.util;

import com.alibaba.excel.EasyExcel;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import javax.servlet.http.HttpServletResponse;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public final class DownloadUtil {
    private DownloadUtil() {
    }

    public static void downloadFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            throw new RuntimeException("文件不存在");
        }
        HttpServletResponse resp = response(file.getName(), "application/octet-stream");
        resp.setContentLengthLong(file.length());
        try (OutputStream out = resp.getOutputStream()) {
            Files.copy(file.toPath(), out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the rows (row 0 is the title row) as a one-sheet .xlsx without a head. */
    public static void downloadExcelFile(String fileName, List<List<Object>> rows) {
        HttpServletResponse resp = response(fileName, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        try {
            EasyExcel.write(resp.getOutputStream()).sheet("Sheet1").doWrite(rows);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static HttpServletResponse response(String fileName, String contentType) {
        HttpServletResponse resp = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
        resp.setContentType(contentType);
        resp.setHeader("Content-Disposition", "attachment; filename*=UTF-8''"
                + URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20"));
        return resp;
    }
}
