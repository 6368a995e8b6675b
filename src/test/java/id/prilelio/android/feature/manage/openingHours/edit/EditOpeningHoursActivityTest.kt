/*
 * Drives the edit screen, which gets an OpeningHours entry in the "data" extra. The tests check
 * the update it posts, how an API error and a failed connection are shown, and that a 401 or a 503
 * closes the screens. The stub must already hold an entry under the id, or the update gets 404.
 */
package id.prilelio.android.feature.manage.openingHours.edit

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import id.prilelio.android.R
import id.prilelio.android.feature.manage.openingHours.ScreenTest
import id.prilelio.android.feature.manage.openingHours.add.AddOpeningHoursActivity
import id.prilelio.android.models.openingHours.OpeningHours
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class EditOpeningHoursActivityTest : ScreenTest() {
    /**
     * id_days "2" is Tuesday in the stub's day list.
     */
    private fun entry(fullDay: String = "0", day: String = "Tuesday") = OpeningHours().apply {
        id_days = "2"
        id_store = "7"
        name_days = day
        opening = "08:00"
        closing = "17:00"
        full_day = fullDay
    }

    private fun open(entry: OpeningHours = entry()) = Robolectric.buildActivity(
        EditOpeningHoursActivity::class.java,
        Intent(app, EditOpeningHoursActivity::class.java).putExtra("data", entry)
    ).setup().get()

    /**
     * Differs from entry() in both times and in full_day, so a successful update shows in the
     * stub's store.
     */
    private val stored = mapOf("name_days" to "Tuesday", "opening" to "09:00", "closing" to "15:00", "full_day" to "1")

    @Test
    fun opensTitledWithTheEntryFilledIn() {
        val activity = open()
        assertEquals("Edit Opening Hours", activity.actionBar!!.title)
        assertEquals("Tuesday", activity.text(R.id.et_name))
        assertEquals("08:00", activity.text(R.id.et_opening))
        assertEquals("17:00", activity.text(R.id.et_closing))
        assertTrue(activity.findViewById<RadioButton>(R.id.rb_no).isChecked)
    }

    @Test
    fun dayAllDayAndTimeFieldsWorkAndSetHoursRestoresTheLoadedTimes() {
        val activity = open(entry(fullDay = "1"))
        assertTrue(activity.findViewById<RadioButton>(R.id.rb_yes).isChecked)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_time).visibility)
        // With all day set, the loaded closing of 17:00 shows as 23:59.
        assertEquals("23:59", activity.text(R.id.et_closing))

        activity.tap(R.id.rb_no)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_time).visibility)
        // Set hours brings back the loaded 08:00 and 17:00, while the add screen clears them.
        assertEquals("08:00", activity.text(R.id.et_opening))
        assertEquals("17:00", activity.text(R.id.et_closing))

        activity.pickDay(2, marked = 1)
        assertEquals("Wednesday", activity.text(R.id.et_name))
        activity.pickTime(R.id.et_opening, 6, 15)
        activity.pickTime(R.id.et_closing, 18, 45)
        assertEquals("06:15", activity.text(R.id.et_opening))
        assertEquals("18:45", activity.text(R.id.et_closing))
    }

    @Test
    fun saveChecksTheFieldsThenSendsTheUpdateAndReturnsTheEntry() {
        // An empty day name fails validation before any request is made.
        open(entry(day = "")).tap(R.id.btn_save)
        assertToast(app.getString(R.string.err_empty_days))
        assertEquals(emptyList<String>(), api.requests)

        api.entries["2"] = stored
        val activity = open()
        activity.tap(R.id.btn_save)
        idleUntil { activity.isFinishing }
        assertEquals(mapOf("name_days" to "Tuesday", "opening" to "08:00", "closing" to "17:00", "full_day" to "0"), api.entries["2"])
        assertToast("Opening hours updated")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result Intent carries the entry back under "data".
        assertEquals("2", (shadowOf(activity).resultIntent.getSerializableExtra("data") as OpeningHours).id_days)
    }

    @Test
    fun anApiErrorShowsItsMessageAndAFailedCallCode999sText() {
        val activity = open()
        activity.tap(R.id.btn_save)
        // No entry is stored, so the stub answers 404, and its message reaches the toast through
        // RestException.
        assertToast("No opening hours for day 2")
        // 404 is not one of the exit codes, so the screen stays open.
        assertTrue(!activity.isFinishing)

        // With the server stopped, the day fetch fails to connect, and the toast shows that
        // error's own text.
        api.stop()
        activity.tap(R.id.et_name)
        idleUntil { latestToast()!!.startsWith("Failed to connect") }
        assertTrue(latestToast()!!.startsWith("Failed to connect"))
    }

    @Test
    fun anEndedSessionOrMaintenanceLeavesTheScreens() {
        api.entries["2"] = stored
        // The stub rejects this token, so the save gets 401. The screen finishes and the stored
        // token is cleared.
        logIn("stale-token")
        val edit = open()
        edit.tap(R.id.btn_save)
        idleUntil { edit.isFinishing }
        assertTrue(edit.isFinishing)
        assertNull(token())
        assertEquals(stored, api.entries["2"])

        // In maintenance every call gets 503, so even the add screen's day fetch closes it.
        api.maintenance = true
        val add = Robolectric.buildActivity(AddOpeningHoursActivity::class.java).setup().get()
        add.tap(R.id.et_name)
        idleUntil { add.isFinishing }
        assertTrue(add.isFinishing)
    }
}
