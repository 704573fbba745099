// Stands in for: the portal's downloadable app modules: each module file served on the web base (modules/{slug}.apk) with its SHA-256 checksum, and their metadata (web base stub/modules/{slug}) in the two forms the app reads (ModuleInfo.fromJson keys, and the Gson "module_info" a push carries to ModuleHostActivity).
package portal;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;

/**
 * Seed key "modules": [{slug, name, version, entry_class, file}], file relative to stubs/portal/files/ (e.g.
 * "modules/kalkulator.apk").
 * The app has no module-info endpoint of its own: it gets a module from a push whose data carries "module_info"
 * (open_activity "ModuleHostActivity"), or from a home item's "module" object; stub/modules gives both ready-made.
 */
final class ModuleRoutes {
    private ModuleRoutes() {
    }

    static void register(Portal p) {
        p.web("GET", "modules/{file}", ModuleRoutes::download);
        p.web("GET", "stub/modules/{slug}", r -> {
            JsonObject m = r.store().find("modules", "slug", r.param("slug"));
            return m == null ? Res.error(404, "Modul tidak ditemukan.") : Res.ok(info(r, m));
        });
    }

    /** The module's bytes, or null when there is no file yet. */
    private static byte[] bytes(JsonObject m) {
        String file = J.str(m, "file");
        if (file == null) return null;
        Path base = Web.seedDir().resolve("files").normalize();
        Path f = base.resolve(file).normalize();
        try {
            return f.startsWith(base) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    private static String sha256(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject info(Req r, JsonObject m) {
        String slug = J.str(m, "slug");
        byte[] b = bytes(m);
        String url = Links.webBase(r) + "modules/" + slug + ".apk";
        String entry = J.str(m, "entry_class", "com.pelvinex." + slug + ".MainEntry");
        String sum = b == null ? "" : sha256(b);
        long size = b == null ? 0 : b.length;
        int version = J.num(m, "version", 1);
        String name = J.str(m, "name", slug);
        // As the Gson of ModuleInfo (field names), for a push's "module_info".
        JsonObject gson = J.o("id", slug, "name", name, "apkUrl", url, "version", version, "size", size,
                "entryClass", entry, "checksum", sum);
        return J.o("slug", slug, "name", name, "apk_url", url, "version", version, "size", size,
                "entry_class", entry, "checksum", sum, "available", b != null,
                "module_info", Res.GSON.toJson(gson),
                "push_data", J.o("title", name, "body", "Modul " + name + " siap dibuka", "open_activity", "ModuleHostActivity",
                        "module_info", Res.GSON.toJson(gson), "module_id", slug, "module_name", name));
    }

    private static Res download(Req r) {
        String file = r.param("file");
        if (!file.endsWith(".apk")) return Res.error(404, "File tidak ditemukan.");
        JsonObject m = r.store().find("modules", "slug", file.substring(0, file.length() - 4));
        byte[] b = m == null ? null : bytes(m);
        if (b == null) return Res.error(404, "File tidak ditemukan.");
        return Res.bytes("application/vnd.android.package-archive", b)
                .header("X-Checksum-SHA256", sha256(b));
    }
}
