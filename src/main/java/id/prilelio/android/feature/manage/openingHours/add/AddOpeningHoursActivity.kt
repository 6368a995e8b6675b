/*
 * Screen for adding one opening-hours entry: the user picks a day from a bottom-sheet list,
 * chooses whether it is open all day, and picks opening and closing times, and the save button
 * hands the three texts to the presenter. The activity only renders and forwards input. The
 * presenter validates the input, calls the interactor and answers through the View methods here.
 * The all-day radio choice goes to the presenter as "0" or "1" and also fills or clears the time
 * fields, so the fields and the flag stay in step.
 */
package id.prilelio.android.feature.manage.openingHours.add

import android.annotation.SuppressLint
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import id.prilelio.android.R
import id.prilelio.android.base.BaseActivity
import id.prilelio.android.feature.dialog.BottomDialog
import id.prilelio.android.models.DialogModel
import id.prilelio.android.rest.entity.RestException
import id.prilelio.android.ui.ext.toast
import kotlinx.android.synthetic.main.activity_add_opening_hours.*
import java.text.SimpleDateFormat
import java.util.Calendar

class AddOpeningHoursActivity : BaseActivity<AddOpeningHoursPresenter, AddOpeningHoursContract.View>(), AddOpeningHoursContract.View, BottomDialog.Listener {
    /**
     * One dialog instance is reused each time the day picker opens; openDays checks that it is not
     * already showing before showing it again.
     */
    private val daysDialog = BottomDialog.newInstance()

    /**
     * Wires all listeners before notifying the presenter, so any callback it triggers can already
     * reach the widgets.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        presenter?.onViewCreated()
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Home finishes the screen, but the base handling still runs and decides the returned
        // value.
        return super.onOptionsItemSelected(item)
    }

    override fun createPresenter(): AddOpeningHoursPresenter {
        return AddOpeningHoursPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_add_opening_hours
    }

    private fun renderView() {

        btn_save.setOnClickListener {
            hideKeyboard()
            // The loading dialog stays up until a View callback calls hideLoadingDialog, which
            // showMessage and openDays both do.
            showLoadingDialog()
            val name = et_name.text.toString()
            val opening = et_opening.text.toString()
            val closing = et_closing.text.toString()
            presenter?.onCheck(name, opening, closing)
        }
        // "Yes" means open all day, so the time fields are hidden
        rg_job.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_no -> {
                    presenter?.setSelect("0")
                    showNoView()
                }
                R.id.rb_yes -> {
                    presenter?.setSelect("1")
                    showYesView()
                }
            }
        }
        // Checking the default after the listener is attached fires it, so the presenter's flag
        // starts as "0" and the time fields start visible and empty.
        rg_job.check(R.id.rb_no)

        // The days field opens a picker instead of taking typed text.
        et_name.setOnClickListener {
            presenter?.onCheckDays()
        }
        getOpeningTime(et_opening)
        getClosingTime(et_closing)
    }

    private fun setupToolbar() {
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.lbl_open)
            elevation = 0F
        }
    }
    override fun onClose(resultCode: Int) {
        // Returns the activity's own launch intent together with the result code.
        setResult(resultCode, intent)
        finish()
    }

    override fun openDays(title: String, list: List<DialogModel>, selected: DialogModel?) {
        hideLoadingDialog()
        // Skips a second show when a repeated tap or a late API reply finds the sheet already
        // open.
        if (daysDialog.dialog?.isShowing == true) {
            return
        }
        // Type 1 comes back in onItemClicked, and the presenter's current choice is passed along
        // with the list.
        daysDialog.setData(title, 1, list, selected)
        daysDialog.show(supportFragmentManager, "daysDialog")
    }

    @SuppressLint("SetTextI18n")
    override fun showYesView(){
        // Fills a full-day range so the presenter's blank checks on opening and closing pass while
        // the time row is hidden.
        ll_time.visibility = View.GONE
        et_opening.text = "00:00"
        et_closing.text= "23:59"
    }

    override fun showNoView(){
        ll_time.visibility = View.VISIBLE
        // Switching back clears both times, so the user must pick them again before saving.
        et_opening.text = ""
        et_closing.text= ""
    }

    override fun onItemClicked(data: DialogModel, type: Int) {
        presenter?.setSelectedDays(data)
    }

    override fun setDaysName(value: String) {
        et_name.text = value
    }

    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()
        // Some error codes leave the screen for login, maintenance or update. Any other code,
        // including the 200 sent on success, only shows the message as a toast when one is given.
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE){
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else {
            message?.let {
                this.toast(this, it)
            }
        }
    }


    @SuppressLint("SimpleDateFormat")
    fun getOpeningTime(textView: TextView) {
        val c = Calendar.getInstance()
        val timeSetListener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            c.set(Calendar.HOUR_OF_DAY, hour)
            c.set(Calendar.MINUTE, minute);
            et_opening?.text = SimpleDateFormat("HH:mm").format(c.time)
        }
        textView.setOnClickListener {
            TimePickerDialog(
                this,
                timeSetListener,
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                true
            ).show()
        }
    }

    @SuppressLint("SimpleDateFormat")
    fun getClosingTime(textView: TextView) {
        val c = Calendar.getInstance()
        val timeSetListener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            c.set(Calendar.HOUR_OF_DAY, hour)
            c.set(Calendar.MINUTE, minute);
            et_closing?.text = SimpleDateFormat("HH:mm").format(c.time)
        }
        textView.setOnClickListener {
            TimePickerDialog(
                this,
                timeSetListener,
                c.get(Calendar.HOUR_OF_DAY),
                c.get(Calendar.MINUTE),
                true
            ).show()
        }
    }


}
