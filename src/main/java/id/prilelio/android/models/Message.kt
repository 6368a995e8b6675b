/*
 * Gson fills message from a save's reply or an error body.
 */
package id.prilelio.android.models

/** The API's answer to a save: {"message": "..."}. */
class Message {
    var message: String? = null
}
