/*
 * Shows the signed-in user's profile and routes to the related profile screens. A change in
 * appCache.userLive triggers viewModel.getProfile, and getProfileSuccess fills the avatar,
 * nickname, skin-type list, intro and the three counters. The intro editor and the avatar picker
 * write into view-model inputs. Their success events either patch one view directly or start
 * another getProfile fetch. infoAdapter is assigned in initView and read by the getProfileSuccess
 * observer, so initView must run before any profile arrives.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.InfoAdapter
import com.app.youzhuang.views.dialogs.ChooseAvatarDialog
import com.app.youzhuang.views.dialogs.EditIntroDialog
import com.app.youzhuang.views.fragment.notification.NotificationFragment
import com.app.youzhuang.views.fragment.profile.collection.CollectionFragment
import com.app.youzhuang.views.fragment.profile.creation.CreationFragment
import com.app.youzhuang.views.fragment.profile.follow.FollowFragment
import com.app.youzhuang.views.fragment.profile.order.OrderFragment
import com.app.youzhuang.views.fragment.profile.point_mall.PointMallFragment
import com.app.youzhuang.views.fragment.profile.score.ScoreFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import de.hdodenhof.circleimageview.CircleImageView

@ActionBarOptions(
    visible = false,
    back = false,
    title = R.string.title_profile,
    visibleHome = false,
    visibleNoti = true
)
@MainBottomBarOption(visible = true)
@LayoutId(R.layout.fragment_profile)
class ProfileFragment : AppFragment<AuthorViewModel>() {

    /**
     * Lateinit, so any read before initView assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var infoAdapter: InfoAdapter
    /**
     * Built on first use rather than at construction, because a context exists only once the
     * fragment is attached.
     */
    internal val editIntroDialog by lazy { EditIntroDialog(context!!) }
    internal val chooseAvatarDialog by lazy { ChooseAvatarDialog(context!!) }


    override fun initView() {
        super.initView()
        // The adapter is bound to the rvInfo list and later receives the user's skin_type entries.
        infoAdapter = InfoAdapter(requireView().findViewById<RecyclerView>(R.id.rvInfo))

    }

    override fun loadData() {
        super.loadData()

    }

    override fun observeData() {
        super.observeData()
        // A null user leaves the shown profile as it is. Each non-null user emission, including a
        // re-emission of the same user, starts a fresh fetch.
        appCache.userLive.observe(this) {
            it?.let {
                viewModel.getProfile.call()
            }
        }
        viewModel.getProfileSuccess.observe(this) { profile ->
            profile?.let {
                it.userInfo?.let { userInfo ->
                    val path = "https://api.shop-backend.example" + userInfo.headimg_path + userInfo.headimg_file
                    requireView().findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(path)
                    requireView().findViewById<TextView>(R.id.tvNickName).text = userInfo.nickname
                    // submitList hands the whole skin_type list to the adapter.
                    infoAdapter.submitList(userInfo.skin_type)
                    requireView().findViewById<TextView>(R.id.tvIntro).text = userInfo.profile
                }
            }
            // These counters are set outside the userInfo block, so they still update when the
            // profile carries no userInfo.
            requireView().findViewById<TextView>(R.id.tvFollowingPeopleNumber).text =
                profile!!.followingCount.formatNumber()
            requireView().findViewById<TextView>(R.id.tvFollowPeopleNumber).text =
                profile.followerCount.formatNumber()
            requireView().findViewById<TextView>(R.id.tvPoint).text =
                profile.hit_cnt.formatNumber()
        }
        viewModel.updateIntroSuccess.observe(this) {
            // The intro view takes the value of the success event as is, not the text that was
            // sent.
            requireView().findViewById<TextView>(R.id.tvIntro).text = it
        }
        viewModel.updateImageProfileSuccess.observe(this) {
            // The avatar is reloaded from the image value delivered by the update's success event.
            requireView().findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUser(it!!)
        }
        viewModel.deleteImageProfileSuccess.observe(this) {
            // Nothing is cleared here. The avatar shown after deletion is whatever the refetched
            // profile supplies.
            viewModel.getProfile.call()
        }

        // Other screens can force a reload through this app-wide event, for example after editing
        // profile details.
        appEvent.refreshProfile.observe(this) {
            viewModel.getProfile.call()
        }

    }


    override fun setListener() {
        super.setListener()
        requireView().findViewById<Button>(R.id.ibSetting).setOnClickListener {
            SettingFragment.show(this@ProfileFragment)
        }
        requireView().findViewById<Button>(R.id.btContact).setOnClickListener {
            WebviewFragment.show(
                this@ProfileFragment,
                R.string.text_contact to "https://api.shop-backend.example/mypage/qa_write"
            )
        }
        requireView().findViewById<Button>(R.id.tvEditInfo).setOnClickListener {
            EditProfileFragment.show(this@ProfileFragment)
        }
        requireView().findViewById<Button>(R.id.tvEditShippingAddress).setOnClickListener {
            EditAddressFragment.show(this@ProfileFragment)
        }

        requireView().findViewById<ImageButton>(R.id.ibCamera).setOnClickListener {
            // The two permission callbacks are nested, so the picker dialog opens only after
            // camera access and then storage access have both been granted.
            appPermission.accessCamera {
                appPermission.accessStorage {
                    chooseAvatarDialog.show {
                        // The dialog reports a choice index: 0 picks from the gallery, 1 takes a
                        // photo, and 2 deletes the current image. Any other value does nothing.
                        when (it) {
                            0 -> {
                                appSettings.openGalleryForImage { uri ->
                                    appSettings.openCropImage(uri) {
                                        // The cropped image is only posted to the view model. The
                                        // avatar view changes later, through the
                                        // updateImageProfileSuccess observer.
                                        viewModel.updateImageProfile.value = it
                                    }
                                }
                            }
                            1 -> {
                                appSettings.openCameraForImage { uri ->
                                    appSettings.openCropImage(uri) {
                                        viewModel.updateImageProfile.value = it
                                    }
                                }
                            }
                            2 -> {
                                viewModel.deleteImageProfile.call()
                            }
                        }
                    }
                }
            }
        }

        requireView().findViewById<TextView>(R.id.tvModify).setOnClickListener {
            // The dialog opens seeded with the intro text currently shown. The new text reaches
            // tvIntro only through updateIntroSuccess.
            editIntroDialog.show(requireView().findViewById<TextView>(R.id.tvIntro).text.toString()) {
                viewModel.updateIntro.value = it
            }
        }

        requireView().findViewById<Button>(R.id.btMyCollection).setOnClickListener {
            CollectionFragment.show(this@ProfileFragment)
        }

        requireView().findViewById<Button>(R.id.btMyCreation).setOnClickListener {
            CreationFragment.show(this@ProfileFragment)
        }

        requireView().findViewById<Button>(R.id.btMyEvent).setOnClickListener {
            // The events button opens no screen. It always shows the same fixed message in the
            // shared info dialog.
            with(appInfoDialog) {
                showWithMessage("您还没有参与的活动")
                show()
            }
        }

        requireView().findViewById<Button>(R.id.btMyPoint).setOnClickListener {
            ScoreFragment.show(this@ProfileFragment)
        }

        requireView().findViewById<Button>(R.id.btPointMall).setOnClickListener {
            PointMallFragment.show(this@ProfileFragment)
        }

        requireView().findViewById<Button>(R.id.btMyOrder).setOnClickListener {
            OrderFragment.show(this@ProfileFragment)
        }

        requireView().findViewById<ConstraintLayout>(R.id.abNoti).setOnClickListener {
            NotificationFragment.show(this@ProfileFragment)
        }

        // FollowFragment receives 1 for the list of people the user follows and 0 for the user's
        // followers, matching the two counters filled above.
        requireView().findViewById<LinearLayout>(R.id.followingLayout).setOnClickListener {
            FollowFragment.show(this@ProfileFragment, 1)
        }
        requireView().findViewById<LinearLayout>(R.id.followerLayout).setOnClickListener {
            FollowFragment.show(this@ProfileFragment, 0)
        }
    }

    /**
     * This override only delegates, so resuming the screen does not refetch the profile by itself.
     */
    override fun onFragmentResumed() {
        super.onFragmentResumed()
    }
}
