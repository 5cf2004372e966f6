/*
 * Stand-in for the map service (a plain stand-in): the tile server (cm01.tiles.example: the tile
 * version, and placeholder PNG tiles made per request that show their z/x/y), the API key check
 * (labs.mapservice.example: the key the app ships with is registered, others are not), the reverse
 * geocoder (reverse-geocoder.example: a JSONP address built from the coordinates) and the map
 * library's usage hit (www.google-analytics.com/__utm.gif: a 1x1 image).
 */
package jp.co.belralor.android.app.kntr.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import com.google.gson.Gson;

final class MapService {
    private static final String TILE_VERSION = "20200101";
    private static final Set<String> KEYS = Set.of("mapitan");
    private static final Pattern GEOCODE = Pattern.compile("/m/maps/(-?[\\d.]+)/(-?[\\d.]+)/ReverseGeocoder\\.json");
    private static final Pattern NUMBER = Pattern.compile("\\d+");
    /** 3x5 pixel glyphs of 0-9 and '/', one bit a pixel, rows top to bottom. */
    private static final int[] GLYPHS = {
            0b111101101101111, 0b010110010010111, 0b111001111100111, 0b111001111001111, 0b101101111001001,
            0b111100111001111, 0b111100111101111, 0b111001001001001, 0b111101111101111, 0b111101111001111,
            0b001001010100100};

    boolean serve(Call c) throws IOException {
        switch (c.host) {
            case "cm01.tiles.example":
                if (c.path.equals("/m2/latest/json")) {
                    String usr = c.param("usr");
                    c.send(200, "application/json", usr == null || usr.isEmpty() ? "{\"status\":\"ng\"}"
                            : "{\"status\":\"ok\",\"result\":{\"tileVersion\":\"" + TILE_VERSION + "\"}}");
                    return true;
                }
                if (c.path.startsWith("/m2/tile")) {
                    List<Integer> zxy = new ArrayList<>();
                    Matcher m = NUMBER.matcher(c.path.substring(8));
                    while (m.find()) zxy.add(Integer.parseInt(m.group()));
                    if (zxy.isEmpty()) return false;
                    c.send(200, "image/png", tile(zxy));
                    return true;
                }
                return false;
            case "labs.mapservice.example":
                if (!c.path.equals("/auth/auth")) return false;
                c.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<auth><result>"
                        + (KEYS.contains(c.param("key")) ? "ok" : "ng") + "</result></auth>\n");
                return true;
            case "reverse-geocoder.example": {
                Matcher m = GEOCODE.matcher(c.path);
                if (!m.matches()) return false;
                String address = place(Double.parseDouble(m.group(2)), Double.parseDouble(m.group(1))) + "付近";
                Object json = GameServer.map("value", GameServer.map("body", GameServer.map("where",
                        GameServer.map("full", GameServer.map("address", address)))));
                c.send(200, "text/javascript; charset=UTF-8", "(" + new Gson().toJson(json) + ");");
                return true;
            }
            case "www.google-analytics.com":
                if (!c.path.equals("/__utm.gif")) return false;
                // Unlike Google Analytics, which answers __utm.gif with a GIF image, this stub
                // answers with a 1x1 white PNG sent as image/png.
                c.send(200, "image/png", icon(1, 0xffffff));
                return true;
            default:
                return false;
        }
    }

    /** A place name made from the coordinates, e.g. "北緯35.68度 東経139.77度". */
    static String place(double lat, double lon) {
        return String.format(Locale.ROOT, "%s%.2f度 %s%.2f度",
                lat >= 0 ? "北緯" : "南緯", Math.abs(lat), lon >= 0 ? "東経" : "西経", Math.abs(lon));
    }

    /** A 256x256 tile: light ground, grey edges, its numbers (z/x/y) in dark grey at the middle. */
    static byte[] tile(List<Integer> zxy) {
        int size = 256;
        int scale = 4;
        int[] rgb = new int[size * size];
        for (int i = 0; i < rgb.length; i++) {
            int x = i % size;
            int y = i / size;
            rgb[i] = x == 0 || y == 0 || x == size - 1 || y == size - 1 ? 0xa0a0a0 : 0xf2efe9;
        }
        StringBuilder text = new StringBuilder();
        for (int n : zxy) text.append(text.length() == 0 ? "" : "/").append(n);
        int left = (size - (text.length() * 4 - 1) * scale) / 2;
        int top = (size - 5 * scale) / 2;
        for (int k = 0; k < text.length(); k++) {
            char ch = text.charAt(k);
            int glyph = GLYPHS[ch == '/' ? 10 : ch - '0'];
            for (int p = 0; p < 15; p++) {
                if ((glyph >> (14 - p) & 1) == 0) continue;
                for (int d = 0; d < scale * scale; d++) {
                    int x = left + (k * 4 + p % 3) * scale + d % scale;
                    int y = top + (p / 3) * scale + d / scale;
                    if (x >= 0 && x < size) rgb[y * size + x] = 0x333333;
                }
            }
        }
        return png(size, size, rgb);
    }

    /** A square of one colour. */
    static byte[] icon(int size, int color) {
        int[] rgb = new int[size * size];
        java.util.Arrays.fill(rgb, color);
        return png(size, size, rgb);
    }

    /** PNG, 8-bit RGB, no filter. */
    static byte[] png(int width, int height, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + width * 3];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int v = rgb[y * width + x];
                        row[1 + x * 3] = (byte) (v >> 16);
                        row[2 + x * 3] = (byte) (v >> 8);
                        row[3 + x * 3] = (byte) v;
                    }
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
