/*
 * Drives the vehicle rental screens end to end under Robolectric. Each test logs in, reaches the
 * rental management screen through openRental, and then acts as a person would: tapping, typing,
 * choosing spinner and popup items and answering dialogs. Results are checked on screen and also
 * in the records the portal's store holds afterwards, so a saved form is proven by reading the
 * store. Screens started from another are taken up with follow or waitForStarted and handed back
 * with returnTo, which needs the child to have finished. Every test runs with the default zone set
 * to Jakarta.
 */
package net.pelvinex.member

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import image.FileImageDecoder
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import net.pelvinex.member.data.local.SessionManager
import net.pelvinex.member.ui.rental.AddRentalOrderActivity
import net.pelvinex.member.ui.rental.AddVehicleActivity
import net.pelvinex.member.ui.rental.CameraCaptureActivity
import net.pelvinex.member.ui.rental.RentalOrderDetailActivity
import net.pelvinex.member.ui.rental.VehicleDetailActivity
import net.pelvinex.member.ui.rental.VehicleRentalManagementActivity
import net.pelvinex.member.ui.transaction.QrisPaymentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * Vehicle rental (jobs F1-F5), from the app's start: home, "Aktifkan Program", the enrolled rental
 * item's "Kelola", then the rental screens, against the portal stand-in. Seeded fleet of member
 * 10001: Honda Beat Street (available), Toyota Avanza (rented by Rudi Hartono, active),
 * Honda Vario 125 (rented by Dewi Lestari, pending, unpaid by QRIS), Honda PCX 160 (rented by
 * Andi Wijaya, active, 3 hours past its end, fine Rp 25.000 an hour).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FileImageDecoder::class])
class RentalTest : AppDriver() {

    /**
     * Read when the instance is built, before phoneInIndonesia changes the default, so restoreZone
     * can put back the zone the JVM had; JUnit builds a fresh instance for each test, so each test
     * keeps its own copy.
     */
    private val deviceZone = TimeZone.getDefault()

    /** The app shows and sends times as WIB in the phone's zone, as the portal keeps them. */
    @Before
    fun phoneInIndonesia() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jakarta"))

    /**
     * Without this restore the Jakarta default would carry over into later test classes in the
     * same JVM and shift every time they format.
     */
    @After
    fun restoreZone() = TimeZone.setDefault(deviceZone)

    /**
     * Both tabs share one add button, btn_add_action, and it opens a different form depending on
     * the tab shown: the vehicle form on the first tab, the order form on the second.
     */
    @Test
    fun fleetAndRentalsInTwoTabsWithRefreshAndAddButtons() {
        val rental = openRental()
        // row fails with an AssertionError unless a single row shows all of these texts together,
        // so the plate, specs, status and both rate lines are proven to belong to the same
        // vehicle.
        rental.row("Toyota Avanza", "🚗", "B 1290 TKA • 1300 CC • 7 Seat • 2020", "Disewa",
            "🏷️ Per 1 Hari : Rp350.000,00", "🏷️ Per 12 Jam : Rp250.000,00")

        // Another device of the member adds a vehicle; pulling the list down shows it.
        http("POST", portal.apiUrl() + "v1/vehicle-rental/vehicles", """{"vehicle_type":"motor","brand_model":"Yamaha Mio","license_plate":"B 1111 MIO",
            "engine_capacity":"125","rental_rate_per_day":60000,"rental_rates":[]}""", portal.store().issueToken(1))
        // The vehicle was written to the portal directly with the member's token, so the screen
        // can only learn of it through this refresh; waitUntil allows for the time the reload
        // takes.
        rental.pullToRefresh()
        waitUntil { rental.rowOrNull("Yamaha Mio") != null }
        // With an empty rental_rates list, the row shows the daily rate as a single price line
        // instead of the labelled rate lines.
        rental.row("Yamaha Mio", "🛵", "Tersedia", "Rp60.000,00 / hari")

        rental.click(R.id.btn_add_action)
        // Only the target class of the started intent is checked; the form itself is not opened
        // here.
        assertEquals(AddVehicleActivity::class.java.name, waitForStarted().component!!.className)

        // After the tab switch, currentList reads the page at the pager's new current item, so row
        // looks in the rentals list.
        rental.tapText("Penyewaan & Data Penyewa")
        assertTrue(texts(rental).contains("+ Catat Penyewaan Baru"))
        // A renter who is not a member carries the PIHAK LUAR label, unlike the ANGGOTA KOPERASI
        // label member renters get later.
        rental.row("Rudi Hartono", "PIHAK LUAR", "SEWA AKTIF", "Kendaraan: Toyota Avanza (B 1290 TKA)", "Total: Rp350.000,00")
        rental.row("Dewi Lestari", "MENUNGGU PEMBAYARAN")
        rental.click(R.id.btn_add_action)
        assertEquals(AddRentalOrderActivity::class.java.name, waitForStarted().component!!.className)
    }

