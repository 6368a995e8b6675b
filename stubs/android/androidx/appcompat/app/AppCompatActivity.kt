// Stand-in for AndroidX AppCompat's AppCompatActivity, which is served only as an AAR that Maven
// cannot resolve and Debian's aapt cannot compile: the framework Activity, its action bar and its
// fragment manager under AppCompat's names.
package androidx.appcompat.app

import android.app.ActionBar
import android.app.Activity
import android.app.FragmentManager

open class AppCompatActivity : Activity() {
    /**
     * Framework ActionBar here; AppCompat returns its own ActionBar type.
     */
    val supportActionBar: ActionBar? get() = actionBar
    val supportFragmentManager: FragmentManager get() = fragmentManager
}
