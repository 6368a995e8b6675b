/*
 * Declares the four roles of the add-opening-hours screen and the calls between them. The view
 * forwards input to the presenter, and the presenter validates it and calls the interactor. The
 * interactor reports back through InteractorOutput, which the presenter also implements, so
 * results reach the view.
 */
package id.prilelio.android.feature.manage.openingHours.add

import android.content.Context
import id.prilelio.android.base.BaseInteractorImpl
import id.prilelio.android.base.BaseInteractorOutputImpl
import id.prilelio.android.base.BasePresenterImpl
import id.prilelio.android.base.BaseViewImpl
import id.prilelio.android.models.DialogModel
import id.prilelio.android.models.openingHours.OpeningHours
import id.prilelio.android.models.openingHours.OpeningHoursRestModel

interface AddOpeningHoursContract {

    interface View: BaseViewImpl {
        fun showYesView()
        fun showNoView()
        fun setDaysName(value: String)
        fun onClose(resultCode: Int)
        fun showMessage(code: Int, message: String?)
        fun openDays(title: String, list: List<DialogModel>, selected: DialogModel?)
    }
    interface Presenter: BasePresenterImpl<View> {
        fun onDestroy()
        fun onViewCreated()

        fun onCheck(name: String, opening: String, closing: String)
        fun onCheckDays()

        fun setSelectedDays(data: DialogModel)
        fun setSelect(data: String?)
    }
    interface Interactor: BaseInteractorImpl {
        fun onDestroy()

        /**
         * full_day carries the presenter's all-day flag, the "0" or "1" set from the radio group.
         */
        fun callAddAPI(
            context: Context,
            model: OpeningHoursRestModel,
            name: String,
            opening: String,
            closing: String,
            full_day: String
        )
        fun callGetDaysAPI(context: Context, restModel: OpeningHoursRestModel)

        /**
         * Disposes every pending request and starts a fresh set so later calls can still be
         * tracked.
         */
        fun onRestartDisposable()
    }
    interface InteractorOutput: BaseInteractorOutputImpl {
        fun onSuccessAdd(message: String?)
        fun onSuccessGetDays(list: List<OpeningHours>)

        fun onFailedAPI(errorCode: Int, msg: String)

    }
}
