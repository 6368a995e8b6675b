/*
 * Shows message as a short toast through the context argument.
 */
package id.prilelio.android.ui.ext

import android.content.Context
import android.widget.Toast

fun Context.toast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
