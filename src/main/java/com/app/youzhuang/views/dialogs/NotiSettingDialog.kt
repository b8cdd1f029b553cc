/*
 * Shows nine notification toggles filled from an AlarmModel and reports each change right away, as
 * a key string plus 0 or 1, through one callback; nothing is batched or saved here. Both
 * constructors wire the close button and give every toggle its own SettingCheckedListener subclass
 * with a fixed key. Each key equals the AlarmModel property that show reads for that toggle.
 * Callers must use show(alarm, callback): it sets the toggles while no callback is stored and only
 * then installs the callback, so later changes are reported. Close only dismisses and leaves the
 * callback in place.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.ToggleButton
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.models.AlarmModel

class NotiSettingDialog : AppDialog {

    /**
     * The fragment constructor below must register the same listeners, or a toggle would stop
     * reporting in dialogs built that way.
     */
    constructor(context: Context) : super(context) {
        // Set content view
        setContentView(R.layout.dialog_noti_settings)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener(CloseClickListener())
        // Each toggle gets a fresh listener instance that carries that toggle's key; swapping two
        // registrations would report the wrong setting.
        findViewById<ToggleButton>(R.id.tbFollow).setOnCheckedChangeListener(FollowCheckedListener())
        findViewById<ToggleButton>(R.id.tbComment).setOnCheckedChangeListener(CommentCheckedListener())
        findViewById<ToggleButton>(R.id.tbUserReview).setOnCheckedChangeListener(UserReviewCheckedListener())
        findViewById<ToggleButton>(R.id.tbPointAccumulation).setOnCheckedChangeListener(PointAccumulationCheckedListener())
        findViewById<ToggleButton>(R.id.tbEvent).setOnCheckedChangeListener(EventCheckedListener())
        findViewById<ToggleButton>(R.id.tbBeautyContent).setOnCheckedChangeListener(BeautyContentCheckedListener())
        findViewById<ToggleButton>(R.id.tbContactAnswer).setOnCheckedChangeListener(ContactAnswerCheckedListener())
        findViewById<ToggleButton>(R.id.tbAppAlerts).setOnCheckedChangeListener(AppAlertsCheckedListener())
        // Registration order does not matter, since each listener only knows its own key.
        findViewById<ToggleButton>(R.id.tbProductRecommendation).setOnCheckedChangeListener(ProductRecommendationCheckedListener())
    }

    constructor(fragment: Fragment) : super(fragment) {
        // Set content view
        setContentView(R.layout.dialog_noti_settings)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener(CloseClickListener())
        findViewById<ToggleButton>(R.id.tbFollow).setOnCheckedChangeListener(FollowCheckedListener())
        findViewById<ToggleButton>(R.id.tbComment).setOnCheckedChangeListener(CommentCheckedListener())
        findViewById<ToggleButton>(R.id.tbUserReview).setOnCheckedChangeListener(UserReviewCheckedListener())
        findViewById<ToggleButton>(R.id.tbPointAccumulation).setOnCheckedChangeListener(PointAccumulationCheckedListener())
        findViewById<ToggleButton>(R.id.tbEvent).setOnCheckedChangeListener(EventCheckedListener())
        findViewById<ToggleButton>(R.id.tbBeautyContent).setOnCheckedChangeListener(BeautyContentCheckedListener())
        findViewById<ToggleButton>(R.id.tbContactAnswer).setOnCheckedChangeListener(ContactAnswerCheckedListener())
        findViewById<ToggleButton>(R.id.tbAppAlerts).setOnCheckedChangeListener(AppAlertsCheckedListener())
        findViewById<ToggleButton>(R.id.tbProductRecommendation).setOnCheckedChangeListener(ProductRecommendationCheckedListener())
    }

    private val mActivity: AppActivity<*> get() = context.getActivity() as AppActivity<*>

    /**
     * Receives (key, value) for each toggle change. It is null before show and while show writes
     * the toggles.
     */
    var onItemClickListener: ((String, Int) -> Unit)? = null

    /**
     * Each toggle is on only when its model value is exactly 1; any other number shows it as off.
     * These isChecked writes run before the new callback is stored, so a toggle that changes state
     * here reports to no one.
     */
    fun show(alarm: AlarmModel, function: (String, Int) -> Unit) {
        // The toggles below are set with no callback, so they report nothing.
        this.onItemClickListener = null
        // 訂閱
        findViewById<ToggleButton>(R.id.tbFollow).isChecked = alarm.follow == 1
        // 評论
        findViewById<ToggleButton>(R.id.tbComment).isChecked = alarm.comment == 1
        // 用户评论
        findViewById<ToggleButton>(R.id.tbUserReview).isChecked = alarm.review == 1
        // 积分累计
        findViewById<ToggleButton>(R.id.tbPointAccumulation).isChecked = alarm.pointUse == 1
        // 事件
        findViewById<ToggleButton>(R.id.tbEvent).isChecked = alarm.event == 1
        // 美容信息
        findViewById<ToggleButton>(R.id.tbBeautyContent).isChecked = alarm.beContents == 1
        // Contact answer
        findViewById<ToggleButton>(R.id.tbContactAnswer).isChecked = alarm.inqReply == 1
        // 应用通知
        findViewById<ToggleButton>(R.id.tbAppAlerts).isChecked = alarm.appNotice == 1
        // 商品推荐
        findViewById<ToggleButton>(R.id.tbProductRecommendation).isChecked = alarm.recommend == 1
        // Field init
        this.onItemClickListener = function
        // Show
        super.show()
    }

    // Handle UI event
    private inner class CloseClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            dismiss()
        }
    }

    // Reports the toggled setting as (key, 1 for on / 0 for off)
    private abstract inner class SettingCheckedListener(private val key: String) : CompoundButton.OnCheckedChangeListener {
        /**
         * CompoundButton calls this for taps and also for isChecked writes that change the state.
         * For example, if tbEvent is on and alarm.event is 0, show turns it off and this fires
         * with false, but the null callback drops ("event", 0).
         */
        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
            // Reporting 1 for on matches show's == 1 test, so a value stored back into the model
            // shows the same state next time.
            onItemClickListener?.invoke(key, if (isChecked) 1 else 0)
        }
    }

    /**
     * Each subclass only fixes its key. A new setting needs a subclass here, a registration in
     * both constructors and a line in show.
     */
    private inner class FollowCheckedListener : SettingCheckedListener("follow")
    private inner class CommentCheckedListener : SettingCheckedListener("comment")
    private inner class UserReviewCheckedListener : SettingCheckedListener("review")
    private inner class PointAccumulationCheckedListener : SettingCheckedListener("pointUse")
    private inner class EventCheckedListener : SettingCheckedListener("event")
    private inner class BeautyContentCheckedListener : SettingCheckedListener("beContents")
    private inner class ContactAnswerCheckedListener : SettingCheckedListener("inqReply")
    private inner class AppAlertsCheckedListener : SettingCheckedListener("appNotice")
    private inner class ProductRecommendationCheckedListener : SettingCheckedListener("recommend")

}
