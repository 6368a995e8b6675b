/*
 * Holds the edit screen's state and decides what the view shows. onViewCreated takes the entry
 * from the launching intent and fills the view. Later it validates the submitted fields and asks
 * the interactor to save them with the entry's id_days and the all-day flag. The day list is
 * fetched once and cached as dialog items, so later taps open the picker without another call.
 * Interactor results arrive through the InteractorOutput methods and become view messages, the day
 * picker, or closing the screen.
 */
package id.prilelio.android.feature.manage.openingHours.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import id.prilelio.android.R
import id.prilelio.android.base.BasePresenter
import id.prilelio.android.models.DialogModel
import id.prilelio.android.models.openingHours.OpeningHours
import id.prilelio.android.models.openingHours.OpeningHoursRestModel

class EditOpeningHoursPresenter(
    val context: Context,
    val view: EditOpeningHoursContract.View
) : BasePresenter<EditOpeningHoursContract.View>(),
    EditOpeningHoursContract.Presenter,
    EditOpeningHoursContract.InteractorOutput {

    private var interactor = EditOpeningHoursInteractor(this)
    private var restModel = OpeningHoursRestModel(context)

    private var data: OpeningHours? = null
    private var days = ArrayList<DialogModel>()
    private var day: DialogModel? = null

    /**
     * This stays empty until setSelect is called, which happens when setDays in the view checks a
     * different radio button.
     */
    private var select: String = ""

    override fun onViewCreated(intent: Intent) {
        intent.run {
            // The intent must carry an OpeningHours under "data", and its name, times and full_day
            // must be non-null for the !! below.
            this@EditOpeningHoursPresenter.data = getSerializableExtra("data") as OpeningHours
            this@EditOpeningHoursPresenter.data?.let { origin ->
                view.setDays(origin.name_days!!, origin.opening!!, origin.closing!!, origin.full_day!!)

                // The preselected day is built only when id_store is set. Otherwise day stays null
                // and the picker opens with no selection.
                if (origin.id_store != null) {
                    day = DialogModel()
                    day?.id = origin.id_days
                    day?.value = origin.name_days
                    view.setDaysName(day?.value)
                }
            }
        }
    }

    override fun onCheck(name: String, opening: String, closing: String) {
        when {
            // Checks run in order and report only the first empty field, with code 999, which the
            // view shows as a toast.
            name.isBlank() -> view.showMessage(999, context.getString(R.string.err_empty_days))
            opening.isBlank() -> view.showMessage(999, context.getString(R.string.err_empty_opening))
            closing.isBlank() -> view.showMessage(999, context.getString(R.string.err_empty_closing))
            else -> interactor.callEditAPI(context, restModel, data?.id_days!!, name, opening, closing, select)
        }
    }

    override fun onCheckDays() {
        when {
            // An empty cache means the list was never fetched or the last fetch returned nothing,
            // so each such tap calls the API again.
            days.isEmpty() -> {
                interactor.callGetDaysAPI(context, restModel)
            }
            else -> {
                view.openDays("Select Days", days, day)
            }
        }
    }

    override fun setSelectedDays(data: DialogModel) {
        day = data
        view.setDaysName(data.value!!)
    }

    override fun setSelect(select: String?) {
        select?.let { this.select = it }
    }

    override fun onSuccessEdit(message: String?) {
        view.showMessage(200, message)
        // This returns the entry read at start, not one rebuilt from the submitted values.
        view.onClose(Activity.RESULT_OK, data)
    }

    override fun onSuccessGetDays(list: List<OpeningHours>) {
        if (list.isEmpty()) {
            view.showMessage(999, "There are no Days yet")
            return
        }

        // A new list replaces the cache. For example, two OpeningHours rows become two items whose
        // id and value are their id_days and name_days.
        days = ArrayList()
        list.mapTo(days) {
            DialogModel().apply {
                id = it.id_days
                value = it.name_days
            }
        }
        view.openDays("Select Days", days, day)
    }

    override fun onFailedAPI(errorCode: Int, message: String) {
        view.showMessage(errorCode, message)
    }

    override fun onDestroy() {
        interactor.onDestroy()
    }
}
