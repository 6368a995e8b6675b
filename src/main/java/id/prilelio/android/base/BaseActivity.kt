/*
 * Base of every screen, generic in its presenter P and view contract V. Beyond the start-up order,
 * it offers a loading dialog, keyboard hiding, and three exits that all end in finishAffinity,
 * which closes this task's screens.
 */
package id.prilelio.android.base

import android.app.ProgressDialog
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import id.prilelio.android.utils.AppSession

/**
 * Sets the screen's layout, creates its presenter, then hands over to startingUpActivity.
 */
abstract class BaseActivity<P : BasePresenterImpl<V>, V : BaseViewImpl> : AppCompatActivity() {
    /**
     * Null until onCreate calls createPresenter, so subclasses can use it from startingUpActivity
     * on, not before.
     */
    protected var presenter: P? = null
    /**
     * Built on its first show or hide, so hiding before any show creates the dialog and dismisses
     * nothing. It can't be cancelled, so only hideLoadingDialog removes it.
     */
    private val loadingDialog by lazy {
        ProgressDialog(this).apply {
            setMessage("Loading…")
            setCancelable(false)
        }
    }

    abstract fun createPresenter(): P
    abstract fun createLayout(): Int
    abstract fun startingUpActivity(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout goes in first so that startingUpActivity can find its views.
        setContentView(createLayout())
        presenter = createPresenter()
        startingUpActivity(savedInstanceState)
    }

    fun hideKeyboard() {
        currentFocus?.let {
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    fun showLoadingDialog() = loadingDialog.show()

    fun hideLoadingDialog() = loadingDialog.dismiss()

    /** The session has ended: its token is cleared and the screens are left for the app's login. */
    fun restartLoginActivity() {
        AppSession().clearToken(this)
        finishAffinity()
    }

    /** The maintenance screen belongs to the rest of the app: these screens are left for it. */
    fun openMaintenanceActivity() = finishAffinity()

    /** The update screen belongs to the rest of the app: these screens are left for it. */
    fun openUpdateActivity() = finishAffinity()
}