    @Test
    fun addsCarWithItsRatesAndTheFleetListsIt() {
        val rental = openRental()
        rental.click(R.id.btn_add_action)
        // follow gives the screen the click started, so the form can be driven the same way as the
        // rental screen.
        val form = follow()
        // Checking the car box shows the seats field and hides the transmission choice, which the
        // motorbike form uses.
        form.click(R.id.cb_mobil)
        assertTrue(form.findViewById<View>(R.id.ll_seats_container).isShown)
        assertFalse(form.findViewById<View>(R.id.rg_transmission).isShown)
        // The car type list opens as a popup window rather than a spinner, so popupItem looks for
        // it among the window manager's views.
        form.click(R.id.btn_car_type_dropdown)
        popupItem(form, "SUV")
        form.type(R.id.et_engine_capacity, "1500")
        form.type(R.id.et_license_plate, "B 2024 ERT")
        form.type(R.id.et_brand_model, "Suzuki Ertiga")
        form.type(R.id.et_year, "2021")
        form.type(R.id.et_seats, "7")
        // The new rate row goes in after the rows the form already has, at index 2, which is why
        // getChildAt(2) below is the added row.
        form.click(R.id.btn_add_rate_row)
        val rows = form.findViewById<ViewGroup>(R.id.ll_rates_container)
        val week = rows.getChildAt(2)
        // Picks the unit at index 2 of the row's spinner; the stored labels below expect it to be
        // the week.
        week.findViewById<Spinner>(R.id.spinner_rate_unit).setSelection(2)
        week.findViewById<EditText>(R.id.et_rate_price).setText("2000000")
        // The price field regroups digits with dots as text is set, so 2000000 reads back as
        // 2.000.000.
        assertEquals("2.000.000", week.findViewById<EditText>(R.id.et_rate_price).text.toString())
        // The "3 Jam" row goes.
        rows.getChildAt(0).findViewById<View>(R.id.btn_remove_rate).performClick()
        form.click(R.id.btn_confirm)
        // The form finishing is taken as the sign that saving is done, and the store is read only
        // after that.
        waitUntil { form.isFinishing }
        assertEquals("Data kendaraan berhasil disimpan!", ShadowToast.getTextOfLatestToast())

        val stored = portal.store().find("vehicles", "license_plate", "B 2024 ERT")
        assertEquals("mobil", stored["vehicle_type"].asString)
        assertEquals("SUV", stored["car_type"].asString)
        assertEquals(7, stored["seats"].asInt)
        // No daily price was typed, yet 350000 is expected: it comes from the Per 1 Hari row the
        // form already held.
        assertEquals(350000.0, stored["rental_rate_per_day"].asDouble, 0.0)
        // Only the rows kept on the form are sent, in their order there; the removed 3-hour row is
        // absent.
        assertEquals(listOf("Per 1 Hari", "Per 1 Minggu"), stored.getAsJsonArray("rental_rates").map { it.asJsonObject["label"].asString })

        // Hands the form's result back to the rental screen, after which the new car's row is
        // waited for.
        returnTo(rental, form)
        waitUntil { rental.rowOrNull("Suzuki Ertiga") != null }
        rental.row("Suzuki Ertiga", "B 2024 ERT • 1500 CC • 7 Seat • 2021", "🏷️ Per 1 Hari : Rp350.000,00", "🏷️ Per 1 Minggu : Rp2.000.000,00")
    }

