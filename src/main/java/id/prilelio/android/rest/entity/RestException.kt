/*
 * Named statuses: 401 for a session that has ended, 503 for maintenance, and 426 for an app
 * update. These match BaseActivity's three exits.
 */
package id.prilelio.android.rest.entity

/** An API error: errorCode is the HTTP status, message the body's "message". */
class RestException(message: String?, val errorCode: Int) : Exception(message) {
    companion object {
        const val CODE_USER_NOT_FOUND = 401
        const val CODE_MAINTENANCE = 503
        const val CODE_UPDATE_APP = 426
    }
}
