/*
 * Call setData before the dialog is shown, because onCreateDialog builds the single-choice list
 * from the stored fields. The type value is passed back unchanged with the picked item.
 */
package id.prilelio.android.feature.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import id.prilelio.android.models.DialogModel

/**
 * Lists the items' values under a title, marks the selected one, and hands the picked item to the
 * host activity (a Listener), then closes.
 */
class BottomDialog : DialogFragment() {
    private var title = ""
    private var type = 0
    private var list: List<DialogModel> = emptyList()
    private var selected: DialogModel? = null

    fun setData(title: String, type: Int, list: List<DialogModel>, selected: DialogModel?) {
        this.title = title
        this.type = type
        this.list = list
        this.selected = selected
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val values = list.map { it.value.orEmpty() }.toTypedArray<CharSequence>()
        // Matches by value, not id. With no match indexOfFirst gives -1, which checks nothing. A
        // null selected matches the first item whose value is null.
        val checked = list.indexOfFirst { it.value == selected?.value }
        return AlertDialog.Builder(activity)
            .setTitle(title)
            .setSingleChoiceItems(values, checked) { _, which ->
                (activity as Listener).onItemClicked(list[which], type)
                dismiss()
            }
            .create()
    }

    interface Listener {
        fun onItemClicked(data: DialogModel, type: Int)
    }

    companion object {
        fun newInstance() = BottomDialog()
    }
}