    @Test
    fun addVehicleChecksItsFieldsAndTheNumberPlate() {
        val rental = openRental()
        rental.click(R.id.btn_add_action)
        val form = follow()
        // The vehicle count before any attempt, compared after each refused save to prove nothing
        // reached the store.
        val before = portal.store().list("vehicles").size()
        // Each check clicks confirm and waits for its exact toast; because every message differs,
        // a leftover toast from the previous check cannot satisfy the wait.
        fun confirmSays(message: String) {
            form.click(R.id.btn_confirm)
            waitUntil { ShadowToast.getTextOfLatestToast() == message }
        }
        // Fields are checked in a fixed order (engine size, plate, model, year, then seats for a
        // car), and each message names only the first one missing, so the test fills them in that
        // same order.
        confirmSays("Harap isi CC Motor")
        form.type(R.id.et_engine_capacity, "1300")
        confirmSays("Harap isi Nomor Polisi")
        // The plate is typed in lower case, yet the duplicate message below names the seeded plate
        // in upper case, so the duplicate check matches regardless of case.
        form.type(R.id.et_license_plate, "b 1290 tka")
        confirmSays("Harap isi Tipe Kendaraan")
        form.type(R.id.et_brand_model, "Toyota Avanza")
        confirmSays("Harap isi Tahun Produksi Kendaraan")
        form.type(R.id.et_year, "2020")
        form.click(R.id.cb_mobil)
        confirmSays("Harap isi jumlah Seat mobil")
        assertEquals(before, portal.store().list("vehicles").size())

        form.type(R.id.et_seats, "7")
        // The plate is checked against existing vehicles only after every field passes, and a
        // refusal keeps the form open.
        confirmSays("Plat nomor B 1290 TKA sudah terdaftar.")
        assertFalse(form.isFinishing)
        assertEquals(before, portal.store().list("vehicles").size())

        // As a motorbike with a manual gearbox instead, it is saved.
        form.type(R.id.et_license_plate, "B 7272 SPR")
        form.type(R.id.et_brand_model, "Honda Supra X")
        // Switching to motorbike hides the seats field again, so the 7 already typed no longer
        // matters, and rb_manual sets the transmission that gets stored.
        form.click(R.id.cb_motor)
        assertFalse(form.findViewById<View>(R.id.ll_seats_container).isShown)
        form.click(R.id.rb_manual)
        form.click(R.id.btn_confirm)
        waitUntil { form.isFinishing }
        val stored = portal.store().find("vehicles", "license_plate", "B 7272 SPR")
        assertEquals("motor", stored["vehicle_type"].asString)
        assertEquals("manual", stored["transmission"].asString)
    }

    @Test
    fun carFormStaysACarFormWhenTheScreenIsRecreated() {
        val rental = openRental()
        rental.click(R.id.btn_add_action)
        val form = follow()
        form.click(R.id.cb_mobil)
        // Turning the phone recreates the screen; the car box comes back checked.
        val turned = controllerOf(form).recreate().get()
        // The checks cover the visibility the checkbox drives, not only its checked state.
        assertTrue(turned.findViewById<CheckBox>(R.id.cb_mobil).isChecked)
        assertTrue(turned.findViewById<View>(R.id.ll_seats_container).isShown)
        assertFalse(turned.findViewById<View>(R.id.rg_transmission).isShown)
    }

    @Test
    fun vehicleDetailFromItsRowAndDeletingIt() {
        http("POST", portal.apiUrl() + "v1/vehicle-rental/vehicles", """{"vehicle_type":"motor","brand_model":"Yamaha NMAX","license_plate":"B 3030 NMX",
            "engine_capacity":"155","transmission":"matic","year":2023,"rental_rate_per_day":100000,"rental_rate_per_hour":20000}""", portal.store().issueToken(1))
        // The vehicle is posted before openRental, so the first load of the list already includes
        // it and no refresh is needed.
        val rental = openRental()
        rental.row("Yamaha NMAX").performClick()
        val detail = follow()
        assertTrue(detail is VehicleDetailActivity)
        // The detail screen puts two spaces after the tag emoji and shows prices without decimals,
        // unlike the list rows' Rp…,00 form.
        assertTrue(texts(detail).containsAll(listOf("Yamaha NMAX", "B 3030 NMX", "TERSEDIA", "Motor", "155 CC", "MATIC", "2023", "-",
            "🏷️  Per 1 Hari : Rp100.000", "🏷️  Per 1 Jam : Rp20.000")))
        detail.click(R.id.btn_delete_vehicle)
        // Deleting asks for confirmation first; clickDialog presses the button with this label on
        // the dialog shown.
        clickDialog("Ya, Hapus")
        waitUntil { detail.isFinishing }
        assertNull(portal.store().find("vehicles", "license_plate", "B 3030 NMX"))
        returnTo(rental, detail)
        // Waiting for the rented car's row as well means the list has really reloaded, not just
        // emptied.
        waitUntil { rental.rowOrNull("Toyota Avanza") != null && rental.rowOrNull("Yamaha NMAX") == null }

        // From its row: a rented vehicle stays, with the portal's reason.
        rental.row("Toyota Avanza").findViewById<View>(R.id.btn_delete_vehicle).performClick()
        // Each vehicle row carries its own delete button, so deleting needs no detail screen; idle
        // lets the confirmation dialog show before clickDialog looks for it.
        idle()
        clickDialog("Ya, Hapus")
        // The portal refuses to delete a rented vehicle, and its reason comes back as the toast;
        // the row is still listed afterwards.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Kendaraan sedang disewa dan tidak dapat dihapus." }
        assertNotNull(rental.rowOrNull("Toyota Avanza"))
    }

