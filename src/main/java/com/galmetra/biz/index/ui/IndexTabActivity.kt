/*
 * Launcher activity that fills its content view with a WebIndexFragment, passing a page path with
 * a hash route and the template name from string resources.
 */
package com.galmetra.biz.index.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.galmetra.biz.index.R

/**
 * The launcher: shows the workbench page of the app-home template.
 */
class IndexTabActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped after recreation, when the fragment manager has already restored the fragment
        // and its arguments.
        if (savedInstanceState == null) {
            val fragment = WebIndexFragment()
            fragment.arguments = bundleOf(
                WebIndexFragment.KEY_URL to "wxIndex/#/appHome",
                WebIndexFragment.KEY_TEMPLATENAME to getString(R.string.index_template_name)
            )
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }
}
