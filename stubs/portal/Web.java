// Stands in for: the cooperative's web base (images, coming-soon and info pages, downloadable files)
// and the two outside parties that act on the portal: WhatsApp (POST /stub/whatsapp, in Auth) and the
// payment network (POST /stub/pay/{ref}, in Transactions). Also POST /stub/home/prompts (test switchboard).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

final class Web {
    private Web() {
    }

    static void register(Portal p) {
        // Any /images/... path: a small solid-colour PNG (colour from the path), so Glide always loads something.
        p.web("GET", "images/{path*}", r -> Res.bytes("image/png", png(64, 64, colourFor(r.param("path"))))
                .header("Cache-Control", "max-age=3600"));

        p.web("GET", "coming-soon", r -> {
            String title = r.q("title") == null ? "Fitur" : r.q("title");
            return Res.html(page("Segera Hadir", "<h2>" + esc(title) + "</h2><p>Fitur ini segera hadir. Nantikan pembaruan berikutnya.</p>"));
        });

        // Info pages the home links and banners point at: {web}pages/<slug>.
        p.web("GET", "pages/{slug*}", r -> {
            JsonObject pages = r.store().obj("pages");
            String slug = r.param("slug");
            JsonObject pg = J.obj(pages, slug);
            if (pg == null) return Res.text(404, "text/html; charset=utf-8", page("Tidak ditemukan", "<p>Halaman tidak ditemukan.</p>"));
            return Res.html(page(J.str(pg, "title", slug), J.str(pg, "body", "")));
        });

        // Files placed in stubs/portal/files/ (beside seed.json).
        p.web("GET", "files/{path*}", r -> {
            Path base = seedDir().resolve("files").normalize();
            Path f = base.resolve(r.param("path")).normalize();
            if (!f.startsWith(base) || !Files.isRegularFile(f)) return Res.error(404, "File tidak ditemukan.");
            return Res.bytes(contentType(f.toString()), Files.readAllBytes(f));
        });

        // Test switchboard: merge {"auto_open":..., "popup_image":..., "force_update":...} into the home prompts.
        p.web("POST", "stub/home/prompts", r -> {
            JsonObject prompts = r.store().obj("home").has("prompts") ? r.store().obj("home").getAsJsonObject("prompts") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : r.body().entrySet()) prompts.add(e.getKey(), e.getValue());
            r.store().obj("home").add("prompts", prompts);
            return Res.ok(prompts);
        });
    }

    /** Directory of the seed file (for files/). */
    static Path seedDir() {
        Path seed = Path.of(System.getProperty("portal.seed", "stubs/portal/seed.json")).toAbsolutePath();
        return seed.getParent();
    }

    /** Replaces "{web}" in every string of e (in place, on a copy given by the caller) with the web base URL. */
    static JsonElement withBase(JsonElement e, String base) {
        if (e == null || e.isJsonNull()) return e;
        if (e.isJsonPrimitive()) {
            JsonPrimitive pr = e.getAsJsonPrimitive();
            if (pr.isString() && pr.getAsString().contains("{web}")) return new JsonPrimitive(pr.getAsString().replace("{web}", base));
            return e;
        }
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, withBase(a.get(i), base));
            return a;
        }
        JsonObject o = e.getAsJsonObject();
        for (String k : o.keySet().toArray(new String[0])) o.add(k, withBase(o.get(k), base));
        return o;
    }

    static String page(String title, String body) {
        return "<!doctype html><html lang=\"id\"><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body style=\"font-family:sans-serif;padding:16px\"><h1>" + esc(title) + "</h1>"
                + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".svg")) return "image/svg+xml";
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    // ── PNG ────────────────────────────────────────────────────────────────

    private static final int[] PALETTE = {0x1E88E5, 0x43A047, 0xFB8C00, 0x8E24AA, 0xE53935, 0x00ACC1, 0x6D4C41, 0x3949AB};

    static int colourFor(String path) {
        return PALETTE[Math.floorMod(path == null ? 0 : path.hashCode(), PALETTE.length)];
    }

    /** A w×h PNG of one RGB colour. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write((rgb >> 16) & 0xff);
                    raw.write((rgb >> 8) & 0xff);
                    raw.write(rgb & 0xff);
                }
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z, new Deflater(9))) {
                d.write(raw.toByteArray());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            int32(ihdr, w);
            int32(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void int32(ByteArrayOutputStream o, int v) {
        o.write(v >>> 24);
        o.write(v >>> 16);
        o.write(v >>> 8);
        o.write(v);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }
}