    @Test
    fun recordsRentalForMemberWithKtpPhotoFromCameraAndTheRentalsTabListsIt() {
        val rental = openRental()
        rental.tapText("Penyewaan & Data Penyewa")
        rental.click(R.id.btn_add_action)
        val form = follow() as AddRentalOrderActivity
        // The vehicle list loads asynchronously, with entries labelled [TYPE] model (plate).
        waitUntil { form.spinnerItems(R.id.spinner_vehicle).contains("[MOTOR] Honda Beat Street (B 3456 KLM)") }
        // Rented vehicles are not offered.
        assertFalse(form.spinnerItems(R.id.spinner_vehicle).any { it.contains("Toyota Avanza") })
        form.choose(R.id.spinner_vehicle, "[MOTOR] Honda Beat Street (B 3456 KLM)")
        // Cash and the cooperative's balance, then the portal's payment methods.
        waitUntil { form.spinnerItems(R.id.spinner_payment_method).size > 2 }
        val methods = form.spinnerItems(R.id.spinner_payment_method)
        // Only the endings of the two fixed entries are compared.
        assertTrue(methods[0].endsWith("Tunai / Cash (Langsung)") && methods[1].endsWith("Saldo Koperasi"))
        assertTrue(methods.any { it.endsWith("BCA Virtual Account") })
        // Choosing a member renter loads the member list, and picking a member fills the phone
        // field from that member's record.
        form.click(R.id.rb_member)
        waitUntil { form.spinnerItems(R.id.spinner_member_search).contains("Siti Rahmawati (10002)") }
        form.choose(R.id.spinner_member_search, "Siti Rahmawati (10002)")
        assertEquals("6285712345002", form.findViewById<EditText>(R.id.et_renter_phone).text.toString())
        // The NIK is not filled from the member, so it is typed by hand.
        form.type(R.id.et_renter_nik, "3273015505900002")

        // The gallery gives a picture first; the camera's photo then replaces it.
        form.click(R.id.btn_pick_ktp_photo)
        // The gallery is reached through an ACTION_GET_CONTENT intent, and the test answers it
        // itself with a content URI it registers.
        val pick = waitForStarted()
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val picked = Uri.parse("content://com.example.gallery/images/ktp.jpg")
        // The registered stream lets the form read the picked URI; it holds the small PNG from
        // png().
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(png()))
        // receiveResult delivers the gallery result as onActivityResult would, and idle lets the
        // form load the picture.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        idle()

