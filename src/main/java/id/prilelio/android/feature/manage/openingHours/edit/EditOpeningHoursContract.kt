/*
 * Defines the roles of the edit-opening-hours screen and the path between them. The View forwards
 * user input to the Presenter, the Presenter calls the Interactor, and the Interactor reports API
 * results through InteractorOutput. The presenter implements InteractorOutput and updates the
 * View. Presenter and Interactor each have onDestroy so that pending API work can be stopped when
 * the screen ends.
 */
package id.prilelio.android.feature.manage.openingHours.edit

import android.content.Context
import android.content.Intent
import id.prilelio.android.base.BaseInteractorImpl
import id.prilelio.android.base.BaseInteractorOutputImpl
import id.prilelio.android.base.BasePresenterImpl
import id.prilelio.android.base.BaseViewImpl
import id.prilelio.android.models.DialogModel
import id.prilelio.android.models.openingHours.OpeningHours
import id.prilelio.android.models.openingHours.OpeningHoursRestModel

interface EditOpeningHoursContract {
    interface Presenter : BasePresenterImpl<View> {
        fun onCheck(name: String, opening: String, closing: String)
        fun onCheckDays()
        fun onDestroy()
        fun onViewCreated(intent: Intent)
        fun setSelectedDays(data: DialogModel)

        fun setSelect(select: String?)
    }

    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onFailedAPI(errorCode: Int, message: String)
        fun onSuccessEdit(message: String?)
        fun onSuccessGetDays(list: List<OpeningHours>)
    }

    interface Interactor : BaseInteractorImpl {
        /**
         * full_day is the all-day flag as text, "1" or "0" from the screen's radio group, sent
         * with the entry id and the edited name and times.
         */
        fun callEditAPI(
            context: Context,
            restModel: OpeningHoursRestModel,
            id: String,
            name: String,
            opening: String,
            closing: String,
            full_day: String
        )

        fun callGetDaysAPI(context: Context, restModel: OpeningHoursRestModel)

        fun onDestroy()
        fun onRestartDisposable()
    }

    interface View : BaseViewImpl {
        fun onClose(status: Int, data: OpeningHours?)
        fun openDays(title: String, days: List<DialogModel>, select: DialogModel?)
        fun setDaysName(name: String?)
        fun setDays(name: String, opening: String, closing: String, full_day: String)
        fun showMessage(errorCode: Int, message: String?)

        fun showNoView()

        fun showYesView()
    }
}
