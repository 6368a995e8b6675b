// Stand-in for Material Components' MaterialButton, which is served only as an AAR that Maven
// cannot resolve and Debian's aapt cannot compile: a plain framework Button.
package com.google.android.material.button

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

/**
 * Plain Button, lacking MaterialButton's icon and stroke attributes.
 */
class MaterialButton(context: Context, attrs: AttributeSet?) : Button(context, attrs)
