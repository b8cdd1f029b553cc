/*
 * Drives the profile tab, the settings and the screens under them in MainActivity under
 * Robolectric, checking what they show and what the stub store then holds. Each test signs in with
 * its own phone number, builds a fresh activity through openProfileTab, openSettings or directly,
 * taps views and waits until the screen and the stored user agree. Gallery and cropper results are
 * given through Robolectric's shadow of the activity, so answer and pickAndCrop must run right
 * after the tap that starts an activity for a result. setUp runs TestServer.point before every
 * test.
 */
package com.app.youzhuang

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.views.activity.LoginPhoneActivity
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.dialogs.AppInfoDialog
import com.app.youzhuang.views.dialogs.BirthDatePickerDialog
import com.app.youzhuang.views.dialogs.ChooseAvatarDialog
import com.app.youzhuang.views.dialogs.EditIntroDialog
import com.app.youzhuang.views.dialogs.NotiSettingDialog
import com.app.youzhuang.views.fragment.notification.NotificationFragment
import com.app.youzhuang.views.fragment.profile.EditProfileFragment
import com.app.youzhuang.views.fragment.profile.ProfileFragment
import com.app.youzhuang.views.fragment.profile.SettingFragment
import com.app.youzhuang.views.fragment.profile.cancel_account.CancelAccountFragment
import com.app.youzhuang.views.fragment.profile.cancel_account.ReasonCancelFragment
import com.app.youzhuang.views.fragment.profile.user_block.UserBlockFragment
import com.theartofdev.edmodo.cropper.CropImageActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.Mark
import stubserver.Note
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {
    @Before
    fun setUp() {
        TestServer.point()
    }

    /** The main screen on the profile tab, which shows the signed-in user's page. */
    private fun openProfileTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.viewBottomMenu.getTabAt(3)!!.select()
        waitUntil { main.screen() is ProfileFragment }
        return main
    }

    /**
     * Opens the settings from the profile page's button; apply hands back the same activity for
     * the test to keep using.
     */
    private fun openSettings() = openProfileTab().apply {
        tap(R.id.ibSetting)
        waitUntil { screen() is SettingFragment }
    }

    /**
     * Sets the whole text in one call, so the screen's text watchers see a single change.
     */
    private fun MainActivity.type(id: Int, text: String) = view<EditText>(id).setText(text)

    /** Answers the activity the app started for a result, as the system would. */
    private fun Activity.answer(resultCode: Int, data: Intent?): Intent {
        // Consumes the next activity started for a result and answers it, so a later call sees the
        // request after it; the started intent is returned for checks.
        val started = shadowOf(this).nextStartedActivityForResult
        shadowOf(this).receiveResult(started.intent, resultCode, data)
        return started.intent
    }

    /** Picks [width]x[height] picture from the gallery and lets the cropper answer, as the system would. */
    private fun MainActivity.pickAndCrop(width: Int, height: Int) {
        // A picture of the given size is written to the cache directory and returned as the
        // gallery's answer.
        val picture = File(cacheDir, "pick.png").apply {
            outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        answer(Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // The gallery answer makes the app start the cropper; peek leaves that request pending, so
        // the answer below can consume it.
        val cropRequest = shadowOf(this).peekNextStartedActivityForResult().intent
        // The real CropImageActivity runs with the app's own request, and whatever result it sets
        // becomes the answer to the app.
        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropRequest).setup().get()
        answer(shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
    }

    private fun assertSquarePhoto(user: stubserver.User) {
        // The stored photo's key is the user's image path followed by the image name; decoding it
        // must give equal sides, whether the source was 30x50 or 40x20.
        val photo = store.files[user.imagePath + user.image]!!
        BitmapFactory.decodeByteArray(photo, 0, photo.size).run { assertEquals(height, width) }
    }

    @Test
    fun theProfileTabShowsTheSignedInUsersPage() {
        // Points of 1234 are expected as 1,234 with a grouping comma, and skin type 1 as the label
        // 干性 in the first info row.
        val user = signIn("13710000008", "主页用户").apply { intro = "我的简介"; points = 1234; skinType = 1 }
        // One follow mark between the user with phone 13800138000 and this user must show as 1 and
        // 0 in the two follow counts.
        store.marks += Mark(store.next(), "follow", store.userByPhone("13800138000")!!.id, user.id)
        val main = openProfileTab()
        waitUntil { main.text(R.id.tvNickName) == "主页用户" }
        assertEquals("我的简介", main.text(R.id.tvIntro))
        assertEquals("1,234", main.text(R.id.tvPoint))
        assertEquals("1" to "0", main.text(R.id.tvFollowPeopleNumber) to main.text(R.id.tvFollowingPeopleNumber))
        val info = main.view<RecyclerView>(R.id.rvInfo).getChildAt(0) as TextView
        assertEquals("干性", info.text)
    }

    @Test
    fun theIntroIsEditedFromTheProfile() {
        val user = signIn("13710000009", "简介用户").apply { intro = "旧简介" }
        val main = openProfileTab()
        waitUntil { main.text(R.id.tvIntro) == "旧简介" }
        main.tap(R.id.tvModify)
        // The dialog opens holding the current intro; its positive button stays disabled both for
        // the unchanged intro and for blank text.
        val dialog = latestDialog() as EditIntroDialog
        assertEquals("旧简介", dialog.findViewById<EditText>(R.id.etContent).text.toString())
        assertFalse(dialog.findViewById<Button>(R.id.btPositive).isEnabled)
        dialog.findViewById<EditText>(R.id.etContent).setText("   ")
        assertFalse(dialog.findViewById<Button>(R.id.btPositive).isEnabled)
        dialog.findViewById<EditText>(R.id.etContent).setText("新的简介")
        dialog.findViewById<Button>(R.id.btPositive).performClick()
        waitUntil { main.text(R.id.tvIntro) == "新的简介" }
        assertEquals("新的简介", user.intro)
    }

    @Test
    fun theAvatarIsChangedThroughTheSquareCrop() {
        val user = signIn("13710000010", "头像用户")
        val main = openProfileTab()
        // Both permissions are granted before the camera button is tapped.
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        main.tap(R.id.ibCamera)
        (latestDialog() as ChooseAvatarDialog).findViewById<Button>(R.id.btPositive).performClick()
        // A tall 30x50 pick must come back square.
        main.pickAndCrop(30, 50)
        waitUntil { user.image.isNotEmpty() }
        assertSquarePhoto(user)
    }

    @Test
    fun editProfileSavesTheFormWithACroppedPhotoAndShowsItOnReopening() {
        val user = signIn("13710000001", "编辑用户")
        val main = openSettings()
        main.tap(R.id.tvModifyProfile)
        // Waiting for the nickname makes sure the form has been filled from the user before the
        // test edits it.
        waitUntil { main.screen() is EditProfileFragment && main.text(R.id.etNickName) == "编辑用户" }

        main.type(R.id.etNickName, "小美")
        // 小美 is already taken in the store, so the check reports unavailable; the new name then
        // reports available.
        main.tap(R.id.tvCheckNickName)
        waitUntil { main.text(R.id.tvStateNickName) == main.getString(R.string.text_unavailable_nickname) }
        main.type(R.id.etNickName, "新名字")
        main.tap(R.id.tvCheckNickName)
        waitUntil { main.text(R.id.tvStateNickName) == main.getString(R.string.text_available_nickname) }

        main.view<RadioButton>(R.id.rbFemale).performClick()
        main.view<RadioButton>(R.id.rbHasExist).performClick()
        main.tap(R.id.etAge)
        (latestDialog() as BirthDatePickerDialog).apply {
            // DatePicker months count from zero, so month 0 is stored as the first month in the
            // birth string.
            updateDate(1990, 0, 2)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        main.type(R.id.etIntro, "油皮，爱防晒")

        // a 40x20 picture from the gallery comes back cropped square
        main.tap(R.id.ibCamera)
        (latestDialog() as ChooseAvatarDialog).findViewById<Button>(R.id.btPositive).performClick()
        main.pickAndCrop(40, 20)

        main.tap(R.id.btSave)
        waitUntil { main.screen() is SettingFragment }
        // The radio choices are stored as codes: female as 女, and rbHasExist as y in kid.
        assertEquals("新名字" to "女", user.nick to user.sex)
        assertEquals("y" to "1990-01-02", user.kid to user.birth)
        assertEquals("油皮，爱防晒", user.intro)
        assertSquarePhoto(user)

        // Reopening the form checks that every field is filled back from the saved user.
        main.tap(R.id.tvModifyProfile)
        waitUntil { main.screen() is EditProfileFragment && main.text(R.id.etNickName) == "新名字" }
        assertTrue(main.view<RadioButton>(R.id.rbFemale).isChecked && main.view<RadioButton>(R.id.rbHasExist).isChecked)
        assertEquals("1990-01-02", main.text(R.id.etAge))
        assertEquals("油皮，爱防晒", main.text(R.id.etIntro))
    }

    @Test
    fun aTakenNicknameIsRefusedOnSaveAndTheDeleteChoiceClearsThePhoto() {
        // The user starts with an image name, so the delete choice has something to clear.
        val user = signIn("13710000002", "改名用户").apply { image = "old.jpg" }
        val main = openProfileTab()
        main.tap(R.id.tvEditInfo)
        waitUntil { main.screen() is EditProfileFragment && main.text(R.id.etNickName) == "改名用户" }
        main.type(R.id.etNickName, "小美")
        main.tap(R.id.btSave)
        // Saving with a taken name shows a toast, leaves the form open and keeps the old nick.
        waitUntil { toast() == "昵称已被使用" }
        assertTrue(main.screen() is EditProfileFragment)
        assertEquals("改名用户", user.nick)

        main.tap(R.id.ibCamera)
        (latestDialog() as ChooseAvatarDialog).apply {
            findViewById<RadioButton>(R.id.rbDelete).performClick()
            findViewById<Button>(R.id.btPositive).performClick()
        }
        waitUntil { user.image == "" }
    }

    @Test
    fun settingsShowTheVersionAndSaveEachNotificationSwitch() {
        val user = signIn("13710000003", "设置用户")
        val main = openSettings()
        // The wait covers the version lookup; with the latest version equal to the current one,
        // the upgrade button is disabled.
        waitUntil { main.text(R.id.tvLastedVersion) == "最新版本 1.0.0" }
        assertEquals("当前版本 1.0.0", main.text(R.id.tvCurrentVersion))
        assertFalse(main.view<Button>(R.id.btUpgrade).isEnabled)

        main.tap(R.id.tvNotiSettings)
        waitUntil { latestDialog() is NotiSettingDialog }
        val dialog = latestDialog() as NotiSettingDialog
        // The switches start on; each tap stores 0 under its own key, while an untouched key such
        // as follow keeps 1.
        assertTrue(dialog.findViewById<ToggleButton>(R.id.tbComment).isChecked)
        dialog.findViewById<ToggleButton>(R.id.tbComment).performClick()
        waitUntil { user.alarms["comment"] == 0 }
        dialog.findViewById<ToggleButton>(R.id.tbEvent).performClick()
        waitUntil { user.alarms["event"] == 0 }
        assertEquals(1, user.alarms["follow"])

        // After reopening, the checks read the toggles of the dialog held from before, and the
        // stored 0 for comment must remain.
        dialog.dismiss()
        main.tap(R.id.tvNotiSettings)
        waitUntil { (latestDialog() as NotiSettingDialog).isShowing }
        assertFalse(dialog.findViewById<ToggleButton>(R.id.tbComment).isChecked)
        assertTrue(dialog.findViewById<ToggleButton>(R.id.tbFollow).isChecked)
        assertEquals(0, user.alarms["comment"])
    }

    @Test
    fun aBlockedUserIsListedUnderPrivacyAndUnblocked() {
        val user = signIn("13710000004", "拉黑用户")
        val other = store.users.values.first { it.nick == "小美" }
        // One block mark from the signed-in user to 小美 gives the blacklist exactly one row.
        store.marks += Mark(store.next(), "block_user", user.id, other.id)
        val main = openSettings()
        main.tap(R.id.tvPrivacySetting)
        // Any screen other than settings means the privacy screen has opened.
        waitUntil { main.screen() !is SettingFragment }
        main.tap(R.id.blacklistLayout)
        waitUntil { main.screen() is UserBlockFragment && main.view<RecyclerView>(R.id.rvUser).childCount == 1 }
        val row = main.view<RecyclerView>(R.id.rvUser).getChildAt(0)
        assertEquals("小美", row.findViewById<TextView>(R.id.tvNickName).text)

        // performClick returns true only when a click listener ran, so the unlock button must have
        // one.
        assertTrue(row.findViewById<Button>(R.id.btUnlock).performClick())
        waitUntil { main.view<RecyclerView>(R.id.rvUser).adapter!!.itemCount == 0 }
        assertFalse(store.has("block_user", user.id, other.id))
    }

    @Test
    fun loggingOutEndsTheSession() {
        signIn("13710000005", "退出用户")
        // The token is kept before logging out, so its removal from the store can be checked.
        val token = appCache.getUser()!!.token
        val main = openSettings()
        main.tap(R.id.tvLogOut)
        waitUntil { appCache.getUser() == null }
        assertNull(store.tokens[token])
    }

    @Test
    fun notificationsListTheUsersNotesAndLoadTheNextPage() {
        val user = signIn("13710000006", "通知用户")
        // Fifteen notes for this user: the first page shows ten, and scrolling loads the other
        // five.
        repeat(15) { store.notes += Note(store.next(), user.id, 1, 0, "新的关注", "第${it + 1}条") }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.screen() != null }
        main.tap(R.id.notiLayout)
        waitUntil { main.screen() is NotificationFragment && main.view<RecyclerView>(R.id.rvNoti).adapter!!.itemCount == 10 }
        // The count label only has to contain 15, not equal it.
        assertTrue(main.text(R.id.tvNumberNoti).contains("15"))

        val list = main.view<RecyclerView>(R.id.rvNoti)
        // Scrolling to the last loaded row and then far past it reaches the end of the list, which
        // asks for the next page.
        list.scrollToPosition(9)
        list.scrollBy(0, 10_000)
        waitUntil { list.adapter!!.itemCount == 15 }
    }

    @Test
    fun aCancelledAccountCannotSignInAgain() {
        val user = signIn("13710000007", "注销用户")
        val main = openSettings()
        main.tap(R.id.tvToLeave)
        waitUntil { main.screen() is CancelAccountFragment }
        assertEquals("手机号 13710000007", main.text(R.id.tvPhone))

        main.tap(R.id.btGetScore)
        // The code is read from the store's SMS record once it is sent, and the button stays
        // disabled while the resend waits.
        waitUntil { store.smsCodes["13710000007"] != null && !main.view<View>(R.id.btGetScore).isEnabled }
        val code = store.smsCodes["13710000007"]!!
        // A code that differs from the sent one shows an info dialog and keeps the user on this
        // screen.
        main.type(R.id.etCode, wrongCode(code))
        main.tap(R.id.btNext)
        waitUntil { latestDialog() is AppInfoDialog && latestDialog()!!.isShowing }
        assertEquals("验证码错误", latestDialog()!!.findViewById<TextView>(R.id.tvMessage).text.toString())
        assertTrue(main.screen() is CancelAccountFragment)

        main.type(R.id.etCode, code)
        main.tap(R.id.btNext)
        waitUntil { main.screen() is ReasonCancelFragment }
        // A padded three-character reason leaves submit disabled, while a longer reason enables
        // it.
        main.type(R.id.etReason, " ab ")
        assertFalse(main.view<Button>(R.id.btSubmit).isEnabled)
        main.type(R.id.etReason, "不再使用了")
        main.tap(R.id.btSubmit)
        // Submitting removes the user from the store and clears the local session.
        waitUntil { !store.users.containsKey(user.id) && appCache.getUser() == null }
        // Signing in with this account's phone and password must now fail with ApiException.
        assertThrows(ApiException::class.java) { auth.loginPassword("86", "13710000007", "test1234") }
        // 我的 asks to sign in again
        main.viewBottomMenu.getTabAt(0)!!.select()
        main.viewBottomMenu.getTabAt(3)!!.select()
        assertEquals(LoginPhoneActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
