/*
 * Manages one Bluetooth thermal printer over an RFCOMM serial link: it checks adapter state and
 * runtime permissions, keeps the chosen printer's name and MAC in private shared preferences, and
 * sends ESC/POS jobs. A caller checks hasBluetooth, hasPermissions and isBluetoothEnabled, asking
 * for the missing ones through the activity methods, whose request codes come back in that
 * activity's result callbacks. It then picks a device from getPairedDevices, stores it with
 * savePrinter and later resolves it with getSavedPrinterDevice. Text from buildReceiptText goes to
 * printToDevice, and images go to printBitmap. Each job opens and closes its own socket, and the
 * blocking connect runs on the caller's thread.
 */
package net.pelvinex.member.ui.transaction

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.gson.JsonArray
import java.io.OutputStream
import java.util.UUID
import net.pelvinex.member.ui.helper.objAtOrNull

/**
 * Helper for managing Bluetooth thermal printer connections.
 */
class BluetoothPrinterHelper(private val context: Context) {

    /**
     * Stays null on hardware without Bluetooth, so every adapter use below goes through a safe
     * call.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy {
        BluetoothAdapter.getDefaultAdapter()
    }

    private val prefs by lazy {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Request codes are public so the calling Activity can match them in onActivityResult and
     * onRequestPermissionsResult.
     */
    companion object {
        private const val PREFS_NAME = "bluetooth_printer_prefs"
        private const val KEY_PRINTER_NAME = "printer_name"
        private const val KEY_PRINTER_MAC = "printer_mac"

        // Serial Port Profile, the RFCOMM service thermal printers offer
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

        // ESC/POS: ESC @ initialise, ESC a 1 centre, LF line feed, GS V 66 0 feed to the cutter and cut
        private val ESC_INIT = byteArrayOf(0x1B, 0x40)
        private val ESC_ALIGN_CENTER = byteArrayOf(0x1B, 0x61, 0x01)
        private val LF = byteArrayOf(0x0A)
        private val GS_CUT = byteArrayOf(0x1D, 0x56, 0x42, 0x00)

        const val REQUEST_ENABLE_BT = 2001
        const val REQUEST_PERMISSION_BT = 2002

        /**
         * Used on API 31 and above, where scanning and connecting have their own runtime
         * permissions.
         */
        val REQUIRED_PERMISSIONS_31 = arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
        )

        /**
         * Used below API 31, where discovery also needs fine location.
         */
        val REQUIRED_PERMISSIONS_LEGACY = arrayOf(
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    fun hasBluetooth(): Boolean = bluetoothAdapter != null

    fun isBluetoothEnabled(): Boolean = bluetoothAdapter?.isEnabled == true

    fun requestEnableBluetooth(activity: Activity) {
        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
    }

    /**
     * Picks the same array as requestPermissions, so a granted request makes this true; a single
     * denied entry makes it false.
     */
    fun hasPermissions(): Boolean {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            REQUIRED_PERMISSIONS_31
        } else {
            REQUIRED_PERMISSIONS_LEGACY
        }
        return permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    fun requestPermissions(activity: Activity) {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            REQUIRED_PERMISSIONS_31
        } else {
            REQUIRED_PERMISSIONS_LEGACY
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSION_BT)
    }

    // === Saved printer ===

    fun getSavedPrinterName(): String? {
        // Both a missing key and a blank stored value come back as null.
        val name = prefs.getString(KEY_PRINTER_NAME, null)
        return if (name.isNullOrBlank()) null else name
    }

    fun getSavedPrinterMac(): String? {
        val mac = prefs.getString(KEY_PRINTER_MAC, null)
        return if (mac.isNullOrBlank()) null else mac
    }

    /**
     * apply writes asynchronously, and both keys are written in one edit.
     */
    fun savePrinter(name: String, macAddress: String) {
        prefs.edit()
            .putString(KEY_PRINTER_NAME, name)
            .putString(KEY_PRINTER_MAC, macAddress)
            .apply()
    }

