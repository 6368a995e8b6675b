/*
 * getDay sends no token. insert and update send the Authorization header exactly as given, plus
 * four form-encoded fields, and update also names the entry's id_days in the path.
 */
package id.prilelio.android.rest

import id.prilelio.android.models.Message
import id.prilelio.android.models.openingHours.OpeningHours
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/** The shop API's opening-hours calls, relative to R.string.base_url. */
interface OpeningHoursService {
    @GET("days")
    fun getDay(): Observable<List<OpeningHours>>

    @FormUrlEncoded
    @POST("opening-hours")
    fun insert(
        @Header("Authorization") token: String,
        @Field("name_days") name: String,
        @Field("opening") opening: String,
        @Field("closing") closing: String,
        @Field("full_day") full_day: String
    ): Observable<Message>

    /**
     * An update is a POST with the id in the path, not a PUT.
     */
    @FormUrlEncoded
    @POST("opening-hours/{id_days}")
    fun update(
        @Header("Authorization") token: String,
        @Path("id_days") id: String,
        @Field("name_days") name: String,
        @Field("opening") opening: String,
        @Field("closing") closing: String,
        @Field("full_day") full_day: String
    ): Observable<Message>
}
