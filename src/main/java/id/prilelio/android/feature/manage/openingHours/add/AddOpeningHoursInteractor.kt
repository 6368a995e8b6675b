/*
 * Runs the two network calls of the add screen through the OpeningHoursRestModel passed in: adding
 * a new opening-hours entry and loading the list of days. Each call subscribes an observer that is
 * kept in one CompositeDisposable, so disposing it stops callbacks for all pending calls. Results
 * and errors go to the nullable output and are dropped while it is null.
 */
package id.prilelio.android.feature.manage.openingHours.add

import android.content.Context
import id.prilelio.android.models.Message
import id.prilelio.android.models.openingHours.OpeningHours
import id.prilelio.android.models.openingHours.OpeningHoursRestModel
import id.prilelio.android.rest.entity.RestException
import id.prilelio.android.utils.AppSession
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

class AddOpeningHoursInteractor(
    var output: AddOpeningHoursContract.InteractorOutput?
): AddOpeningHoursContract.Interactor {
    private val appSession = AppSession()
    private var disposable = CompositeDisposable()

    override fun callAddAPI(
        context: Context,
        model: OpeningHoursRestModel,
        name: String,
        opening: String,
        closing: String,
        full_day: String
    ) {
        // A stored token is required; if none is found, the !! throws before any request is made.
        val authorization = appSession.getToken(context)!!

        disposable.add(object : DisposableObserver<Message>(){
            override fun onComplete() {

            }

            override fun onNext(response: Message) {
                output?.onSuccessAdd(response.message)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // Failures other than RestException are reported with code 999 and the exception's
                // message text. A RestException brings its own code and falls back to "There is an
                // error" when it has no message.
                var errorCode = 999
                var errorMessage = e.message.toString()
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMessage = e.message ?: "There is an error"
                }

                output?.onFailedAPI(errorCode, errorMessage)
            }

        }.also { model.insert(authorization, name, opening, closing, full_day).subscribe(it) })
    }

    override fun callGetDaysAPI(context: Context, restModel: OpeningHoursRestModel) {
        disposable.add(object : DisposableObserver<List<OpeningHours>>(){
            override fun onComplete() {

            }

            override fun onNext(response: List<OpeningHours>) {
                output?.onSuccessGetDays(response)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                var errorCode = 999
                var errorMessage = e.message.toString()
                if (e is RestException) {
                    errorCode = e.errorCode
                    errorMessage = e.message ?: "There is an error"
                }

                output?.onFailedAPI(errorCode, errorMessage)
            }

        }.also { restModel.getDay().subscribe(it) })
    }

    override fun onRestartDisposable() {
        // A disposed CompositeDisposable disposes anything added to it later, so it is replaced
        // with a new one.
        disposable.dispose()
        disposable = CompositeDisposable()
    }

    override fun onDestroy() {
        // The set is not replaced here, so any call made after this is disposed at once.
        disposable.dispose()
    }
}