    /**
     * Only the MAC decides this; a saved name alone does not count.
     */
    fun hasSavedPrinter(): Boolean = getSavedPrinterMac() != null

    // === Paired devices ===

    @SuppressLint("MissingPermission")
    fun getPairedDevices(): List<BluetoothDevice> {
        // Returns an empty list rather than failing when permission is missing or the adapter is
        // off.
        if (!hasPermissions() || !isBluetoothEnabled()) return emptyList()
        return bluetoothAdapter?.bondedDevices?.toList() ?: emptyList()
    }

    // === Saved printer device ===

    @SuppressLint("MissingPermission")
    fun getSavedPrinterDevice(): BluetoothDevice? {
        val mac = getSavedPrinterMac() ?: return null
        return try {
            // getRemoteDevice throws IllegalArgumentException for a malformed MAC, which is caught
            // below and turned into null.
            bluetoothAdapter?.getRemoteDevice(mac)
        } catch (e: Exception) {
            null
        }
    }

    // === Printing ===

    @SuppressLint("MissingPermission")
    fun printToDevice(device: BluetoothDevice, receiptText: String): Boolean {
        var socket: BluetoothSocket? = null
        return try {
            // Checked before the socket exists, so a missing permission returns false without
            // touching the device.
            if (!hasPermissions()) return false
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
            // Blocks until the RFCOMM link is up or fails; a failure lands in the catch and yields
            // false.
            socket.connect()
            val outputStream: OutputStream = socket.outputStream

            outputStream.write(ESC_INIT)
            outputStream.write(ESC_ALIGN_CENTER)

            // Print text
            val lines = receiptText.split("\n")
            for (line in lines) {
                // Each line is sent as UTF-8 bytes with a line feed, and the newlines themselves
                // are not sent, so "A\nB" becomes A, LF, B, LF.
                outputStream.write((line.toByteArray(Charsets.UTF_8)))
                outputStream.write(LF)
            }

            // Cut comes after the text, so buildReceiptText's trailing blank lines feed the paper
            // past the blade first.
            outputStream.write(GS_CUT)

            outputStream.flush()
            outputStream.close()
            socket.close()
            true
        } catch (e: Exception) {
            // Closing the socket also closes its stream, left open when a write fails.
            runCatching { socket?.close() }
            false
        }
    }

    @SuppressLint("MissingPermission")
    fun printBitmap(device: BluetoothDevice, bitmap: Bitmap): Boolean {
        var socket: BluetoothSocket? = null
        return try {
            if (!hasPermissions()) return false
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
            socket.connect()
            val outputStream: OutputStream = socket.outputStream

            outputStream.write(ESC_INIT)
            outputStream.write(ESC_ALIGN_CENTER)

            // Convert bitmap to ESC/POS raster format
            val printData = encodeRasterImage(bitmap)
            // The raster block carries its own size header, so no line feeds are written around
            // it.
            outputStream.write(printData)

            outputStream.write(GS_CUT)

            outputStream.flush()
            outputStream.close()
            socket.close()
            true
        } catch (e: Exception) {
            // Closing the socket also closes its stream, left open when a write fails.
            runCatching { socket?.close() }
            false
        }
    }

