/*
 * Holds an item's id and the value that BottomDialog shows and matches on.
 */
package id.prilelio.android.models

/** One item of BottomDialog's list. */
class DialogModel {
    var id: String? = null
    var value: String? = null
}
