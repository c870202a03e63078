/*
 * Sends HTTP requests with Apache HttpClient and returns the response body as UTF-8 text. doPost
 * sends a multipart body when a file is given and a URL-encoded form otherwise. Both doPost and
 * doGet go through send, which opens a new client for each call and closes it afterwards.
 */
package com.garralin.dgt.globemodel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * 三维模型工具服务的HTTP调用：带文件时以multipart提交（文件部分名file），否则以表单提交
 */
public class HttpHelper {

    public static String doPost(String url, MultipartFile file, List<NameValuePair> params) throws IOException {
        HttpPost post = new HttpPost(url);
        HttpEntity entity;
        if (file != null) {
            // RFC6532 mode writes part headers in UTF-8, so non-ASCII file names are kept.
            MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                    .setMode(HttpMultipartMode.RFC6532)
                    .addBinaryBody(file.getName(), file.getBytes(), ContentType.parse(file.getContentType()), file.getOriginalFilename());
            if (params != null) {
                for (NameValuePair p : params) {
                    // Each extra parameter becomes a UTF-8 text/plain part next to the file.
                    builder.addTextBody(p.getName(), p.getValue(), ContentType.create("text/plain", StandardCharsets.UTF_8));
                }
            }
            entity = builder.build();
        } else {
            // A null parameter list sends an empty form body.
            entity = new UrlEncodedFormEntity(params == null ? List.of() : params, StandardCharsets.UTF_8);
        }
        post.setEntity(entity);
        return send(post);
    }

    public static String doGet(String url) throws IOException {
        return send(new HttpGet(url));
    }

    private static String send(HttpUriRequest request) throws IOException {
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            // The handler reads the whole body before the client closes. A response without an
            // entity gives null.
            return client.execute(request, r -> r.getEntity() == null ? null : EntityUtils.toString(r.getEntity(), StandardCharsets.UTF_8));
        }
    }
}
