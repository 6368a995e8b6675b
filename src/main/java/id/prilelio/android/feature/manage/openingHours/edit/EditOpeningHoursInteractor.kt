/*
 * Runs the two opening-hours API calls for the edit screen and forwards their results to the
 * output, normally the presenter. Each call subscribes a DisposableObserver to an observable from
 * the rest model and adds it to one shared CompositeDisposable. This lets onDestroy or
 * onRestartDisposable stop every pending call at once. Errors become a code and a message, and a
 * RestException supplies its own code.
 */
package id.prilelio.android.feature.manage.openingHours.edit

import android.content.Context
import id.prilelio.android.models.Message
import id.prilelio.android.models.openingHours.OpeningHours
import id.prilelio.android.models.openingHours.OpeningHoursRestModel
import id.prilelio.android.rest.entity.RestException
import id.prilelio.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class EditOpeningHoursInteractor(var output: EditOpeningHoursContract.InteractorOutput?) :
    EditOpeningHoursContract.Interactor {

    /**
     * onRestartDisposable replaces this because a disposed CompositeDisposable disposes any
     * observer added later straight away. onDestroy does not replace it.
     */
    private var disposable: CompositeDisposable = CompositeDisposable()
    private val appSession = AppSession()

    override fun callEditAPI(
        context: Context,
        restModel: OpeningHoursRestModel,
        id: String,
        name: String,
        opening: String,
        closing: String,
        full_day: String
    ) {
        // The token comes from the stored session, and the !! throws before any request if it is
        // null.
        val token = appSession.getToken(context)
        val observer = object : DisposableObserver<Message>() {
            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                // 999 is the fallback code for errors that are not a RestException. Their message
                // is e.message turned into text, which is "null" when absent.
                var errorCode = 999
                var message = e.message.toString()
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                }

                output?.onFailedAPI(errorCode, message)
            }

            override fun onNext(response: Message) {
                output?.onSuccessEdit(response.message)
            }
        }
        restModel
            .update(token!!, id, name, opening, closing, full_day)
            .subscribe(observer)
        disposable.add(observer)
    }

    override fun callGetDaysAPI(context: Context, restModel: OpeningHoursRestModel) {
        val observer = object : DisposableObserver<List<OpeningHours>>() {
            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                var errorCode = 999
                var message = e.message.toString()
                if (e is RestException) {
                    errorCode = e.errorCode
                    message = e.message ?: "There is an error"
                }

                output?.onFailedAPI(errorCode, message)
            }

            // The whole list is passed on, even when empty, and the presenter handles the empty
            // case.
            override fun onNext(response: List<OpeningHours>) {
                output?.onSuccessGetDays(response)
            }
        }
        restModel
            .getDay()
            .subscribe(observer)
        disposable.add(observer)
    }

    override fun onRestartDisposable() {
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun onDestroy() {
        disposable.dispose()
    }
}
