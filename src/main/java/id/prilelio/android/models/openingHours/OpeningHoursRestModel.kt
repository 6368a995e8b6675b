/*
 * Each call gets its Retrofit Observable and goes through deliver. There an HttpException becomes
 * a RestException, and every result or error is moved to the main looper. Other errors, such as a
 * failed connection, pass through unchanged.
 */
package id.prilelio.android.models.openingHours

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import id.prilelio.android.R
import id.prilelio.android.models.Message
import id.prilelio.android.rest.OpeningHoursService
import id.prilelio.android.rest.entity.RestException
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The opening-hours calls: run on Schedulers.io(), delivered on the main looper. An HTTP error
 * status arrives as a RestException with the status as errorCode and the body's message.
 */
class OpeningHoursRestModel(context: Context) {
    /**
     * The base URL comes from R.string.base_url, and Retrofit requires it to end with a slash.
     */
    private val service = Retrofit.Builder()
        .baseUrl(context.getString(R.string.base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .build()
        .create(OpeningHoursService::class.java)
    /**
     * Runs observers through a Handler post on the main looper. Under Robolectric, they run only
     * when the test idles that looper.
     */
    private val mainLooper = Schedulers.from { Handler(Looper.getMainLooper()).post(it) }

    fun insert(token: String, name: String, opening: String, closing: String, full_day: String): Observable<Message> =
        deliver(service.insert(token, name, opening, closing, full_day))

    fun update(token: String, id: String, name: String, opening: String, closing: String, full_day: String): Observable<Message> =
        deliver(service.update(token, id, name, opening, closing, full_day))

    fun getDay(): Observable<List<OpeningHours>> = deliver(service.getDay())

    /**
     * Errors are mapped before observeOn, so a RestException also arrives on the main looper.
     */
    private fun <T> deliver(call: Observable<T>): Observable<T> = call
        .onErrorResumeNext { e: Throwable ->
            Observable.error(if (e is HttpException) RestException(messageOf(e), e.code()) else e)
        }
        .observeOn(mainLooper)

    /**
     * Reads the error body as {"message": ...}. An absent body, non-JSON text or a missing message
     * gives null instead of a second error. For example, a 404 with {"message":"No opening hours
     * for day 2"} gives that text.
     */
    private fun messageOf(e: HttpException): String? = runCatching {
        Gson().fromJson(e.response()?.errorBody()?.string(), Message::class.java)?.message
    }.getOrNull()
}
