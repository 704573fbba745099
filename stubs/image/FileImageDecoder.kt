// Stands in for: Android 15's file-descriptor source of android.graphics.ImageDecoder, which Robolectric's
// ImageDecoder lacks; ImageView uses it to show a file:// picture such as the in-app camera's. Registered with
// @Config(shadows = [FileImageDecoder::class]).
package image

import android.graphics.ImageDecoder
import java.io.FileDescriptor
import java.io.FileInputStream
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowImageDecoder

/** The file is read as a stream, as Robolectric reads ImageDecoder's other sources. */
@Implements(value = ImageDecoder::class, isInAndroidSdk = false)
class FileImageDecoder : ShadowImageDecoder() {
    companion object {
        @JvmStatic
        @Implementation
        fun nCreate(fd: FileDescriptor, length: Long, preferAnimation: Boolean, src: ImageDecoder.Source): ImageDecoder =
            nCreate(FileInputStream(fd), ByteArray(0), preferAnimation, src)
    }
}
