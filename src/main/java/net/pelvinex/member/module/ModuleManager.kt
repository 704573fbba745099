/*
 * Keeps downloadable code modules as versioned APK files in app storage, records each installed
 * version in shared preferences, and turns a module into a Fragment or Intent by loading its DEX
 * code and calling static methods by reflection. A download streams into a temp file while hashing
 * it, renames it to "<id>_v<version>.apk", stores the new version, drops any cached class loader
 * and deletes older files. Loading finds the file through the stored version, so the preference
 * entry and the file on disk must agree. One instance per process shares the loader cache, and the
 * download and load paths lock on that instance.
 */
package net.pelvinex.member.module

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.Fragment
import dalvik.system.DexClassLoader
import dalvik.system.InMemoryDexClassLoader
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Manages module lifecycle:
 * download, verify, load via class loader, uninstall, and versioning.
 *
 * Usage:
 *   val manager = ModuleManager.getInstance(context)
 *   manager.downloadModule(moduleInfo) { progress -> }
 *   val fragment = manager.getModuleFragment(moduleInfo.id)
 *   fragment?.let { supportFragmentManager.commit { add(...) } }
 */
class ModuleManager private constructor(private val context: Context) {

    companion object {
        private const val TAG = "ModuleManager"
        private const val PREFS_NAME = "pelvinex_module_registry"
        private const val MODULES_DIR = "pelvinex_modules"
        private const val OPTIMIZED_DIR = "optimized"
        private const val KEY_PREFIX = "module_version_"
        /**
         * downloadModule runs MAX_RETRY + 1 attempts, so 2 gives three tries in total.
         */
        private const val MAX_RETRY = 2

        @Volatile
        private var instance: ModuleManager? = null

        /**
         * Double-checked locking with the volatile field builds at most one instance. It keeps the
         * application context, so the singleton never holds the caller's Activity.
         */
        fun getInstance(context: Context): ModuleManager {
            return instance ?: synchronized(this) {
                instance ?: ModuleManager(context.applicationContext).also { instance = it }
            }
        }
    }

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Keyed by module id. An entry is reused only while the file for the installed version still
     * exists, and it is removed after each successful download.
     */
    private val dexLoaders = mutableMapOf<String, ClassLoader>()

    /**
     * The getter runs on every access and recreates the directory if it is missing, so later calls
     * still work after the directory is deleted.
     */
    private val modulesDir: File
        get() = File(context.filesDir, MODULES_DIR).also { if (!it.exists()) it.mkdirs() }

    private val optimizedDir: File
        get() = File(modulesDir, OPTIMIZED_DIR).also { if (!it.exists()) it.mkdirs() }

    // --- Public API ---

    fun isModuleInstalled(moduleId: String): Boolean {
        // Both checks are needed. Version 0 means no version was ever recorded, and the file check
        // covers a registry entry whose APK is gone.
        return getInstalledVersion(moduleId) > 0 && getModuleFile(moduleId).exists()
    }

    fun getInstalledVersion(moduleId: String): Int {
        return prefs.getInt(KEY_PREFIX + moduleId, 0)
    }

    fun needsUpdate(moduleInfo: ModuleInfo): Boolean {
        val installed = getInstalledVersion(moduleInfo.id)
        // True when the offered version is higher or the installed file is missing. For example,
        // installed 3 and offered 3 with the file gone gives true; installed 3 and offered 2 with
        // the file present gives false.
        return moduleInfo.version > installed || !getModuleFile(moduleInfo.id).exists()
    }

    /**
     * Download a module APK. Retries up to MAX_RETRY times on failure.
     *
     * @param moduleInfo Module metadata
     * @param onProgress 0f..1f progress callback, run on the main thread
     * @return File on success, exception-wrapped failure on error
     */
    suspend fun downloadModule(
        moduleInfo: ModuleInfo,
        onProgress: (Float) -> Unit = {}
    ): Result<File> = withContext(Dispatchers.IO) {
        var lastError: Exception? = null
        // Progress reaches the caller's views, so it is posted to the main thread
        val mainHandler = Handler(Looper.getMainLooper())
        // A successful Result returns from withContext at once. Both a failed Result and a thrown
        // exception store lastError and start the next attempt, so the last error is the one
        // reported.
        repeat(MAX_RETRY + 1) { attempt ->
            try {
                val result = performDownload(moduleInfo) { p -> mainHandler.post { onProgress(p) } }
                if (result.isSuccess) return@withContext result
                lastError = result.exceptionOrNull() as Exception?
            } catch (e: Exception) {
                lastError = e
                Log.w(TAG, "Download attempt ${attempt + 1} failed for ${moduleInfo.id}", e)
            }
        }
        Result.failure(lastError ?: Exception("Download gagal setelah ${MAX_RETRY + 1} percobaan"))
    }

