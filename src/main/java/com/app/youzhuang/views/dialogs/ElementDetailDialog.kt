/*
 * Fills a dialog with one Element's details and shows it. Four text views take the element's risk
 * class, mixed use, name and content strings. The risk view gets a background chosen from the
 * numeric risk, and three skill labels are colored by boolean flags. Both constructors inflate the
 * layout and wire the close button. Callers then use show(element), which writes the views before
 * calling the base show, so a reused dialog is refilled on each call.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.models.Element

class ElementDetailDialog : AppDialog {

    /**
     * Both constructors repeat the same setup, so a change to one must be made in the other.
     */
    constructor(context: Context) : super(context) {
        // Set content view
        setContentView(R.layout.dialog_element_detail)
        isSlideShow = true
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener(CloseClickListener())
    }

    constructor(fragment: Fragment) : super(fragment) {
        // Set content view
        setContentView(R.layout.dialog_element_detail)
        isSlideShow = true
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener(CloseClickListener())
    }

    private val mActivity: AppActivity<*> get() = context.getActivity() as AppActivity<*>

    /**
     * The risk class is parsed from text, and a non-numeric value counts as 0, which leaves the
     * badge transparent. For example "4" falls in 3..6 and gets the orange circle, while "1" gets
     * the green one.
     */
    fun show(element: Element) {
        // Field init
        findViewById<TextView>(R.id.tvSecurityRisk).text = element.ele_Riskclass
        findViewById<TextView>(R.id.tvUse).text = element.ele_Mixuse
        findViewById<TextView>(R.id.tvName).text = element.ele_name
        findViewById<TextView>(R.id.tvContent).text = element.ele_Content
        // Security Risk
        when (element.ele_Riskclass.toIntOrNull() ?: 0) {
            in Int.MIN_VALUE..0 -> findViewById<TextView>(R.id.tvSecurityRisk).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            in 1..2 -> findViewById<TextView>(R.id.tvSecurityRisk).setBackgroundResource(R.drawable.circle_green)
            in 3..6 -> findViewById<TextView>(R.id.tvSecurityRisk).setBackgroundResource(R.drawable.circle_orange)
            in 7..10 -> findViewById<TextView>(R.id.tvSecurityRisk).setBackgroundResource(R.drawable.circle_bittersweet)
        }
        // Skills
        findViewById<TextView>(R.id.tvAntiUV).setTextColor(ContextCompat.getColor(context, if (element.skill_kangziwaixian) R.color.wildBlueYonder else R.color.gray))
        // As for the anti-UV label above, a true flag colors the text wildBlueYonder and a false
        // one colors it gray.
        findViewById<TextView>(R.id.tvWhitening).setTextColor(ContextCompat.getColor(context, if (element.skill_meibai) R.color.wildBlueYonder else R.color.gray))
        findViewById<TextView>(R.id.tvAntiWrinkle).setTextColor(ContextCompat.getColor(context, if (element.skill_gaishanzhouwen) R.color.wildBlueYonder else R.color.gray))
        // Drawable.setTint needs API 21, so on older devices only the text color changes and the
        // icons keep their own color.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Index 0 of compoundDrawables is the left drawable, which is null when none is set;
            // the safe call then skips the tint.
            findViewById<TextView>(R.id.tvAntiUV).compoundDrawables.getOrNull(0)?.setTint(ContextCompat.getColor(context, if (element.skill_kangziwaixian) R.color.wildBlueYonder else R.color.gray))
            findViewById<TextView>(R.id.tvWhitening).compoundDrawables.getOrNull(0)?.setTint(ContextCompat.getColor(context, if (element.skill_meibai) R.color.wildBlueYonder else R.color.gray))
            findViewById<TextView>(R.id.tvAntiWrinkle).compoundDrawables.getOrNull(0)?.setTint(ContextCompat.getColor(context, if (element.skill_gaishanzhouwen) R.color.wildBlueYonder else R.color.gray))
        }
        // Show
        super.show()
    }

    // Handle UI event
    private inner class CloseClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            dismiss()
        }
    }

}
