/*
 * Edits one opening-hours entry. The screen reads the day name and the opening and closing times
 * from its views and passes them to the presenter, which validates them and calls the edit API.
 * The presenter drives the screen back through the View methods: it fills fields from the
 * launching intent, opens the day picker, shows errors and closes with a result. The all-day radio
 * group switches between a hidden time row fixed to 00:00–23:59 and a visible row restored from
 * the loaded times, and it sends the flag to the presenter as "1" or "0".
 */
package id.prilelio.android.feature.manage.openingHours.edit

import android.annotation.SuppressLint
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import id.prilelio.android.R
import id.prilelio.android.base.BaseActivity
import id.prilelio.android.feature.dialog.BottomDialog
import id.prilelio.android.models.DialogModel
import id.prilelio.android.models.openingHours.OpeningHours
import id.prilelio.android.rest.entity.RestException
import id.prilelio.android.ui.ext.toast
import java.text.SimpleDateFormat
import java.util.Calendar

class EditOpeningHoursActivity :
    BaseActivity<EditOpeningHoursPresenter, EditOpeningHoursContract.View>(),
    EditOpeningHoursContract.View,
    BottomDialog.Listener {

    /**
     * One dialog instance is kept for the activity's life, so openDays can check whether it is
     * already on screen before showing it again.
     */
    private val daysDialog = BottomDialog.newInstance()

    /**
     * These hold the times received in setDays, and showNoView writes them back after the all-day
     * option replaced them with 00:00 and 23:59. They stay 00:00 until setDays runs.
     */
    private var loadedOpening = "00:00"
    private var loadedClosing = "00:00"

    override fun createLayout(): Int = R.layout.activity_add_opening_hours

    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // Listeners must be attached before the presenter fills the fields. setDays checks a radio
        // button, and only an attached listener turns that into setSelect and the matching
        // show-view call.
        renderView()

        presenter?.onViewCreated(intent)
    }

    override fun createPresenter(): EditOpeningHoursPresenter = EditOpeningHoursPresenter(this, this)

    override fun onItemClicked(data: DialogModel, type: Int) {
        // Only the picked item is used and the type argument is ignored. The presenter stores the
        // item and writes its value into the day field.
        presenter?.setSelectedDays(data)
    }

    private fun renderView() {
        findViewById<MaterialButton>(R.id.btn_save).setOnClickListener {
            hideKeyboard()
            // The loading dialog is hidden again when the presenter reports back through
            // showMessage, including on validation failures.
            showLoadingDialog()

            val name = findViewById<TextView>(R.id.et_name).text.toString()
            val opening = findViewById<TextView>(R.id.et_opening).text.toString()
            val closing = findViewById<TextView>(R.id.et_closing).text.toString()

            // Values are read as the displayed text. With the all-day option they are the 00:00
            // and 23:59 written by showYesView.
            presenter?.onCheck(name, opening, closing)
        }

        // The flag sent with the edit is "1" for yes and "0" for no. Until a button is checked,
        // the presenter holds an empty string.
        findViewById<RadioGroup>(R.id.rg_job).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_yes -> {
                    presenter?.setSelect("1")
                    showYesView()
                }
                R.id.rb_no -> {
                    presenter?.setSelect("0")
                    showNoView()
                }
            }
        }

        // Each time field gets its own Calendar, so its picker reopens at the time last picked
        // there, or at the current time before any pick. Times written by setDays do not move it.
        getOpeningTime(findViewById(R.id.et_opening))

        getClosingTime(findViewById(R.id.et_closing))

        // Tapping the day field opens the day list, which the presenter fetches from the API the
        // first time.
        findViewById<TextView>(R.id.et_name).setOnClickListener {
            presenter?.onCheckDays()
        }
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = "Edit Opening Hours"
            elevation = 0f
        }
    }

    // Makes the text view open a 24-hour time picker that writes the picked time back as HH:mm.
    @SuppressLint("SimpleDateFormat")
    fun getOpeningTime(timeText: TextView) {
        val c = Calendar.getInstance()
        val timePickerListener = TimePickerDialog.OnTimeSetListener { _, hour, min ->
            c[Calendar.HOUR_OF_DAY] = hour
            c[Calendar.MINUTE] = min

            timeText.text = SimpleDateFormat("HH:mm").format(c.time)
        }

        timeText.setOnClickListener {
            TimePickerDialog(
                this, timePickerListener, c[Calendar.HOUR_OF_DAY], c[Calendar.MINUTE], true
                ).show()
        }
    }

    /**
     * This uses the same picker setup as getOpeningTime for the closing field, with a Calendar
     * kept apart from the opening one.
     */
    @SuppressLint("SimpleDateFormat")
    fun getClosingTime(timeText: TextView) {
        val c = Calendar.getInstance()
        val timePickerListener = TimePickerDialog.OnTimeSetListener { _, hour, min ->
            c[Calendar.HOUR_OF_DAY] = hour
            c[Calendar.MINUTE] = min

            timeText.text = SimpleDateFormat("HH:mm").format(c.time)
        }

        timeText.setOnClickListener {
            TimePickerDialog(
                this,
                timePickerListener,
                c[Calendar.HOUR_OF_DAY],
                c[Calendar.MINUTE],
                true
            ).show()
        }
    }

    override fun openDays(title: String, days: List<DialogModel>, select: DialogModel?) {
        hideLoadingDialog()
        // If the dialog is already visible, a second tap or a late API result leaves it alone
        // instead of showing the same fragment again.
        daysDialog.dialog?.run {
            if (isShowing) {
                return
            }
        }
        daysDialog.setData(title, 1, days, select)
        daysDialog.show(supportFragmentManager, "daysDialog")
    }

    override fun setDaysName(name: String?) {
        // A null name leaves the current text untouched.
        name?.let {
            findViewById<TextView>(R.id.et_name).text = name
        }
    }

    override fun setDays(name: String, opening: String, closing: String, full_day: String) {
        findViewById<TextView>(R.id.et_name).text = name

        // The loaded times are kept so that switching from all-day back to a time range restores
        // them.
        loadedOpening = opening
        findViewById<TextView>(R.id.et_opening).text = opening

        loadedClosing = closing
        findViewById<TextView>(R.id.et_closing).text = closing

        // Any value other than "0", including an empty string, selects the all-day option.
        // Checking a different button also fires the listener set in renderView.
        if ("0" == full_day) {
            findViewById<RadioGroup>(R.id.rg_job).check(R.id.rb_no)
        } else {
            findViewById<RadioGroup>(R.id.rg_job).check(R.id.rb_yes)
        }
    }

    override fun showNoView() {
        findViewById<LinearLayout>(R.id.ll_time).visibility = View.VISIBLE
        // This restores the loaded times and discards any times picked before all-day was
        // selected.
        findViewById<TextView>(R.id.et_opening).text = loadedOpening
        findViewById<TextView>(R.id.et_closing).text = loadedClosing
    }

    // Open the whole day: hide the time fields and span 00:00 to 23:59.
    @SuppressLint("SetTextI18n")
    override fun showYesView() {
        findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE
        findViewById<TextView>(R.id.et_opening).text = "00:00"
        findViewById<TextView>(R.id.et_closing).text = "23:59"
    }

    override fun showMessage(errorCode: Int, message: String?) {
        hideLoadingDialog()
        // Session, maintenance and update codes navigate away. Any other code, including the 200
        // and 999 used by the presenter, shows a non-null message as a toast.
        when {
            errorCode == RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()
            errorCode == RestException.CODE_MAINTENANCE -> openMaintenanceActivity()
            errorCode == RestException.CODE_UPDATE_APP -> openUpdateActivity()
            else -> message?.let { toast(this, it) }
        }
    }

    override fun onClose(status: Int, data: OpeningHours?) {
        // Only a successful edit attaches the entry. The launching intent is reused as the result,
        // so it still carries its original "data" extra otherwise.
        if (RESULT_OK == status) {
            intent.putExtra("data", data)
        }

        setResult(status, intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This disposes the interactor's pending API calls so their callbacks no longer reach this
        // finished screen.
        presenter?.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes the screen, and the event still goes on to the superclass.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The toolbar is set up on every resume rather than once at creation.
        setupToolbar()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