        // Taking a photo starts by asking for the camera permission rather than opening the
        // camera.
        form.click(R.id.btn_take_ktp_photo)
        // The camera is asked for first; the person allows it.
        val asked = shadowOf(form).lastRequestedPermission
        // Only the CAMERA permission is requested.
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric does not answer the request by itself: the grant is recorded for the app
        // first, so the permission reads as granted when the result handler is then called by
        // hand.
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        // After the grant the form starts the camera screen.
        val camera = follow() as CameraCaptureActivity
        val preview = camera.findViewById<TextureView>(R.id.texture_view)
        // The TextureView gets no real surface here, so its listener is told one is available;
        // this opens the camera before the shutter is pressed.
        preview.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), preview.width, preview.height)
        camera.click(R.id.btn_shutter)
        // The frame is cut to the overlay's card-shaped window.
        val shot = (camera.findViewById<ImageView>(R.id.iv_photo_preview).drawable as BitmapDrawable).bitmap
        assertTrue(camera.findViewById<View>(R.id.iv_photo_preview).isShown)
        // The shot is cut down to fewer than 100 pixels wide and is wider than it is tall; a
        // failure message gives its size.
        assertTrue("${shot.width}x${shot.height}", shot.width < 100 && shot.height < shot.width)
        camera.click(R.id.btn_use_photo)
        // Using the photo finishes the camera screen at once, with nothing to wait for.
        assertTrue(camera.isFinishing)
        returnTo(form, camera)

        form.type(R.id.et_duration, "3")
        form.choose(R.id.spinner_duration_unit, "Jam")
        // The total fills itself in from the duration and unit as they change.
        assertEquals("40.000", form.findViewById<EditText>(R.id.et_total_price).text.toString())
        form.click(R.id.btn_confirm)
        waitUntil { form.isFinishing }

        // The newest order is the last one in the store's list.
        val order = portal.store().list("rental_orders").map { it.asJsonObject }.last()
        assertEquals("Siti Rahmawati", order["renter_name"].asString)
        // The stored member id is 2, the member's record id, while the spinner showed the member
        // number 10002.
        assertEquals(2, order["renter_member_id"].asInt)
        assertEquals(40000.0, order["total_price"].asDouble, 0.0)
        assertEquals("active", order["rental_status"].asString)
        // The camera photo replaced the gallery one: the order holds a file URI to a non-empty
        // local file, not the content URI picked earlier.
        val photo = Uri.parse(order["renter_identity_photo"].asString)
        assertEquals("file", photo.scheme)
        assertTrue(java.io.File(photo.path!!).length() > 0)
        // Recording an active rental marks the chosen vehicle, id 1 in the store, as rented.
        assertEquals("rented", portal.store().find("vehicles", "id", 1)["status"].asString)

        returnTo(rental, form)
        waitUntil { rental.rowOrNull("Siti Rahmawati", "Kendaraan: Honda Beat Street (B 3456 KLM)", "ANGGOTA KOPERASI", "SEWA AKTIF") != null }
    }

    @Test
    fun cameraIsLetGoInTheBackgroundAndReopensOnReturn() {
        // Opens the camera screen directly, without going through the rental form.
        val camera = open(Intent(app, CameraCaptureActivity::class.java))
        val preview = camera.findViewById<TextureView>(R.id.texture_view)
        // The system gives the preview its texture, and keeps it while the app is away.
        val texture = SurfaceTexture(0)
        // setSurfaceTexture keeps the texture on the view across the pause and resume, so on
        // return the screen finds a surface ready.
        preview.setSurfaceTexture(texture)
        preview.surfaceTextureListener!!.onSurfaceTextureAvailable(texture, preview.width, preview.height)
        // The private camera field is read by reflection; it is read again after resume instead of
        // reusing live.
        val held = CameraCaptureActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }
        val live = held.get(camera) as Camera
        controllerOf(camera).pause().stop()
        // After pause and stop, the Camera the screen held is released.
        assertTrue(shadowOf(live).isReleased)
        controllerOf(camera).restart().resume()
        // After restart and resume, the Camera the field now holds is previewing.
        assertTrue(shadowOf(held.get(camera) as Camera).isPreviewing)
    }

    @Test
    fun orderDetailOfUnpaidRentalContinuesItsPaymentByQris() {
        val rental = openRental()
        rental.tapText("Penyewaan & Data Penyewa")
        rental.row("Dewi Lestari").performClick()
        val detail = follow()
        assertTrue(detail is RentalOrderDetailActivity)
        // The detail screen shows the amount without decimals.
        assertTrue(texts(detail).containsAll(listOf("MENUNGGU PEMBAYARAN", "BELUM BAYAR", "[MOTOR] Honda Vario 125", "Rp90.000")))
        // A pending order is not overdue, so its warning card stays hidden.
        assertFalse(detail.findViewById<View>(R.id.card_overdue_warning).isShown)
        detail.click(R.id.btn_continue_payment)
        val pay = waitForStarted()
        assertEquals(QrisPaymentActivity::class.java.name, pay.component!!.className)
        // The transaction is reached through the transaction_id of order 3, the seeded unpaid
        // order.
        val trx = portal.store().find("transactions", "id", portal.store().find("rental_orders", "id", 3)["transaction_id"].asLong)
        assertEquals(trx["ref_id"].asString, pay.getStringExtra("ref_id"))
        // The amount travels as plain digits in a string, with no grouping.
        assertEquals("90000", pay.getStringExtra("amount"))
    }

    @Test
    fun overdueRentalShowsItsFineChatsTheRenterAndCompletes() {
        val rental = openRental()
        rental.tapText("Penyewaan & Data Penyewa")
        rental.row("Andi Wijaya").performClick()
        val detail = follow()
        assertTrue(texts(detail).containsAll(listOf("SEWA AKTIF", "LUNAS")))
        // 3 hours and some seconds late: 4 started hours at Rp 25.000.
        assertTrue(detail.findViewById<View>(R.id.card_overdue_warning).isShown)
        // Worked example: 3 hours and some seconds count as 4 started hours, and 4 × 25.000 =
        // Rp100.000.
        assertEquals("Transaksi ini telah melewati batas waktu pengembalian sekitar 4 Jam.\nEstimasi Biaya Denda: Rp100.000",
            detail.findViewById<TextView>(R.id.tv_overdue_detail_text).text.toString())
        // A paid order offers no continue-payment button.
        assertFalse(detail.findViewById<View>(R.id.btn_continue_payment).isShown)

        detail.click(R.id.btn_chat_whatsapp)
        // The chat opens as a web link, with the phone number and the message carried as query
        // parameters.
        val chat = Uri.parse(waitForStarted().dataString)
        assertEquals("api.whatsapp.com", chat.host)
        assertEquals("6281355667788", chat.getQueryParameter("phone"))
        assertTrue(chat.getQueryParameter("text")!!.startsWith("Halo Kak Andi Wijaya, kami dari Mitra Sentosa mengenai penyewaan kendaraan Honda PCX 160 (B 4471 PCX)"))

        detail.click(R.id.btn_complete_rental)
        clickDialog("Ya, Selesaikan")
        waitUntil { detail.isFinishing }
        // Completing asks for confirmation, then finishes the detail screen with this toast.
        assertEquals("Penyewaan telah selesai & armada kendaraan tersedia", ShadowToast.getTextOfLatestToast())
        // The order becomes completed, and the next check shows its vehicle, id 4, available
        // again.
        assertEquals("completed", portal.store().find("rental_orders", "id", 4)["rental_status"].asString)
        assertEquals("available", portal.store().find("vehicles", "id", 4)["status"].asString)
        returnTo(rental, detail)
        // Back on the rentals tab, the same order's row now shows SELESAI.
        waitUntil { rental.rowOrNull("Andi Wijaya", "SELESAI") != null }
    }

    @Test
    fun rentalEndAndPriceFollowTheVehiclesRates() {
        http("POST", portal.apiUrl() + "v1/vehicle-rental/vehicles", """{"vehicle_type":"motor","brand_model":"Honda Scoopy","license_plate":"B 5050 SCP",
            "engine_capacity":"110","rental_rate_per_day":75000,"rental_rate_per_hour":15000,"rental_rates":[
            {"value":3,"unit":"jam","price":40000,"label":"Per 3 Jam"},{"value":1,"unit":"minggu","price":450000,"label":"Per 1 Minggu"}]}""", portal.store().issueToken(1))
        val rental = openRental()
        rental.tapText("Penyewaan & Data Penyewa")
        rental.click(R.id.btn_add_action)
        val form = follow()
        waitUntil { form.spinnerItems(R.id.spinner_vehicle).contains("[MOTOR] Honda Scoopy (B 5050 SCP)") }
        form.choose(R.id.spinner_vehicle, "[MOTOR] Honda Scoopy (B 5050 SCP)")
        // The rate line shows only the per-day and per-hour fields, not the packages.
        assertEquals("Tarif Sewa: Rp75.000 / Hari  |  Rp15.000 / Jam", texts(form).first { it.startsWith("Tarif Sewa") })

        // Same pattern and Indonesian locale as the start button, so the start can be parsed and
        // expected end times formatted to match; both use the Jakarta default zone.
        val shown = SimpleDateFormat("EEEE, dd MMM yyyy - HH:mm 'WIB'", Locale("id", "ID"))
        // The start is read back from the button label, so it is exact to the minute.
        val start = shown.parse(form.findViewById<TextView>(R.id.btn_select_start_datetime).text.toString())!!
        // Types a duration, picks a unit, then checks both the price and the end, which must be
        // the start plus the given hours.
        fun rent(duration: String, unit: String, price: String, hours: Int) {
            form.type(R.id.et_duration, duration)
            form.choose(R.id.spinner_duration_unit, unit)
            assertEquals("$duration $unit", price, form.findViewById<EditText>(R.id.et_total_price).text.toString())
            assertEquals(shown.format(java.util.Date(start.time + hours * 3_600_000L)),
                form.findViewById<TextView>(R.id.tv_calculated_end_datetime).text.toString())
        }
        // In these cases a package applies only when the duration matches it exactly: 3 Jam and 1
        // Minggu use their packages, 5 Jam is 5 × 15.000 = 75.000, 2 Hari is 2 × 75.000 = 150.000,
        // and 2 Minggu falls back to 14 days × 75.000 = 1.050.000 rather than twice the weekly
        // package.
        rent("3", "Jam", "40.000", 3)           // the 3-hour package
        rent("5", "Jam", "75.000", 5)           // 5 x the hourly rate
        rent("2", "Hari", "150.000", 48)        // 2 x the daily rate
        rent("1", "Minggu", "450.000", 168)     // the weekly package
        rent("2", "Minggu", "1.050.000", 336)   // 14 x the daily rate

        // A price typed by hand stays when the duration changes (3 Minggu now).
        val price = form.findViewById<EditText>(R.id.et_total_price)
        // The focus makes the setText count as a price typed by hand.
        price.requestFocus()
        price.setText("999000")
        // The duration becomes 3 with the unit still Minggu, so the end moves to 504 hours after
        // the start while the price stays.
        form.type(R.id.et_duration, "3")
        assertEquals("999.000", price.text.toString())

        // An earlier start moves the end with it.
        form.click(R.id.btn_select_start_datetime)
        // Picking the start opens a date dialog first, then a time dialog.
        val date = latestDialog() as DatePickerDialog
        // Ten days before the shown start, at the same time of day.
        val picked = java.util.Calendar.getInstance().apply { time = start; add(java.util.Calendar.DAY_OF_YEAR, -10) }
        date.updateDate(picked.get(java.util.Calendar.YEAR), picked.get(java.util.Calendar.MONTH), picked.get(java.util.Calendar.DAY_OF_MONTH))
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        idle()
        // button1 is the positive button of the time dialog that follows; the time is left
        // unchanged.
        latestDialog()!!.findViewById<View>(android.R.id.button1).performClick()
        idle()
        // End = new start + 3 weeks = start − 10 × 86.400.000 ms + 504 × 3.600.000 ms.
        assertEquals(shown.format(java.util.Date(start.time - 10 * 86_400_000L + 504 * 3_600_000L)),
            form.findViewById<TextView>(R.id.tv_calculated_end_datetime).text.toString())
    }

    @Test
    fun failedVehicleLoadShowsItsErrorAndOffersNoVehicle() {
        val rental = openRental()
        rental.tapText("Penyewaan & Data Penyewa")
        // The session ends on the portal (signed out elsewhere) before the form loads its lists.
        portal.store().revokeToken(SessionManager.getToken())
        // The token was revoked on the portal first, so the form's list requests come back 401.
        rental.click(R.id.btn_add_action)
        val form = follow()
        // The form shows the failure as a toast that contains the status code.
        waitUntil { ShadowToast.getTextOfLatestToast()?.contains("401") == true }
        // A failed load leaves the vehicle spinner with no entries.
        assertTrue(form.spinnerItems(R.id.spinner_vehicle).isEmpty())
        form.type(R.id.et_renter_name, "Rudi Hartono")
        form.type(R.id.et_renter_phone, "081298760011")
        form.click(R.id.btn_confirm)
        // Without a vehicle the check fires on the click itself, so the toast is read without
        // waiting.
        assertEquals("Harap pilih armada kendaraan yang tersedia", ShadowToast.getTextOfLatestToast())
    }

    // ── Driving the rental screens ─────────────────────────────────────────

    /** From the app's start: home, "Aktifkan Program", the enrolled rental item's "Kelola". */
    private fun openRental(): Activity {
        val main = logIn()
        waitUntil { main.viewWithText("Aktifkan Program") != null }
        main.tapText("Aktifkan Program")
        val programs = follow()
        // The manage button shows only on the enrolled rental item, once the roles have loaded.
        waitUntil { programs.findViewById<View>(R.id.btn_manage_rental)?.isShown == true }
        programs.click(R.id.btn_manage_rental)
        val rental = follow()
        assertTrue(rental is VehicleRentalManagementActivity)
        // Ready means the progress view is no longer visible and the vehicle tab's list holds at
        // least one row.
        waitUntil { rental.findViewById<View>(R.id.progress_loading).visibility != View.VISIBLE && rental.currentList().childCount > 0 }
        return rental
    }

    /** The list on the rental screen's current tab. */
    private fun Activity.currentList(): RecyclerView {
        val pager = findViewById<ViewPager2>(R.id.view_pager)
        // ViewPager2 keeps its pages in an internal RecyclerView, which is its first child.
        val pages = pager.getChildAt(0) as RecyclerView
        // The page at currentItem is itself a RecyclerView; the cast fails if that page is not
        // laid out yet.
        return pages.layoutManager!!.findViewByPosition(pager.currentItem) as RecyclerView
    }

    /** Scrolls the current tab's list until a row shows all of [text], as a person looks for it. */
    private fun Activity.rowOrNull(vararg text: String): View? {
        val list = currentList()
        for (i in 0 until list.adapter!!.itemCount) {
            // A RecyclerView binds only the rows near the screen, so each position is scrolled to
            // and laid out by idle before its holder is read.
            list.scrollToPosition(i)
            idle()
            // A position that is still unbound after scrolling is skipped.
            val row = list.findViewHolderForAdapterPosition(i)?.itemView ?: continue
            // All the texts must sit in the same row; with no texts given, the first bound row
            // matches.
            if (viewTexts(row).containsAll(text.toList())) return row
        }
        return null
    }

    /**
     * The failure message lists the texts that were looked for.
     */
    private fun Activity.row(vararg text: String): View = rowOrNull(*text) ?: throw AssertionError("no row showing ${text.toList()}")

    /** Scrolls the list to its top, drags it down and lets go. */
    private fun Activity.pullToRefresh() {
        // SwipeRefreshLayout starts a pull only when its list cannot scroll further up, so the
        // list is put at its top first.
        currentList().scrollToPosition(0)
        idle()
        val swipe = findViewById<View>(R.id.swipe_refresh)
        // Every event shares this down time, so together they form one gesture.
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, swipe.width / 2f, y, 0))
        }
        send(MotionEvent.ACTION_DOWN, 20f)
        // Twelve moves of 50 px drag from y 20 to y 620, far enough to trigger the refresh.
        for (i in 1..12) send(MotionEvent.ACTION_MOVE, 20f + i * 50)
        send(MotionEvent.ACTION_UP, 620f)
        assertTrue((swipe as SwipeRefreshLayout).isRefreshing)
        // The spinner's settling animation calls the refresh listener when it ends; Robolectric
        // draws no frames, so the listener is called as that end would.
        pullToRefresh(swipe)
    }

    /** Hands the result [done] finished with back to [caller], as Android does for a screen started for a result. */
    private fun returnTo(caller: Activity, done: Activity) {
        // The result is complete only once done has finished, so a screen still open fails here.
        assertTrue(done.isFinishing)
        returnResult(done, caller)
    }

    private fun Activity.spinnerItems(id: Int): List<String> {
        // A spinner with no adapter yet, as before its list loads, reads as empty instead of
        // throwing.
        val adapter = findViewById<Spinner>(id).adapter ?: return emptyList()
        return (0 until adapter.count).map { adapter.getItem(it).toString() }
    }

    private fun Activity.choose(id: Int, item: String) {
        val index = spinnerItems(id).indexOf(item)
        // The failure message lists the items actually offered.
        assertTrue("$item in ${spinnerItems(id)}", index >= 0)
        findViewById<Spinner>(id).setSelection(index)
        // idle runs the selection listener, which fills dependent fields such as the price or the
        // phone number.
        idle()
    }

    /** Picks [text] in the popup menu on top. */
    private fun popupItem(activity: Activity, text: String) {
        // The most recently added window view is taken as the popup, since it opens on top of the
        // activity.
        val popup = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.last()
        // The popup's ListView may be nested, so the view tree is searched depth first.
        fun list(v: View): ListView? = when (v) {
            is ListView -> v
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { list(v.getChildAt(it)) }
            else -> null
        }
        val items = list(popup)!!
        // Items are matched by their text; first throws if none has it.
        val index = (0 until items.adapter.count).first { items.adapter.getItem(it).toString() == text }
        // getChildAt(index) assumes the item is among the laid-out children.
        items.performItemClick(items.getChildAt(index), index, items.adapter.getItemId(index))
        idle()
    }

    private fun png(): ByteArray = ByteArrayOutputStream().also {
        // An 8×5 image compressed at full quality, wider than it is tall.
        Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    private fun Activity.viewWithText(text: String): View? = findShown(window.decorView, text)

    /** Clicks the view showing [text], or its nearest clickable parent (a list item, a tab). */
    private fun Activity.tapText(text: String) = clickText(window.decorView, text)
}