    private fun performDownload(
        moduleInfo: ModuleInfo,
        onProgress: (Float) -> Unit
    ): Result<File> {
        // Blocking network and file work; it runs on the IO dispatcher because downloadModule
        // calls it inside withContext.
        val url = URL(moduleInfo.apkUrl)
        val conn = url.openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 30_000
            conn.readTimeout = 60_000
            conn.instanceFollowRedirects = true
            conn.connect()

            val responseCode = conn.responseCode
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return Result.failure(DownloadException("Server error: HTTP $responseCode"))
            }

            val totalBytes = conn.contentLengthLong // -1 if unknown

            // Check storage space
            if (totalBytes > 0 && modulesDir.freeSpace < totalBytes + 10 * 1024 * 1024) {
                // The check requires 10 MiB of headroom beyond the body, so a 50 MiB module needs
                // 60 MiB free. When the length is unknown (-1), the check is skipped.
                return Result.failure(StorageException(
                    "Penyimpanan tidak mencukupi (butuh ${formatSize(totalBytes)})"
                ))
            }

            // The temp name starts with "<id>_v", so uninstallModule's prefix filters also remove
            // leftover temp files.
            val tempFile = File(modulesDir, "${moduleInfo.id}_v${moduleInfo.version}_tmp")
            tempFile.parentFile?.mkdirs()

            // Compute SHA-256 while downloading
            val digest = if (moduleInfo.checksum.isNotBlank()) {
                // A digest is created only when a checksum is given. Otherwise hash stays null and
                // the file is rejected after the download.
                MessageDigest.getInstance("SHA-256")
            } else null

            conn.inputStream.use { input ->
                BufferedOutputStream(FileOutputStream(tempFile), 8 * 1024).use { output ->
                    val buffer = ByteArray(32 * 1024)
                    var bytesRead: Int
                    var totalRead = 0L
                    var lastProgressReport = 0L

                    // read may fill only part of the buffer, so only bytesRead bytes are written
                    // and hashed each round.
                    while (input.read(buffer).also { bytesRead = it } != -1) {
                        output.write(buffer, 0, bytesRead)
                        totalRead += bytesRead
                        digest?.update(buffer, 0, bytesRead)

                        // Report progress every ~1%
                        if (totalBytes > 0 && totalRead - lastProgressReport >= totalBytes / 100) {
                            // The step is totalBytes / 100. For 1,000,000 bytes a report comes
                            // after at least 10,000 new bytes, so the first 32 KiB read reports
                            // about 0.033. Below 100 bytes the step is 0 and every chunk reports.
                            // coerceIn caps the value if the server sends more than it declared.
                            onProgress((totalRead.toFloat() / totalBytes).coerceIn(0f, 1f))
                            lastProgressReport = totalRead
                        }
                    }
                }
            }

            // Verify checksum; a module without one is not kept either
            val hash = digest?.digest()?.joinToString("") { "%02x".format(it) }
            // Each byte becomes two lower-case hex digits, and the comparison ignores case, so an
            // upper-case checksum still matches.
            if (hash == null || !hash.equals(moduleInfo.checksum, ignoreCase = true)) {
                tempFile.delete()
                return Result.failure(IntegrityException(
                    "Checksum tidak cocok. File mungkin rusak."
                ))
            }

            // Move to final location, named after the downloaded version
            val targetFile = getModuleFile(moduleInfo.id, moduleInfo.version)
            // Any file of the same version is removed first so the rename can put the new file in
            // its place.
            if (targetFile.exists()) targetFile.delete()
            if (!tempFile.renameTo(targetFile)) {
                tempFile.delete()
                return Result.failure(Exception("Gagal menyimpan file modul"))
            }

