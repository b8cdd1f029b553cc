/*
 * Mutable filter settings with one shared default: instance() always returns the same FilterForm,
 * which Holder keeps.
 */
package com.app.youzhuang.models.form

import android.graphics.Bitmap
import android.support.core.helpers.Submitter

import java.io.Serializable

class FilterForm(
    var filterName: String = "",
    var filterType: String = "",
    var imageFrame: String = "",
    var imageMap: Bitmap? = null,
    var email: String = "",
    var startDate: String = "",
    var endDate: String = "",
    var area: String = ""
) : Submitter<FilterForm>(),
    Serializable {
    companion object {
        fun instance() = Holder.defaultForm
    }

    /**
     * A nested object is initialized on first access, so defaultForm is built only when instance()
     * is first called.
     */
    private object Holder {
        val defaultForm = FilterForm()
    }
}
