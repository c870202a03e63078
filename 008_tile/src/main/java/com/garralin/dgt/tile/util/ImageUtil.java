/*
 * Pixel-level helpers for tile images: flattening to opaque RGB, classifying transparency from the
 * alpha channel, and overlaying one image on another. The scanning methods read pixels through
 * getPixel, which returns 0 outside the image. A pixel counts as transparent only when its alpha
 * is exactly 0. Failures are logged and answered with null or a default result rather than thrown,
 * except for the size checks in combineImage2.
 */
package com.garralin.dgt.tile.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageUtil {
    private static final Logger log = LoggerFactory.getLogger(ImageUtil.class);

    /**
     * Draws the source onto a new TYPE_INT_RGB image, which has no alpha channel. The new image
     * starts as all zero, so fully transparent source areas come out black. Returns null after
     * logging if drawing fails.
     */
    public static BufferedImage convertToJpg(BufferedImage source) {
        try {
            BufferedImage image = new BufferedImage(source.getWidth(),
                source.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g2d = image.createGraphics();
            g2d.drawImage(source, 0, 0, null);
            g2d.dispose();

            return image;
        } catch (Exception e) {
            log.error("转换图片为jpg格式失败！");
        }

        return null;
    }

    /**
     * @return 【-1,完全透明】【0，部分透明】【1，整体不透明】
     */
    public static int getTransparentState(BufferedImage source) {
        // Scans row by row and returns 0 as soon as both an alpha-0 pixel and a nonzero-alpha
        // pixel have been seen. Otherwise 1 means every pixel had nonzero alpha, and -1 covers
        // fully transparent images and images with no pixels. If an exception stops the scan, the
        // result reflects only the pixels read so far.
        boolean hasValid = false, hasTransparent = false;
        try {
            for (int y = 0; y < source.getHeight(); y++) {
                for (int x = 0; x < source.getWidth(); x++) {
                    int updatePixel = getPixel(source, x, y);

                    // getRGB returns ARGB, so alpha is the top byte. Images without an alpha
                    // channel report 255 there.
                    int alpha = (updatePixel >> 24) & 0xFF;
                    if (alpha == 0) {
                        hasTransparent = true;
                    } else {
                        hasValid = true;
                    }

                    if (hasTransparent && hasValid) {
                        return 0;
                    }
                }
            }
        } catch (Exception e) {
            log.error("判断图片透明状态失败！", e);
        }

        if (hasValid) {
            return 1;
        }
        return -1;
    }

    /**
     * Returns true at the first alpha-0 pixel found anywhere in the image, not only at its edges.
     * Returns false if there is no such pixel or the image has no pixels.
     */
    public static boolean hasTransparentBounds(BufferedImage source) {
        try {
            for (int y = 0; y < source.getHeight(); y++) {
                for (int x = 0; x < source.getWidth(); x++) {
                    int updatePixel = getPixel(source, x, y);

                    int alpha = (updatePixel >> 24) & 0xFF;
                    if (alpha == 0) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            log.error("判断图片是否有透明区域失败！", e);
        }
        return false;
    }

    public static BufferedImage combineImage2(BufferedImage updateImage,
                                              BufferedImage sourceImage) {
        // The size checks sit outside the try, so a mismatch propagates as an exception instead of
        // producing null.
        if (updateImage.getHeight() != sourceImage.getHeight()) {
            throw new RuntimeException("图片高度不一致！");
        }

        if (updateImage.getWidth() != sourceImage.getWidth()) {
            throw new RuntimeException("图片宽度不一致！");
        }

        try {
            int width = sourceImage.getWidth();
            int height = sourceImage.getHeight();

            BufferedImage mergedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            //合并两张图片
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int sourcePixel = getPixel(sourceImage, x, y);
                    int updatePixel = getPixel(updateImage, x, y);

                    int alpha = (updatePixel >> 24) & 0xFF;

                    // There is no blending: an update pixel with any nonzero alpha, even 1,
                    // replaces the source pixel outright, and only alpha 0 lets the source show
                    // through.
                    if (alpha == 0) {
                        mergedImage.setRGB(x, y, sourcePixel);
                    } else {
                        mergedImage.setRGB(x, y, updatePixel);
                    }
                }
            }

            return mergedImage;
        } catch (Exception e) {
            log.error("合并图片失败！" + e.getMessage(), e);
        }

        return null;
    }

    private static int getPixel(BufferedImage image, int x, int y) {
        // Coordinates outside the image read as 0, which is transparent black. The loops in this
        // class stay in range.
        if (x >= 0 && x < image.getWidth() && y >= 0 && y < image.getHeight()) {
            return image.getRGB(x, y);
        } else {
            return 0;
        }
    }
}
