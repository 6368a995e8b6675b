/*
 * Reads and clears the token kept in the private preferences "session" under the key "token", the
 * names ScreenTest writes to. getToken gives null when no token is stored.
 */
package id.prilelio.android.utils

import android.content.Context

/** The signed-in session: its token, written by the app's login. */
class AppSession {
    fun getToken(context: Context): String? = preferences(context).getString(TOKEN, null)

    fun clearToken(context: Context) = preferences(context).edit().remove(TOKEN).apply()

    private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    private companion object {
        const val PREFERENCES = "session"
        const val TOKEN = "token"
    }
}
