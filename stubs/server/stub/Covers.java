/*
 * Draws each cover as a solid 90 by 120 PNG with hue (id*37 % 360) degrees; a file name that is
 * not a number uses id 0.
 */
package stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Placeholder covers: /covers/{bookId}.png is a solid block of a colour taken from the id, so
 * each book's cover looks different.
 */
class Covers {

    static String url(String base, long bookId) {
        return base + "covers/" + bookId + ".png";
    }

    static byte[] png(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        long id;
        try {
            id = Long.parseLong(name);
        } catch (NumberFormatException e) {
            id = 0;
        }
        BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((id * 37 % 360) / 360f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
