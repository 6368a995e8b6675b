/*
 * Drives the add screen through ScreenTest's helpers. Each test checks both what the screen shows
 * and what the stub API received. The stub's request log shows how often the day list is fetched,
 * and entries holds each posted form under the day's id.
 */
package id.prilelio.android.feature.manage.openingHours.add

import android.app.ActionBar
import android.app.Activity
import android.view.View
import android.widget.RadioButton
import id.prilelio.android.R
import id.prilelio.android.feature.manage.openingHours.ScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AddOpeningHoursActivityTest : ScreenTest() {
    /**
     * setup() runs the activity through create, start and resume, so startingUpActivity has run
     * when this returns.
     */
    private fun open() = Robolectric.buildActivity(AddOpeningHoursActivity::class.java).setup().get()

    @Test
    fun opensTitledWithSetHoursChosenAndUpCloses() {
        val activity = open()
        assertEquals(activity.getString(R.string.lbl_open), activity.actionBar!!.title)
        assertTrue(activity.actionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        // A new entry starts with set hours (rb_no) and empty times.
        assertTrue(activity.findViewById<RadioButton>(R.id.rb_no).isChecked)
        assertEquals("", activity.text(R.id.et_opening))
        assertEquals("", activity.text(R.id.et_closing))
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun dayFieldFetchesTheDaysOnceAndFillsThePickedOne() {
        val activity = open()
        val list = activity.pickDay(1)
        assertEquals(listOf("Monday", "Tuesday", "Wednesday"), (0 until list.listView.count).map { list.listView.getItemAtPosition(it) })
        assertEquals("Tuesday", activity.text(R.id.et_name))

        // The second opening marks Tuesday (index 1) and makes no new request, because the list
        // from the first fetch is reused.
        activity.pickDay(2, marked = 1)
        assertEquals("Wednesday", activity.text(R.id.et_name))
        assertEquals(listOf("GET /days"), api.requests)
    }

    @Test
    fun anEmptyDayListIsSaidAndAskedForAgain() {
        api.days.clear()
        val activity = open()
        activity.tap(R.id.et_name)
        assertToast("There are no days yet")
        // After an empty answer, the next tap fetches again.
        activity.tap(R.id.et_name)
        idleUntil { api.requests.size == 2 }
        assertEquals(listOf("GET /days", "GET /days"), api.requests)
    }

    @Test
    fun allDayHidesTheTimesAndSpansTheDaySetHoursClearsThem() {
        val activity = open()
        activity.tap(R.id.rb_yes)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_time).visibility)
        // All day fills the full span from 00:00 to 23:59 while hiding the time row, and these are
        // the times that get sent.
        assertEquals("00:00", activity.text(R.id.et_opening))
        assertEquals("23:59", activity.text(R.id.et_closing))

        activity.tap(R.id.rb_no)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_time).visibility)
        // Going back to set hours clears both times instead of keeping 00:00 and 23:59.
        assertEquals("", activity.text(R.id.et_opening))
        assertEquals("", activity.text(R.id.et_closing))
    }

    @Test
    fun firstTapOnATimeFieldOpensA24HourPickerWritingHHmm() {
        val activity = open()
        activity.pickTime(R.id.et_opening, 7, 5)
        activity.pickTime(R.id.et_closing, 21, 30)
        // Hour 7 and minute 5 are zero-padded to 07:05.
        assertEquals("07:05", activity.text(R.id.et_opening))
        assertEquals("21:30", activity.text(R.id.et_closing))
    }

    @Test
    fun saveChecksDayOpeningClosingInOrderThenSendsTheEntry() {
        val activity = open()
        activity.tap(R.id.btn_save)
        assertToast(activity.getString(R.string.err_empty_days))
        activity.pickDay(1)
        activity.tap(R.id.btn_save)
        assertToast(activity.getString(R.string.err_empty_opening))
        activity.pickTime(R.id.et_opening, 8, 0)
        activity.tap(R.id.btn_save)
        assertToast(activity.getString(R.string.err_empty_closing))
        // No failed check reached the API. The only request is the day list.
        assertEquals(listOf("GET /days"), api.requests)

        // All day fills both times, so save now passes every check.
        activity.tap(R.id.rb_yes)
        activity.tap(R.id.btn_save)
        idleUntil { activity.isFinishing }
        // The stub stores the new entry under Tuesday's id "2", with full_day "1".
        assertEquals(mapOf("name_days" to "Tuesday", "opening" to "00:00", "closing" to "23:59", "full_day" to "1"), api.entries["2"])
        // The toast shows the stub's reply message.
        assertToast("Opening hours added")
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
