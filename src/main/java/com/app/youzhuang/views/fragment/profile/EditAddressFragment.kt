/*
 * Screen for editing the user's shipping address: loadData asks the view model for the saved
 * address, and the success observer stores it as a baseline and fills the five text fields. Every
 * edit, whether typed or picked in the address dialog, recomputes whether btSave is enabled
 * through checkCondition, which needs that baseline. Save pushes the field values into
 * updateAddressForm, and the update success observer shows a toast and leaves the screen.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.text.Editable
import android.text.TextWatcher

import androidx.core.widget.doAfterTextChanged
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.models.User
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.dialogs.ChooseAddressDialog
import kotlinx.android.synthetic.main.fragment_edit_address.*

@LayoutId(R.layout.fragment_edit_address)
@ActionBarOptions(back = true, title = R.string.text_edit_shipping_address, visible = true, visibleHome = true)
@MainBottomBarOption(visible = false)
class EditAddressFragment : AppFragment<AuthorViewModel>() {
    // Baseline from the last load. checkCondition reads it, so it has to be assigned before any
    // check runs.
    private lateinit var userModel: User
    override fun loadData() {
        super.loadData()

        viewModel.getMyShippingAddress.call()
    }

    override fun observeData() {
        super.observeData()

        viewModel.getMyShippingAddressSuccess.observe(this) {
            // Assigned before the setText calls because setText fires the text watchers, and each
            // watcher calls checkCondition, which reads userModel. The non-null assertion requires
            // the success event to carry a user.
            userModel = it!!
            etName.setText(it.addName)
            etPhone.setText(it.phone)
            etAddress.setText(it.address)
            etSubAddress.setText(it.subAddress)
            etZipCode.setText(it.zipCode)
        }

        // Reached only after the form submitted from btSave succeeds.
        viewModel.updateAddressSuccess.observe(this) {
            toast(R.string.update_shipping_address_successfully)
            navigateUp()
        }
    }

    override fun setListener() {
        super.setListener()

        btAddressSearch.setOnClickListener {
            val dialog = ChooseAddressDialog()
            dialog.show(childFragmentManager, "address")
            // The picked parts are joined with single spaces, so city "A", district "B", ward "C"
            // become "A B C". Save is then rechecked, because setting the text here is also a
            // change.
            dialog.onItemClickListener = { city, district, ward ->
                etAddress.setText("$city $district $ward")
                btSave.isEnabled = checkCondition()
            }
        }

        // etName and etSubAddress use full TextWatcher objects. Only afterTextChanged does work,
        // and it has the same effect as the doAfterTextChanged calls below.
        etName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                btSave.isEnabled = checkCondition()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        etSubAddress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                btSave.isEnabled = checkCondition()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })


        etPhone.doAfterTextChanged { btSave.isEnabled = checkCondition() }
        etZipCode.doAfterTextChanged { btSave.isEnabled = checkCondition() }

        btSave.setOnClickListener {
            // Copies the current text of each field into the form's mem_ properties. The result
            // comes back through updateAddressSuccess.
            viewModel.updateAddressForm.submit {
                mem_Addname = etName.text.toString()
                mem_Hp = etPhone.text.toString()
                mem_Zipcode = etZipCode.text.toString()
                mem_Addr = etAddress.text.toString()
                mem_Addrsub = etSubAddress.text.toString()
            }

        }
    }

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.editAddressFragment)
    }

    // Save is allowed only when all fields are valid and at least one differs from the loaded address
    fun checkCondition(): Boolean {
        // The name must be non-empty, and its trimmed length must be over 2. So "  Al " trims to
        // "Al" (2 characters) and fails.
        if (etName.text.toString().isNotEmpty()) {
            if (etName.text.toString().trim().count() > 2) {
                if (etPhone.text.isNotEmpty()) {
                    // Phone length is counted untrimmed and must be at least 8 characters.
                    if (etPhone.text.toString().count() > 7) {
                        if (etSubAddress.text.toString().count() > 2) {
                            if (etAddress.text.isNotEmpty()) {
                                if (etZipCode.text.isNotEmpty()) {
                                    if (etSubAddress.text.isNotEmpty()) {
                                        // Compares the untrimmed text with the baseline. Right
                                        // after a load every field equals its baseline value, so
                                        // Save stays disabled until at least one field differs.
                                        if (etName.text.toString() != userModel.addName || etAddress.text.toString() != userModel.address || etPhone.text.toString() != userModel.phone || etZipCode.text.toString() != userModel.zipCode || etSubAddress.text.toString() != userModel.subAddress) {
                                            return true
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false
    }

}
