// Plain stand-in for the vendor's own GIS server client (its API cannot be had): the vector-tile server is the data-source url.
package com.garralin.adf.dms.datasource.geosrv;

import java.net.HttpURLConnection;
import java.net.URL;

public class AtlasServer {
    private final String url;

    public AtlasServer(String url, String userName, String password) {
        this.url = url;
    }

    public VTileServer getVTileServer() {
        return url == null || url.trim().isEmpty() ? null : new VTileServer(url);
    }

    public static class VTileServer {
        private final String url;

        VTileServer(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        /** HTTP GET answers below 400 within 5 s. */
        public boolean testConnect() {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                try {
                    return conn.getResponseCode() < 400;
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                return false;
            }
        }
    }
}
