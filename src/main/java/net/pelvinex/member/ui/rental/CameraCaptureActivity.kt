/*
 * Runs a full-screen photo capture on the legacy Camera API. The TextureView's surface callback
 * opens the camera, and the shutter takes a JPEG. That JPEG is rotated, mirrored for the front
 * lens, cropped to the overlay's cutout in document-only mode, and then shown as a still preview.
 * capturedBitmap is the state that separates the live phase from the preview phase: retake clears
 * it and restarts the camera, while use-photo scales it down, writes it to the cache and returns
 * its Uri. A gallery pick skips all of this and returns the picked Uri directly. Lifecycle hooks
 * release the camera on pause and destroy, and reopen it on resume only while no photo is held.
 */
package net.pelvinex.member.ui.rental

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton

import java.io.File
import java.io.FileOutputStream

import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.UIHelper

/**
 * Custom camera capture screen with live preview + overlay guide.
 *
 * Extras (passed via Intent):
 *  - EXTRA_MODE: MODE_KTP (0), MODE_FACE (1) or MODE_KTP_WITH_FACE (2)
 *  - EXTRA_ALLOW_GALLERY: whether gallery button is shown
 *
 * Result:
 *  - RESULT_OK → data.data = Uri of compressed JPEG in cache dir, or of the picked gallery image
 *  - RESULT_CANCELED → user pressed back
 */
@Suppress("DEPRECATION") // Camera legacy API
class CameraCaptureActivity : AppCompatActivity(), TextureView.SurfaceTextureListener {

    /**
     * Any EXTRA_MODE value other than MODE_FACE or MODE_KTP_WITH_FACE gets the document title and
     * the back lens, but the crop in takePicture checks for MODE_KTP exactly.
     */
    companion object {
        const val EXTRA_MODE = "extra_mode"
        const val EXTRA_ALLOW_GALLERY = "extra_allow_gallery"
        const val MODE_KTP = 0
        const val MODE_FACE = 1
        const val MODE_KTP_WITH_FACE = 2
    }

    private var mode = MODE_KTP
    private var allowGallery = false
    /**
     * Null while no device is open; startCamera always goes through stopCamera first, so at most
     * one instance is held.
     */
    private var camera: Camera? = null
    /**
     * takePicture reads this again to choose rotation and mirroring, so it must match the lens
     * that is actually open.
     */
    private var cameraId = Camera.CameraInfo.CAMERA_FACING_BACK
    /**
     * Holds a value only between a capture and a retake or return; onResume reads it to decide
     * whether to restart the live preview.
     */
    private var capturedBitmap: Bitmap? = null

    private lateinit var toolbar: MaterialToolbar
    private lateinit var textureView: TextureView
    private lateinit var ivPhotoPreview: ImageView
    private lateinit var overlayView: CameraOverlayView
    private lateinit var btnSwitch: ImageView
    private lateinit var btnOpenGallery: ImageView
    private lateinit var btnShutter: View
    private lateinit var btnRetake: MaterialButton
    private lateinit var btnUsePhoto: MaterialButton

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * activity is started. A null uri means the picker was dismissed, and the screen then stays
     * open unchanged.
     */
    private val galleryPickerLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        if (uri != null) {
            // Return the gallery URI directly to the parent screen
            setResult(RESULT_OK, Intent().apply { data = uri })
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera_capture)

        // The defaults put a missing extra in document mode with the gallery button hidden.
        mode = intent.getIntExtra(EXTRA_MODE, MODE_KTP)
        allowGallery = intent.getBooleanExtra(EXTRA_ALLOW_GALLERY, false)

        // Use front camera when a face has to be captured
        if (mode == MODE_FACE || mode == MODE_KTP_WITH_FACE) {
            // Both face modes start on the front lens; the switch button can still change it.
            cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT
        }

