/*
 * Shows a three-level address picker as a DialogFragment. A JSON asset is parsed with Gson into
 * Address records, then flattened into a list of city names plus maps from city to district names
 * and from city and district to ward names. These are bound to three NumberPickers, whose values
 * are indexes into the lists they show. Changing the city rebuilds the district and ward lists,
 * and changing the district rebuilds the ward list. The chosen names are kept in the three select
 * fields, which the confirm button hands to onItemClickListener before dismissing.
 */
package com.app.youzhuang.views.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import com.app.youzhuang.R
import com.app.youzhuang.models.Address
import com.app.youzhuang.utils.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ChooseAddressDialog : DialogFragment() {

    /**
     * Labels currently shown on the district picker; its listener reads districts[newValue], so
     * this list must stay in step with that picker's displayedValues.
     */
    val districts: ArrayList<String> = ArrayList()
    /**
     * Ward labels for the current city and district, indexed the same way by the ward picker's
     * listener.
     */
    val wards: ArrayList<String> = ArrayList()
    var citySelect = ""
    var districtSelect = ""
    var wardSelect =""

    /**
     * Receives the city, district and ward names on confirm; if it is left null, confirming only
     * dismisses.
     */
    var onItemClickListener: ((String, String, String) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without an attached context, the default dialog from super is returned and none of the
        // pickers are set up.
        return context?.let { ctx ->
            val dialog = Dialog(ctx, android.R.style.Theme_Material_Light_NoActionBar)
            dialog.setContentView(R.layout.dialog_choose_address)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            val type = object : TypeToken<ArrayList<Address>>() {}.type
            val listAddress: List<Address> = Gson().fromJson(Utils.getJsonFromAssets(ctx, "address").toString(), type)
            val cityArray = ArrayList<String>()
            val districtMap = HashMap<String, ArrayList<String>>()
            val wardMap = HashMap<String, HashMap<String, List<String>>>()
            listAddress.forEach { address ->
                cityArray.add(address.name)
                val districtArray = ArrayList<String>()
                val wardArray = HashMap<String, List<String>>()
                address.city.forEach { area ->
                    districtArray.add(area.name)
                    // Wards are keyed by district name within a city, so two districts with the
                    // same name both resolve to the ward list of the later one.
                    wardArray[area.name] = area.area
                }
                districtMap[address.name] = districtArray
                wardMap[address.name] = wardArray
            }
            dialog.findViewById<Button>(R.id.btNegative).setOnClickListener {
                dismiss()
            }
            dialog.findViewById<Button>(R.id.btPositive).setOnClickListener {
                onItemClickListener?.invoke(citySelect, districtSelect, wardSelect)
                dismiss()
            }

            // Taps on the full-screen container outside the content dismiss without calling the
            // listener.
            dialog.findViewById<RelativeLayout>(R.id.container).setOnClickListener {
                dismiss()
            }

            dialog.findViewById<NumberPicker>(R.id.npCity).minValue = 0
            // The range 0..size-1 matches cityArray one to one, because one name was added per
            // address; with 5 cities, values 0 to 4 index cityArray.
            dialog.findViewById<NumberPicker>(R.id.npCity).maxValue = listAddress.size - 1
            dialog.findViewById<NumberPicker>(R.id.npCity).displayedValues = cityArray.toTypedArray()
            // Starts on the first city, district and ward; the asset needs at least one of each,
            // or the [0] indexing and the !! lookups throw.
            citySelect = cityArray[0]
            districts.clear()
            districts.addAll(districtMap[citySelect]!!)
            districtSelect = districts[0]
            wards.clear()
            wards.addAll(wardMap[citySelect]!![districts[0]]!!)
            wardSelect = wards[0]

            dialog.findViewById<NumberPicker>(R.id.npDistrict).minValue = 0
            // Labels are cleared before maxValue changes and set again afterward, so the picker
            // never holds a label array that fails to cover its range while the range is resized.
            dialog.findViewById<NumberPicker>(R.id.npDistrict).displayedValues = null
            dialog.findViewById<NumberPicker>(R.id.npDistrict).maxValue = districts.size - 1
            dialog.findViewById<NumberPicker>(R.id.npDistrict).displayedValues = districts.toTypedArray()


            dialog.findViewById<NumberPicker>(R.id.npWard).minValue = 0
            dialog.findViewById<NumberPicker>(R.id.npWard).displayedValues = null
            dialog.findViewById<NumberPicker>(R.id.npWard).maxValue = wards.size - 1
            dialog.findViewById<NumberPicker>(R.id.npWard).displayedValues = wards.toTypedArray()


            // Rebuilds the district and ward lists for the new city, selecting the first of each.
            // Both pickers are then reloaded with the same clear-then-resize order and turned to
            // that first entry.
            dialog.findViewById<NumberPicker>(R.id.npCity).setOnValueChangedListener { _, oldValue, newValue ->
                citySelect = cityArray[newValue]
                districts.clear()
                districts.addAll(districtMap[citySelect]!!)
                districtSelect = districts[0]
                wards.clear()
                wards.addAll(wardMap[citySelect]!![districts[0]]!!)
                wardSelect = wards[0]

                dialog.findViewById<NumberPicker>(R.id.npDistrict).minValue = 0
                dialog.findViewById<NumberPicker>(R.id.npDistrict).displayedValues = null
                dialog.findViewById<NumberPicker>(R.id.npDistrict).maxValue = districts.size - 1
                dialog.findViewById<NumberPicker>(R.id.npDistrict).displayedValues = districts.toTypedArray()
                dialog.findViewById<NumberPicker>(R.id.npWard).displayedValues = null
                dialog.findViewById<NumberPicker>(R.id.npWard).maxValue = wards.size - 1
                dialog.findViewById<NumberPicker>(R.id.npWard).displayedValues = wards.toTypedArray()
                // Setting value from code does not fire the pickers' listeners, so districtSelect
                // and wardSelect are assigned above rather than through those listeners.
                dialog.findViewById<NumberPicker>(R.id.npDistrict).value = 0
                dialog.findViewById<NumberPicker>(R.id.npWard).value = 0
            }
            // Keeps the city and refreshes only the wards: with districts [A, B, C] and newValue
            // 2, the wards come from wardMap[citySelect][C] and the ward picker returns to its
            // first entry.
            dialog.findViewById<NumberPicker>(R.id.npDistrict).setOnValueChangedListener { _, oldValue, newValue ->
                districtSelect = districts[newValue]
                wards.clear()
                wards.addAll(wardMap[citySelect]!![districts[newValue]]!!)
                wardSelect = wards[0]

                dialog.findViewById<NumberPicker>(R.id.npWard).minValue = 0
                dialog.findViewById<NumberPicker>(R.id.npWard).displayedValues = null
                dialog.findViewById<NumberPicker>(R.id.npWard).maxValue = wards.size - 1
                dialog.findViewById<NumberPicker>(R.id.npWard).displayedValues = wards.toTypedArray()
                dialog.findViewById<NumberPicker>(R.id.npWard).value = 0
            }
            // Only records the ward name; no other list depends on it.
            dialog.findViewById<NumberPicker>(R.id.npWard).setOnValueChangedListener { _, oldValue, newValue ->
                wardSelect = wards[newValue]
            }
            // Swallow clicks on the content so they don't reach the dismissing container
            dialog.findViewById<LinearLayout>(R.id.main).setOnClickListener { }
            dialog
        } ?: super.onCreateDialog(savedInstanceState)
    }
}
