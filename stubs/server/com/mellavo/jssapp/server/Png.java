// Part of the backend stand-in (test scope): the app's server can't be had, so the tests run this one.
package com.mellavo.jssapp.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The stand-in's pictures, drawn in code and written as PNG without AWT: plain placeholders, the
 * captcha text, QR codes (ZXing) and card images.
 */
public class Png {

    /** Glyphs of the captcha alphabet, 5x7 pixels each. */
    static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final String[] GLYPHS = {
            ".###.#...##...#######...##...##...#", // A
            "####.#...##...#####.#...##...#####.", // B
            ".###.#...##....#....#....#...#.###.", // C
            "####.#...##...##...##...##...#####.", // D
            "######....#....####.#....#....#####", // E
            "######....#....####.#....#....#....", // F
            ".###.#...##....#.####...##...#.####", // G
            "#...##...##...#######...##...##...#", // H
            "..###...#....#....#....#.#..#..##..", // J
            "#...##..#.#.#..##...#.#..#..#.#...#", // K
            "#....#....#....#....#....#....#####", // L
            "#...###.###.#.##.#.##...##...##...#", // M
            "#...##...###..##.#.##..###...##...#", // N
            "####.#...##...#####.#....#....#....", // P
            ".###.#...##...##...##.#.##..#..##.#", // Q
            "####.#...##...#####.#.#..#..#.#...#", // R
            ".#####....#.....###.....#....#####.", // S
            "#####..#....#....#....#....#....#..", // T
            "#...##...##...##...##...##...#.###.", // U
            "#...##...##...##...##...#.#.#...#..", // V
            "#...##...##...##.#.##.#.##.#.#.#.#.", // W
            "#...##...#.#.#...#...#.#.#...##...#", // X
            "#...##...#.#.#...#....#....#....#..", // Y
            "#####....#...#...#...#...#....#####", // Z
            ".###.#...#....#...#...#...#...#####", // 2
            "#####...#...#.....#.....##...#.###.", // 3
            "...#...##..#.#.#..#.#####...#....#.", // 4
            "######....####.....#....##...#.###.", // 5
            "..##..#...#....####.#...##...#.###.", // 6
            "#####....#...#...#...#....#....#...", // 7
            ".###.#...##...#.###.#...##...#.###.", // 8
            ".###.#...##...#.####....#...#..##..", // 9
    };

    private final int width;
    private final int height;
    private final int[] pixels;

    private Png(int width, int height, int rgb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
        java.util.Arrays.fill(pixels, rgb);
    }

    private void fill(int x0, int y0, int w, int h, int rgb) {
        for (int y = Math.max(0, y0); y < Math.min(height, y0 + h); y++) {
            for (int x = Math.max(0, x0); x < Math.min(width, x0 + w); x++) {
                pixels[y * width + x] = rgb;
            }
        }
    }

    /** A plain placeholder: one colour taken from the name, so each picture looks different. */
    public static byte[] placeholder(String name, int width, int height) {
        return new Png(width, height, colorOf(name)).encode();
    }

    /** A card: its colour with a white frame. */
    public static byte[] card(int rgb, int width, int height) {
        Png png = new Png(width, height, 0xffffff);
        int frame = Math.max(4, width / 30);
        png.fill(frame, frame, width - 2 * frame, height - 2 * frame, rgb);
        return png.encode();
    }

    /** The captcha picture: its characters drawn large on a light ground with a few noise dots. */
    public static byte[] captcha(String text) {
        int scale = 4;
        int cell = 6 * scale + 4;
        Png png = new Png(cell * text.length() + 16, 7 * scale + 20, 0xf2f2f2);
        Random random = new Random(text.hashCode());
        for (int i = 0; i < text.length(); i++) {
            int index = CAPTCHA_CHARS.indexOf(text.charAt(i));
            if (index < 0) {
                continue;
            }
            String glyph = GLYPHS[index];
            int color = hsv(random.nextInt(360), 0.7f, 0.55f);
            int x0 = 10 + i * cell;
            int y0 = 6 + random.nextInt(8);
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    if (glyph.charAt(row * 5 + col) == '#') {
                        png.fill(x0 + col * scale, y0 + row * scale, scale, scale, color);
                    }
                }
            }
        }
        for (int i = 0; i < 60; i++) {
            png.fill(random.nextInt(png.width), random.nextInt(png.height), 2, 2, hsv(random.nextInt(360), 0.4f, 0.7f));
        }
        return png.encode();
    }

    /** A real QR code of the text (black on white), size x size pixels. */
    public static byte[] qrcode(String text, int size) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        Png png = new Png(matrix.getWidth(), matrix.getHeight(), 0xffffff);
        for (int y = 0; y < png.height; y++) {
            for (int x = 0; x < png.width; x++) {
                if (matrix.get(x, y)) {
                    png.pixels[y * png.width + x] = 0x000000;
                }
            }
        }
        return png.encode();
    }

    static int colorOf(String name) {
        int h = name.hashCode();
        return hsv(Math.abs(h % 360), 0.45f + ((h >>> 9) & 0x3) * 0.1f, 0.75f + ((h >>> 12) & 0x1) * 0.15f);
    }

    static int hsv(int hue, float s, float v) {
        float c = v * s;
        float x = c * (1 - Math.abs((hue / 60f) % 2 - 1));
        float m = v - c;
        float r, g, b;
        if (hue < 60) { r = c; g = x; b = 0; }
        else if (hue < 120) { r = x; g = c; b = 0; }
        else if (hue < 180) { r = 0; g = c; b = x; }
        else if (hue < 240) { r = 0; g = x; b = c; }
        else if (hue < 300) { r = x; g = 0; b = c; }
        else { r = c; g = 0; b = x; }
        return (Math.round((r + m) * 255) << 16) | (Math.round((g + m) * 255) << 8) | Math.round((b + m) * 255);
    }

    /** 8-bit RGB PNG, no filtering. */
    private byte[] encode() {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int p = pixels[y * width + x];
                        row[1 + x * 3] = (byte) (p >> 16);
                        row[2 + x * 3] = (byte) (p >> 8);
                        row[3 + x * 3] = (byte) p;
                    }
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, width);
            writeInt(ihdr, height);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