        bindViews()
    }

    private fun bindViews() {
        toolbar = findViewById(R.id.toolbar)
        textureView = findViewById(R.id.texture_view)
        ivPhotoPreview = findViewById(R.id.iv_photo_preview)
        overlayView = findViewById(R.id.overlay_view)
        btnSwitch = findViewById(R.id.btn_switch_camera)
        btnOpenGallery = findViewById(R.id.btn_open_gallery)
        btnShutter = findViewById(R.id.btn_shutter)
        btnRetake = findViewById(R.id.btn_retake)
        btnUsePhoto = findViewById(R.id.btn_use_photo)

        // Finishes without setResult, so the caller receives RESULT_CANCELED.
        toolbar.setNavigationOnClickListener { finish() }

        toolbar.title = when (mode) {
            MODE_FACE -> "Posisikan Wajah di Dalam Lingkaran"
            MODE_KTP_WITH_FACE -> "Posisikan Wajah & KTP pada Bingkai"
            else -> "Posisikan Dokumen di Dalam Bingkai"
        }
        overlayView.setMode(mode)

        // The camera opens only once this listener reports a ready texture, because
        // setPreviewTexture needs an existing surface.
        textureView.surfaceTextureListener = this

        if (allowGallery) {
            btnOpenGallery.visibility = View.VISIBLE
            btnOpenGallery.setOnClickListener {
                galleryPickerLauncher.launch(
                    PickVisualMediaRequest(
                        ActivityResultContracts.PickVisualMedia.ImageOnly
                    )
                )
            }
        } else {
            btnOpenGallery.visibility = View.GONE
        }

        btnSwitch.setOnClickListener { switchCamera() }
        btnShutter.setOnClickListener { takePicture() }
        btnRetake.setOnClickListener { resetToLiveCamera() }
        btnUsePhoto.setOnClickListener { saveAndReturnPhoto() }
    }

    // ── Camera Management ─────────────────────────────────────────────────────

    private fun startCamera() {
        try {
            // Releasing any open device first lets switchCamera, resetToLiveCamera and onResume
            // call this repeatedly without holding two handles.
            stopCamera()
            camera = Camera.open(cameraId)
            camera?.apply {
                val params = parameters

                // Set autofocus
                val focusModes = params.supportedFocusModes
                // Continuous picture focus is preferred over auto; if neither is supported, the
                // device default focus stays.
                if (!focusModes.isNullOrEmpty()) {
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        params.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                    }
                }

                // Pick the picture size whose aspect ratio is closest to 16:9
                val pictureSizes = params.supportedPictureSizes
                if (!pictureSizes.isNullOrEmpty()) {
                    // Ratios are width over height in sensor orientation. Example: 4000x3000 gives
                    // 1.333, which is 0.444 from 1.778, while 1920x1080 gives 1.778, which is 0
                    // away, so 1920x1080 wins.
                    val targetSize = pictureSizes
                        .minByOrNull { size ->
                            val ratio = size.width.toFloat() / size.height.toFloat()
                            Math.abs(ratio - 16f / 9f) // prefer 16:9
                        }
                        ?: pictureSizes[0]
                    params.setPictureSize(targetSize.width, targetSize.height)
                }

                // Applied in its own try, so a rejected parameter set keeps the device defaults
                // and the preview still starts.
                try {
                    parameters = params
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Set display orientation to portrait
                setDisplayOrientation(90)
                // The fixed 90° rotation affects only the on-screen preview, not the JPEG bytes,
                // which is why takePicture rotates the bitmap itself.
                setPreviewTexture(textureView.surfaceTexture)
                startPreview()
                // Enabled again here, so a shutter left disabled by an unfinished capture works
                // after the camera is reopened.
                btnShutter.isEnabled = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Open or preview failures are only reported in a toast; the screen stays open without
            // a live preview.
            Toast.makeText(this, "Gagal membuka kamera: ${UIHelper.filterMessage(e.message)}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun stopCamera() {
        try {
            camera?.apply {
                stopPreview()
                release()
            }
            camera = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun switchCamera() {
        // Toggles between the two lens ids and reopens; later captures use the rotation for the
        // new id.
        cameraId = if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            Camera.CameraInfo.CAMERA_FACING_FRONT
        } else {
            Camera.CameraInfo.CAMERA_FACING_BACK
        }
        startCamera()
    }

    private fun takePicture() {
        // A second takePicture throws while a capture is in progress, so the shutter stays off
        // until the picture arrives or the camera is opened again.
        btnShutter.isEnabled = false
        camera?.takePicture(null, null, Camera.PictureCallback { data, _ ->
            btnShutter.isEnabled = true
            // If the bytes cannot be decoded, this returns null and the capture is dropped without
            // a message.
            val rawBitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            if (rawBitmap != null) {
                // Apply correct rotation (portrait) & mirror for front camera
                val rotation = if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) 270 else 90
                val matrix = Matrix().apply {
                    postRotate(rotation.toFloat())
                    // For front camera, mirror horizontally
                    if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        postScale(-1f, 1f)
                    }
                }
                val rotated = Bitmap.createBitmap(
                    rawBitmap, 0, 0, rawBitmap.width, rawBitmap.height, matrix, true
                )
                
                // If capturing KTP, auto crop to match the guideline dimensions on screen
                val finalBitmap = if (mode == MODE_KTP) {
                    // Only pure document mode is cropped; face modes keep the full rotated frame.
                    cropBitmapToGuideline(rotated)
                } else {
                    rotated
                }
                
                capturedBitmap = finalBitmap
                showPhotoPreview(finalBitmap)
            }
        })
    }

    /**
     * Map and crop the bitmap according to the overlay's guideline cutout rectangle.
     */
    private fun cropBitmapToGuideline(bitmap: Bitmap): Bitmap {
        try {
            // The cutout is in overlay pixels, and each axis is scaled on its own, as if the
            // bitmap were stretched to fill the overlay. Example: a 1080x1920 overlay and a
            // 3000x4000 bitmap give scaleX ≈ 2.78 and scaleY ≈ 2.08, so a cutout left of 100 maps
            // to 277.
            val cutout = overlayView.getCutoutRect()
            val previewW = overlayView.width.toFloat()
            val previewH = overlayView.height.toFloat()
            // An overlay not yet laid out has zero size, and the photo is then kept uncropped.
            if (previewW <= 0f || previewH <= 0f) return bitmap

            // Calculate scale factor between bitmap size and preview view size
            val scaleX = bitmap.width.toFloat() / previewW
            val scaleY = bitmap.height.toFloat() / previewH

            // Map coordinates to bitmap pixels
            val left = (cutout.left * scaleX).toInt().coerceIn(0, bitmap.width - 1)
            val top = (cutout.top * scaleY).toInt().coerceIn(0, bitmap.height - 1)
            val width = (cutout.width() * scaleX).toInt().coerceIn(1, bitmap.width - left)
            val height = (cutout.height() * scaleY).toInt().coerceIn(1, bitmap.height - top)

            // Crop and return
            return Bitmap.createBitmap(bitmap, left, top, width, height)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure while cropping falls back to the uncropped rotated bitmap.
            return bitmap
        }
    }

    /**
     * The device stays open here; the legacy API has already stopped the preview for the capture,
     * and retake reopens it through startCamera.
     */
    private fun showPhotoPreview(bitmap: Bitmap) {
        ivPhotoPreview.setImageBitmap(bitmap)
        ivPhotoPreview.visibility = View.VISIBLE
        overlayView.visibility = View.GONE
        textureView.visibility = View.GONE

        btnShutter.visibility = View.GONE
        btnRetake.visibility = View.VISIBLE
        btnUsePhoto.visibility = View.VISIBLE
    }

    private fun resetToLiveCamera() {
        // Cleared first, because onResume restarts the camera only while this is null.
        capturedBitmap = null
        ivPhotoPreview.visibility = View.GONE
        overlayView.visibility = View.VISIBLE
        textureView.visibility = View.VISIBLE

        btnShutter.visibility = View.VISIBLE
        btnRetake.visibility = View.GONE
        btnUsePhoto.visibility = View.GONE

        // startCamera releases the current device and opens it again, which restarts the preview
        // after the capture.
        startCamera()
    }

    private fun saveAndReturnPhoto() {
        // Does nothing when no photo has been captured.
        var bitmap = capturedBitmap ?: return

        // Scale down to at most 1600px, then save as JPEG (quality 82) to cache
        val maxDim = 1600
        val w = bitmap.width
        val h = bitmap.height
        // Example: 3000x4000 gives scale 0.4, so the photo becomes 1200x1600. A 1000x1200 photo is
        // left unchanged, and the aspect ratio is kept apart from truncation.
        if (w > maxDim || h > maxDim) {
            val scale = maxDim.toFloat() / maxOf(w, h).toFloat()
            bitmap = Bitmap.createScaledBitmap(
                bitmap,
                (w * scale).toInt(),
                (h * scale).toInt(),
                true
            )
        }

        try {
            // The millisecond timestamp gives each save its own file name.
            val tempFile = File(cacheDir, "camera_${System.currentTimeMillis()}.jpg")
            // use closes the stream even if compress throws. The catch then keeps the screen open
            // with a toast, so the user can try again.
            FileOutputStream(tempFile).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 82, fos)
                fos.flush()
            }

            val uri = Uri.fromFile(tempFile)
            setResult(RESULT_OK, Intent().apply { data = uri })
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Gagal menyimpan foto", Toast.LENGTH_SHORT).show()
        }
    }

    // ── TextureView Callbacks ─────────────────────────────────────────────────

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        startCamera()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Stopped before returning true, which lets TextureView release the texture while the
        // camera no longer draws into it.
        stopCamera()
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    /**
     * The camera is let go while the screen is in the background, so other apps can open it. A
     * texture kept over the pause gets no new onSurfaceTextureAvailable, so the live preview is
     * reopened here; a captured photo waits for a retake instead.
     */
    override fun onResume() {
        super.onResume()
        if (textureView.isAvailable && capturedBitmap == null) startCamera()
    }

    override fun onPause() {
        // Released before super.onPause, so the device is free while the screen is in the
        // background.
        stopCamera()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Does nothing if onPause has already released the camera.
        stopCamera()
    }
}
