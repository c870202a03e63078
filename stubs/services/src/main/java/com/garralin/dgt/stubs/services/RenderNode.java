// Stand-in for a map render node of imgexport: /tile renders an image of tilesize*ratio pixels, /heart answers the heartbeat.
package com.garralin.dgt.stubs.services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/** Draws the tile's level/x/y on a colour taken from them, so neighbouring tiles differ. */
public class RenderNode implements HttpHandler {
    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().endsWith("/heart")) {
            Http.text(ex, 200, "OK");
            return;
        }
        Map<String, String> q = Http.query(ex);
        int size = Integer.parseInt(q.getOrDefault("tilesize", "256")) * Integer.parseInt(q.getOrDefault("ratio", "1"));
        String format = q.getOrDefault("format", "png");
        String label = q.get("l") + "/" + q.get("x") + "/" + q.get("y");
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(label.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, size, size);
        g.setColor(Color.WHITE);
        g.drawRect(0, 0, size - 1, size - 1);
        g.drawString(label, 8, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        Http.send(ex, 200, "image/" + ("jpg".equals(format) ? "jpeg" : format), out.toByteArray());
    }
}