    /**
     * Converts a bitmap to ESC/POS raster bit image format.
     * ESC/POS GS v 0 command for raster printing.
     */
    private fun encodeRasterImage(bmp: Bitmap): ByteArray {
        val width = bmp.width
        val height = bmp.height
        // Rounds up to whole bytes: a 100-pixel width gives 13 bytes, and the last byte holds only
        // 4 real pixels.
        val bytesPerRow = (width + 7) / 8

        // 8 extra bytes hold the command and size header written below.
        val imageData = ByteArray(bytesPerRow * height + 8)
        var index = 0

        // GS v 0 command
        imageData[index++] = 0x1D.toByte()
        imageData[index++] = 0x76.toByte()
        imageData[index++] = 0x30.toByte()
        imageData[index++] = 0x00.toByte() // m = 0 (normal density)

        // xL, xH, yL, yH
        imageData[index++] = (bytesPerRow % 256).toByte()
        imageData[index++] = (bytesPerRow / 256).toByte()
        imageData[index++] = (height % 256).toByte()
        imageData[index++] = (height / 256).toByte()

        for (y in 0 until height) {
            for (x in 0 until bytesPerRow) {
                var byte = 0
                for (bit in 0 until 8) {
                    // Bit 7 is the leftmost pixel of the byte; positions past the bitmap width
                    // stay 0, which leaves them blank.
                    val px = x * 8 + bit
                    if (px < width) {
                        val pixel = bmp.getPixel(px, y)
                        val r = (pixel shr 16) and 0xFF
                        val g = (pixel shr 8) and 0xFF
                        val b = pixel and 0xFF
                        // Weighted gray value; the alpha channel is not read. For example r=200,
                        // g=100 and b=50 give 124, below 128, so the dot is set.
                        val gray = (r * 0.3 + g * 0.59 + b * 0.11).toInt()
                        if (gray < 128) {
                            byte = byte or (1 shl (7 - bit))
                        }
                    }
                }
                imageData[index++] = byte.toByte()
            }
        }

        return imageData
    }

    /**
     * Build receipt text for ESC/POS printer, 32 characters per line.
     */
    fun buildReceiptText(
        storeName: String,
        productName: String,
        price: String?,
        serialNumber: String?,
        optionalBody: JsonArray?,
        refId: String?,
        destination: String?
    ): String {
        // Line width assumed for the printer; the product and price columns below add up to 20 +
        // 12 = 32.
        val charWidth = 32

        val sb = StringBuilder()

        // Header - store name
        sb.append(storeName)
        // Pads then truncates so the product always takes exactly 20 columns, with the price
        // right-aligned in 12; a null or blank price prints as "-".
        sb.append(productName.padEnd(20).take(20))
            .append((price.orEmpty().ifBlank { "-" }).padStart(12).take(12))
            .append("\n")

        // Separator
        sb.append(" ".padStart(charWidth))

        // Serial number
        sb.append(serialNumber ?: "-").append("\n")

        // Optional body lines
        if (optionalBody != null && optionalBody.size() > 0) {
            // Each entry is read as an object with optional "text" and "align"; entries for which
            // objAtOrNull gives null are skipped.
            for (i in 0 until optionalBody.size()) {
                val item = optionalBody.objAtOrNull(i)
                if (item != null) {
                    val text = item.get("text")?.asString.orEmpty()
                    // A missing align centres the text, "right" pads on the left, and any other
                    // value is left-aligned; each result is cut to 32 columns.
                    val align = item.get("align")?.asString ?: "center"
                    val line = when (align) {
                        "center" -> centerText(text, charWidth)
                        "right" -> text.padStart(charWidth).take(charWidth)
                        else -> text.padEnd(charWidth).take(charWidth)
                    }
                    sb.append(line).append("\n")
                }
            }
        }

        // Footer
        sb.append(centerText("Terima kasih telah berbelanja", charWidth)).append("\n")
        sb.append(centerText("di SAMPLEMART", charWidth))

        // Feed for cutter
        sb.append("\n\n\n\n")

        return sb.toString()
    }

    /**
     * Trims first; for "Hello" at width 32 the padding is 27, split into 13 spaces on the left and
     * 14 on the right. Text at or over the width comes back cut to the width, with no padding.
     */
    private fun centerText(text: String, width: Int): String {
        val trimmed = text.trim()
        val padding = width - trimmed.length
        if (padding <= 0) return trimmed.take(width)
        val leftPad = padding / 2
        val rightPad = padding - leftPad
        return " ".repeat(leftPad) + trimmed + " ".repeat(rightPad)
    }

    /**
     * Open Android system Bluetooth settings.
     */
    fun openBluetoothSettings(activity: Activity) {
        // Opens the system screen where the user can pair a printer that getPairedDevices does not
        // yet list.
        val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
        activity.startActivity(intent)
    }
}
