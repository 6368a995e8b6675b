/*
 * Serializable so that an entry can travel in an Intent extra. In the tests, full_day "1" marks an
 * all-day entry.
 */
package id.prilelio.android.models.openingHours

import java.io.Serializable

/** One opening-hours entry of a store, and one item of the API's day list. */
class OpeningHours : Serializable {
    var id_days: String? = null
    var id_store: String? = null
    var name_days: String? = null
    var opening: String? = null
    var closing: String? = null
    var full_day: String? = null
}
