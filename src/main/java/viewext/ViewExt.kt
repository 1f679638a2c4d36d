package viewext

import android.view.View

/**
 * Shows the view.
 */
fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Takes the view out of the layout.
 */
fun View.hide() {
    visibility = View.GONE
}
