/*
 * Validates the add-opening-hours form and drives the day picker, acting both as the screen's
 * presenter and as the interactor's output. It holds the picker state: the cached day list, the
 * chosen day and the all-day flag from the radio group, which is sent as full_day with the add
 * call. Interactor replies come back here and are turned into View calls.
 */
package id.prilelio.android.feature.manage.openingHours.add

import android.app.Activity
import android.content.Context
import id.prilelio.android.R
import id.prilelio.android.base.BasePresenter
import id.prilelio.android.models.DialogModel
import id.prilelio.android.models.openingHours.OpeningHours
import id.prilelio.android.models.openingHours.OpeningHoursRestModel

class AddOpeningHoursPresenter(
    val context: Context,
    val view: AddOpeningHoursContract.View
): BasePresenter<AddOpeningHoursContract.View>(), AddOpeningHoursContract.Presenter, AddOpeningHoursContract.InteractorOutput{
    private var interactor: AddOpeningHoursInteractor = AddOpeningHoursInteractor(this)
    private var restModel = OpeningHoursRestModel(context)
    /**
     * Filled from the API on the first successful fetch and reused after that, so later taps on
     * the days field skip the request.
     */
    private var days = arrayListOf<DialogModel>()
    private var day: DialogModel? = null
    /**
     * Stays empty until the radio group reports a choice; the activity sets "0" at start-up.
     */
    private var select: String = ""

    override fun onViewCreated() {

    }

    override fun onDestroy() {
        interactor.onDestroy()
    }

    override fun onCheck(name: String, opening: String, closing: String) {

        when {
            // Only the first failing field is reported, in the order name, opening, closing.
            name.isBlank() -> {
                view.showMessage(999, context.getString(R.string.err_empty_days))
            }
            opening.isBlank() -> {
                view.showMessage(999, context.getString(R.string.err_empty_opening))
            }
            closing.isBlank() -> {
                view.showMessage(999, context.getString(R.string.err_empty_closing))
            }
            else -> {
                interactor.callAddAPI(context,restModel,name,opening,closing, select)
            }
        }
    }

    override fun onCheckDays() {
        if (days.isEmpty()) {
            interactor.callGetDaysAPI(context, restModel)
        } else {
            view.openDays("Select Days", days, day)
        }
    }

    override fun onSuccessAdd(message: String?) {
        // Code 200 makes the view toast the reply and hide the loading dialog before the screen
        // closes with RESULT_OK.
        view.showMessage(200, message)
        view.onClose(Activity.RESULT_OK)
    }

    override fun onSuccessGetDays(list: List<OpeningHours>) {
        // An empty reply leaves days empty, so the next tap asks the API again.
        if (list.isEmpty()) {
            view.showMessage(999,"There are no days yet")
        } else {
            // Each OpeningHours becomes a DialogModel with id_days as id and name_days as value.
            days = arrayListOf()
            list.forEach {
                val dialog = DialogModel()
                dialog.id = it.id_days
                dialog.value = it.name_days

                days.add(dialog)
            }
            view.openDays("Select Days", days, day)
        }
    }

    override fun setSelectedDays(data: DialogModel) {
        day = data
        // The chosen day's value must be non-null. It fills the days field, whose text the save
        // button later sends as the name.
        view.setDaysName(data.value!!)
    }

    override fun setSelect(data: String?){
        // A null leaves the previous flag in place.
        if (data != null) {
            select = data
        }
    }

    override fun onFailedAPI(errorCode: Int, msg: String) {
        view.showMessage(errorCode, msg)
    }
}