            // Update version
            prefs.edit()
                .putInt(KEY_PREFIX + moduleInfo.id, moduleInfo.version)
                .apply()
            // A loader cached for the previous file would keep serving the old classes
            synchronized(this) { dexLoaders.remove(moduleInfo.id) }

            // Clean up old versions
            cleanupOldVersions(moduleInfo.id)

            Log.i(TAG, "Module ${moduleInfo.id} v${moduleInfo.version} downloaded: ${targetFile.length()} bytes")
            // onProgress is the wrapper from downloadModule, so this final 1f is also posted to
            // the main thread.
            onProgress(1f)
            return Result.success(targetFile)

        } catch (e: DownloadException) {
            // Typed failures are returned without logging. Only unexpected exceptions are logged
            // below.
            return Result.failure(e)
        } catch (e: StorageException) {
            return Result.failure(e)
        } catch (e: IntegrityException) {
            return Result.failure(e)
        } catch (e: Exception) {
            Log.e(TAG, "Download error: ${moduleInfo.id}", e)
            return Result.failure(e)
        } finally {
            // Runs on every path, including the early returns for a bad HTTP status, low storage
            // or a checksum mismatch.
            conn.disconnect()
        }
    }

    /**
     * Load the sample fragment from the module's entry class.
     *
     * Reflection contract: `com.pelvinex.{moduleId}.MainEntry` (or [entryClassName] if given)
     * must have a static method `getSampleFragment(): Fragment`
     *
     * @return Fragment instance or null if loading fails
     */
    fun getModuleFragment(moduleId: String, entryClassName: String = ""): Fragment? {
        return try {
            val classLoader = ensureClassLoader(moduleId) ?: return null
            // With no override, the class name is built from the module id inside a fixed package
            // prefix.
            val className = if (entryClassName.isBlank()) "com.pelvinex.$moduleId.MainEntry" else entryClassName
            val entryClass = classLoader.loadClass(className)
            val method = entryClass.getMethod("getSampleFragment")
            // A null receiver works only for a static method. An instance method throws
            // NullPointerException here, which the generic handler turns into null.
            val result = method.invoke(null)

            // Any result that is not a Fragment, including null, gives null.
            if (result is Fragment) result else null
        } catch (e: ClassNotFoundException) {
            Log.e(TAG, "Entry class not found for module: $moduleId", e)
            null
        } catch (e: NoSuchMethodException) {
            Log.e(TAG, "getSampleFragment() not found in module: $moduleId", e)
            null
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load module fragment: $moduleId", e)
            null
        }
    }

    /**
     * Get intent to launch the module in its own Activity.
     */
    fun getModuleIntent(moduleId: String): Intent? {
        return try {
            val classLoader = ensureClassLoader(moduleId) ?: return null
            // Always uses the default entry class, with no override as in getModuleFragment.
            val entryClass = classLoader.loadClass("com.pelvinex.$moduleId.MainEntry")
            val method = entryClass.getMethod("getIntent", Context::class.java)
            // Receives the application context held by the singleton, not the caller's.
            val result = method.invoke(null, context)

            if (result is Intent) result else null
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get module intent: $moduleId", e)
            null
        }
    }

    /**
     * Uninstall a module: delete APK file, optimized dex cache, and registry entry.
     */
    fun uninstallModule(moduleId: String) {
        // Release cached class loader
        dexLoaders.remove(moduleId)

        // Delete module APK
        val file = getModuleFile(moduleId)
        // Must run before the registry entry is removed, because getModuleFile finds the path
        // through the recorded version.
        if (file.exists()) file.delete()

        // Delete optimized dex
        val optDir = File(optimizedDir, moduleId)
        if (optDir.exists()) optDir.deleteRecursively()

        // Delete any temp files
        modulesDir.listFiles { f ->
            f.name.startsWith("${moduleId}_v") && f.name.endsWith("_tmp")
        }?.forEach { it.delete() }

        // Delete all version files for this module
        modulesDir.listFiles { f -> f.name.startsWith("${moduleId}_v") }?.forEach { it.delete() }

        // Remove from registry
        prefs.edit().remove(KEY_PREFIX + moduleId).apply()

        Log.i(TAG, "Module $moduleId uninstalled")
    }

    // --- Internal ---

    /**
     * Ensure a class loader is ready for the given module.
     * If the APK exists but no loader in cache, loads from disk.
     */
    private fun ensureClassLoader(moduleId: String): ClassLoader? {
        return synchronized(this) {
            val existing = dexLoaders[moduleId]
            // A cached loader is returned only while the current version's file exists. Otherwise
            // a new loader is built and replaces the cache entry.
            if (existing != null && getModuleFile(moduleId).exists()) {
                return@synchronized existing
            }

            val moduleFile = getModuleFile(moduleId)
            if (!moduleFile.exists()) return@synchronized null

            // On API 29 and above the DEX entries are read into memory. Older versions use
            // DexClassLoader, which needs a per-module optimized directory.
            val loader = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // API 29+: load the DEX entries of the APK in memory
                val dexBuffers = mutableListOf<java.nio.ByteBuffer>()
                java.util.zip.ZipFile(moduleFile).use { zipFile ->
                    val entries = zipFile.entries()
                    while (entries.hasMoreElements()) {
                        val entry = entries.nextElement()
                        val name = entry.name
                        // Matches classes.dex, classes2.dex and so on, so multidex modules load
                        // all of their code.
                        if (name.startsWith("classes") && name.endsWith(".dex")) {
                            val bytes = zipFile.getInputStream(entry).readBytes()
                            dexBuffers.add(java.nio.ByteBuffer.wrap(bytes))
                        }
                    }
                }
                if (dexBuffers.isEmpty()) {
                    Log.e(TAG, "No DEX files found in module APK: $moduleId")
                    return@synchronized null
                }
                // The app's class loader is the parent, so classes the app already has, such as
                // Fragment, come from the app and the module's results pass the type checks.
                InMemoryDexClassLoader(
                    dexBuffers.toTypedArray(),
                    context.classLoader
                )
            } else {
                @Suppress("DEPRECATION")
                val optDir = File(optimizedDir, moduleId)
                if (!optDir.exists()) optDir.mkdirs()
                // The null library path means no native library directory is provided for the
                // module.
                DexClassLoader(
                    moduleFile.absolutePath,
                    optDir.absolutePath,
                    null,
                    context.classLoader
                )
            }
            dexLoaders[moduleId] = loader
            loader
        }
    }

    /**
     * The version defaults to the recorded one. With none recorded it is 0, giving "<id>_v0.apk",
     * which isInstalled and needsUpdate treat as missing.
     */
    private fun getModuleFile(moduleId: String, version: Int = getInstalledVersion(moduleId)): File {
        return File(modulesDir, "${moduleId}_v$version.apk")
    }

    private fun cleanupOldVersions(moduleId: String) {
        // Reads the version just stored by performDownload. For id "m" at version 3, m_v3.apk is
        // kept and m_v1.apk and m_v2.apk are deleted. The "_v3." test does not match m_v13.apk,
        // since there "_v" is followed by "1".
        val currentVersion = getInstalledVersion(moduleId)
        modulesDir.listFiles { f ->
            f.name.startsWith("${moduleId}_v")
                && f.name.endsWith(".apk")
                && !f.name.endsWith("_tmp")
                && !f.name.contains("_v${currentVersion}.")
        }?.forEach { oldFile ->
            oldFile.delete()
            // Also delete corresponding optimized dir
            val optDir = File(optimizedDir, "${moduleId}_${oldFile.nameWithoutExtension}")
            optDir.deleteRecursively()
        }
    }

    /**
     * Kilobytes use integer division, so 1536 bytes gives "1 KB". Larger sizes get decimals:
     * 5,242,880 bytes gives "5.0 MB".
     */
    private fun formatSize(bytes: Long): String = when {
        bytes < 1024 -> "$bytes B"
        bytes < 1024 * 1024 -> "${bytes / 1024} KB"
        bytes < 1024 * 1024 * 1024 -> "%.1f MB".format(bytes / (1024.0 * 1024.0))
        else -> "%.2f GB".format(bytes / (1024.0 * 1024.0 * 1024.0))
    }

    // --- Exceptions ---

    class DownloadException(message: String) : Exception(message)
    /**
     * These distinct types let performDownload return storage and integrity failures as they are,
     * without logging them.
     */
    class StorageException(message: String) : Exception(message)
    class IntegrityException(message: String) : Exception(message)
}
