/*
 * Shows a one-shot list dialog. Java callers can subclass ItemListener4Java and pass
 * createItemListener() where the Kotlin ItemListener function type is needed.
 */
package com.galmetra.lib.base.utils

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.ItemListener
import com.afollestad.materialdialogs.list.listItems

class MaterialDialogUtils(private val context: Context) {

    fun listItemsShow(items: List<CharSequence>, listener: ItemListener) {
        MaterialDialog(context).show {
            // listener receives the dialog, the chosen index and the chosen item's text.
            listItems(items = items, selection = listener)
        }
    }

    /**
     * Lets Java code give a list selection as a plain method.
     */
    abstract class ItemListener4Java {
        abstract fun invoke(dialog: MaterialDialog, position: Int, text: CharSequence)

        /**
         * Wraps this object's invoke in a lambda that passes all three arguments through
         * unchanged.
         */
        fun createItemListener(): ItemListener = { dialog, position, text -> invoke(dialog, position, text) }
    }
}
