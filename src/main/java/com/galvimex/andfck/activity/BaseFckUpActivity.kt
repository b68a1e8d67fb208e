/*
 * Sets the subclass's layout and wires an optional toolbar with an up arrow that finishes the
 * screen. It also forwards system bar insets to a hook whose default pads the toolbar container
 * and sizes a nav-bar spacer.
 */
package com.galvimex.andfck.activity

import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.galvimex.andfck.R

/**
 * Base of the screens opened from another one: its layout, an up button in the toolbar, and the
 * system bars' insets handed to [onSystemInsetsReceived].
 */
abstract class BaseFckUpActivity : BaseFckActivity() {

    protected abstract val layoutId: Int

    override fun initViews() {
        setContentView(layoutId)
        val toolbar = findViewById<View?>(R.id.toolbar) as? Toolbar
        // A toolbar is installed only when no action bar is set yet, so an action bar from the
        // theme is left in place.
        if (toolbar != null && supportActionBar == null) {
            setSupportActionBar(toolbar)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { _, insets ->
            onSystemInsetsReceived(insets.getInsets(WindowInsetsCompat.Type.systemBars()))
            // Insets are returned unconsumed so child views still receive them.
            insets
        }
    }

    protected open fun onSystemInsetsReceived(insets: Insets) {
        findViewById<View?>(R.id.toolbar_container)?.setPadding(0, insets.top, 0, 0)
        val navBar = findViewById<View?>(R.id.nav_bar)
        if (navBar != null) {
            val params = navBar.layoutParams
            // The spacer takes the bottom inset as its height, e.g. a 48 px navigation bar gives a
            // 48 px view.
            params.height = insets.bottom
            navBar.layoutParams = params
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
