/*
 * Before each test, a fresh stub API starts on the base URL's port and a session token is stored.
 * The stub is stopped after the test. The helpers drive views, dialogs and pickers and then pump
 * the main looper, because results that OpeningHoursRestModel posts show up only when the test
 * idles it.
 */
package id.prilelio.android.feature.manage.openingHours

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import id.prilelio.android.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.api.ShopApiStub
import java.net.URI

/** Runs a screen under Robolectric against the stub API, on the port of the app's base URL. */
@RunWith(RobolectricTestRunner::class)
abstract class ScreenTest {
    protected val app: Application = RuntimeEnvironment.getApplication()
    protected lateinit var api: ShopApiStub

    @Before
    fun startApi() {
        // The stub accepts only TOKEN as the Authorization value, so logIn with any other token
        // leads to 401 on saves.
        api = ShopApiStub(URI(app.getString(R.string.base_url)).port, TOKEN)
        logIn(TOKEN)
    }

    @After
    fun stopApi() = api.stop()

    /** Stores the session token where the app's login writes it. */
    protected fun logIn(token: String) {
        // Same file and key as AppSession. commit writes synchronously.
        app.getSharedPreferences("session", Context.MODE_PRIVATE).edit().putString("token", token).commit()
    }

    protected fun token(): String? = app.getSharedPreferences("session", Context.MODE_PRIVATE).getString("token", null)

    /** Runs the main looper until done() holds (10 s at most), while the HTTP call finishes on its own thread. */
    protected fun idleUntil(done: () -> Boolean) {
        // Gives up silently after 10 s and leaves the failure to the assertion that follows.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep gives the io thread time to finish the HTTP call and post its result
            // before the next idle.
            Thread.sleep(10)
        }
    }

    protected fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    protected fun Activity.tap(id: Int) {
        findViewById<View>(id).performClick()
        // Idling runs whatever the click posted, such as showing a dialog.
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    protected fun latestToast(): String? = ShadowToast.getTextOfLatestToast()

    /** Taps the day field, waits for the day list, checks which item it marks and picks the one at index. */
    protected fun Activity.pickDay(index: Int, marked: Int = -1): AlertDialog {
        // Keeping the previous dialog lets the wait tell a new list from one already shown. The
        // list may first need a GET /days answer.
        val before = latestDialog()
        tap(R.id.et_name)
        idleUntil { latestDialog() !== before && latestDialog()?.isShowing == true }
        val list = latestDialog() as AlertDialog
        assertTrue(list.isShowing)
        // marked is the checked position, -1 when nothing has been chosen yet.
        assertEquals(marked, list.listView.checkedItemPosition)
        shadowOf(list).clickOnItem(index)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!list.isShowing)
        return list
    }

    /** Taps a time field and sets hour:minute in the 24-hour picker that it opens. */
    protected fun Activity.pickTime(id: Int, hour: Int, minute: Int) {
        tap(id)
        val picker = latestDialog() as TimePickerDialog
        // The screens must open a 24-hour picker.
        assertTrue(shadowOf(picker).is24HourView)
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun assertToast(expected: String) {
        // Waits because the toast may only follow an HTTP answer.
        idleUntil { latestToast() == expected }
        assertEquals(expected, latestToast())
    }

    companion object {
        const val TOKEN = "token-of-the-shop"
    }
}
