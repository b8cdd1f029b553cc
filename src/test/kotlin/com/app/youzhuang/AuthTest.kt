/*
 * Drives the sign-up, sign-in, password-reset and agreement screens under Robolectric against the
 * stub server. It then checks each result on screen and in the stub's `store` and the app's
 * `appCache`. Small extension helpers type into fields, optionally firing an editor action, and
 * tap views only after asserting they are enabled. Another helper returns the register activity
 * together with its current navigation destination. Steps that depend on a server answer go
 * through `waitUntil`, with a condition on views or on `store`. Tests that end signed in call
 * `appCache.logout()` last, so a later test does not start as that user.
 */
package com.app.youzhuang

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.isPhone
import com.app.youzhuang.extensions.isValidNickName
import com.app.youzhuang.extensions.isValidPassword
import com.app.youzhuang.views.activity.LoginPhoneActivity
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.activity.RegisterActivity
import com.app.youzhuang.views.activity.ResetPasswordActivity
import com.app.youzhuang.views.fragment.register.InfoLoginFragment
import com.app.youzhuang.views.fragment.register.InfoProfileFragment
import com.app.youzhuang.views.fragment.register.InfoSkinFragment
import com.app.youzhuang.views.dialogs.ChooseYearDialog
import com.app.youzhuang.models.form.RegisterForm
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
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

/**
 * `store` and `appCache` are not reset between tests here. Tests that sign in log out at the end,
 * and tests that count users take the count before they act.
 */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    @Before
    fun setUp() {
        // Runs ahead of every test, before the first activity in it is built.
        TestServer.point()
    }

    /**
     * Sets the text and, when `action` is given, passes it to `onEditorAction`, as the keyboard's
     * action key would. `apply` returns the EditText itself, so a caller can chain on the field,
     * as the focus-loss call below does.
     */
    private fun FragmentActivity.type(id: Int, text: String, action: Int? = null) =
        findViewById<EditText>(id).apply { setText(text); action?.let { onEditorAction(it) } }

    /**
     * Fails the test if the view is disabled or if `performClick` returns false, which happens
     * when no click listener is attached. A tap can therefore never quietly do nothing.
     */
    private fun FragmentActivity.tap(id: Int) = findViewById<TextView>(id).let {
        assertTrue(it.isEnabled)
        assertTrue(it.performClick())
    }

    /**
     * `setup()` takes the activity through create, start and resume. The fragment returned is the
     * primary navigation fragment of the register nav host's child manager, which is the
     * destination on show. `!!` fails at once if the host or the destination is missing.
     */
    private fun registerScreen(): Pair<FragmentActivity, Fragment> {
        val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val host = activity.supportFragmentManager.findFragmentById(R.id.hostRegisterFragment)!!
        return activity to host.childFragmentManager.primaryNavigationFragment!!
    }

    /** Fills the first sign-up step up to the code: phone checked, code sent, nickname checked, password. */
    private fun FragmentActivity.fillSignUp(phone: String, nick: String) {
        // The phone's editor action starts the check that later enables send. The code exists in
        // `store.smsCodes` only after the send, and the send button turning off again marks the
        // request as answered. The code field is left empty for the caller.
        type(R.id.etPhone, phone, EditorInfo.IME_ACTION_NEXT)
        waitUntil { findViewById<Button>(R.id.btSendCode).isEnabled }
        tap(R.id.btSendCode)
        waitUntil { store.smsCodes[phone] != null && !findViewById<Button>(R.id.btSendCode).isEnabled }
        type(R.id.etNickname, nick, EditorInfo.IME_ACTION_DONE)
        // The nickname state text shows for a free nickname and for a taken one alike, so callers
        // compare its text.
        waitUntil { findViewById<TextView>(R.id.tvStateNickName).visibility == android.view.View.VISIBLE }
        type(R.id.etPassword, "abcd1234", EditorInfo.IME_ACTION_NEXT)
        // No code has been typed, so next stays off until the caller types one.
        findViewById<CheckBox>(R.id.cbEntireAgreement).isChecked = true
    }

    @Test
    fun aNewUserRegistersWithAnSmsCodeAndIsSignedIn() {
        val (activity, _) = registerScreen()
        // next on a number too short sends nothing; the number's later focus loss still checks it
        activity.type(R.id.etPhone, "1390000", EditorInfo.IME_ACTION_NEXT)
        // The focus listener is called by hand with `hasFocus = false`. The full 11-digit number
        // then enables send with no editor action.
        activity.type(R.id.etPhone, "13900000001").let { it.onFocusChangeListener.onFocusChange(it, false) }
        waitUntil { activity.findViewById<Button>(R.id.btSendCode).isEnabled }
        activity.fillSignUp("13900000001", "新用户一号")
        assertEquals("该昵称可以使用", activity.findViewById<TextView>(R.id.tvStateNickName).text)
        // Everything but the code is filled and checked, and next is still off.
        assertFalse(activity.findViewById<Button>(R.id.btNext).isEnabled)
        // Typing the code the stub recorded for this phone is what turns next on.
        activity.type(R.id.etCode, store.smsCodes["13900000001"]!!)
        assertTrue(activity.findViewById<Button>(R.id.btNext).isEnabled)
        // a phone or nickname other than the one checked turns next off until it is back
        activity.type(R.id.etPhone, "13900000009")
        assertFalse(activity.findViewById<Button>(R.id.btNext).isEnabled)
        activity.type(R.id.etPhone, "13900000001")
        activity.type(R.id.etNickname, "新用户一号改")
        assertFalse(activity.findViewById<Button>(R.id.btNext).isEnabled)
        activity.type(R.id.etNickname, "新用户一号")
        activity.tap(R.id.btNext)

        // `nextStartedActivity` removes the intent it returns, so the class check runs inside the
        // condition on the first non-null intent. A later call would see null.
        waitUntil { shadowOf(activity).nextStartedActivity?.also {
            assertEquals(MainActivity::class.java.name, it.component!!.className)
        } != null }
        // The new account is read back from the stub: the nickname and password typed into the
        // form are what it stored.
        val user = store.userByPhone("13900000001")!!
        assertEquals("新用户一号", user.nick)
        assertEquals("abcd1234", user.password)
        // The token kept in `appCache` maps in `store.tokens` to the new user's id, so the app is
        // signed in as that user.
        assertEquals(user.id, store.tokens[appCache.getUser()!!.token])
        // The last channel record is the registration, with the user id as a string under
        // `mem_No`.
        assertEquals("register", store.channels.last()["type"])
        assertEquals(user.id.toString(), store.channels.last()["mem_No"])
        appCache.logout()
    }

    @Test
    fun aWrongCodeATakenNicknameOrARegisteredPhoneGoNoFurther() {
        val (activity, _) = registerScreen()
        // Taken before acting, because none of the refused attempts below may add a user.
        val users = store.users.size
        // This number already has an account (the sign-in tests use it), so its state text shows
        // and send stays off.
        activity.type(R.id.etPhone, "13800138000", EditorInfo.IME_ACTION_NEXT)
        waitUntil { activity.findViewById<TextView>(R.id.tvStatePhone).visibility == android.view.View.VISIBLE }
        assertFalse(activity.findViewById<Button>(R.id.btSendCode).isEnabled)
        // the refused phone keeps next off, however well the rest is filled
        activity.type(R.id.etNickname, "新用户二号", EditorInfo.IME_ACTION_DONE)
        waitUntil { activity.findViewById<TextView>(R.id.tvStateNickName).visibility == android.view.View.VISIBLE }
        activity.type(R.id.etPassword, "abcd1234", EditorInfo.IME_ACTION_NEXT)
        activity.findViewById<CheckBox>(R.id.cbEntireAgreement).isChecked = true
        activity.type(R.id.etCode, "123456")
        // With the phone refused, a filled nickname, password and agreement plus a six-digit code
        // still leave next off.
        assertFalse(activity.findViewById<Button>(R.id.btNext).isEnabled)

        // Any existing user's nickname serves as a taken one.
        val taken = store.users.values.first().nick
        activity.fillSignUp("13900000002", taken)
        waitUntil { activity.findViewById<TextView>(R.id.tvStateNickName).text == "该昵称不可使用" }
        activity.type(R.id.etCode, store.smsCodes["13900000002"]!!)
        // A valid code does not make up for the taken nickname.
        assertFalse(activity.findViewById<Button>(R.id.btNext).isEnabled)

        activity.type(R.id.etNickname, "新用户二号", EditorInfo.IME_ACTION_DONE)
        waitUntil { activity.findViewById<TextView>(R.id.tvStateNickName).text == "该昵称可以使用" }
        val code = store.smsCodes["13900000002"]!!
        // `wrongCode(code)` gives a code other than the one sent. Next is on, so the tap does
        // reach the server.
        activity.type(R.id.etCode, wrongCode(code))
        activity.tap(R.id.btNext)
        waitUntil { activity.findViewById<TextView>(R.id.tvStateCode).visibility == android.view.View.VISIBLE }
        // The refused code leaves the user count as it was and starts no activity.
        assertEquals(users, store.users.size)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theAgreementLinksOpenTheirPages() {
        val (activity, fragment) = registerScreen()
        val terms = activity.findViewById<TextView>(R.id.tvTerms)
        // Pairs the text each ClickableSpan covers with the span itself, in the order `getSpans`
        // returns them. The assertion below fixes that order: the service agreement first, the
        // privacy policy second.
        val spans = (terms.text as Spanned).let { t -> t.getSpans(0, t.length, ClickableSpan::class.java).map { t.subSequence(t.getSpanStart(it), t.getSpanEnd(it)).toString() to it } }
        assertEquals(listOf("《用户服务协议》", "《隐私政策》"), spans.map { it.first })
        val nav = NavHostFragment.findNavController(fragment)
        // Clicks the privacy span directly, then idles the main looper so the navigation it posts
        // runs before the destination is read.
        spans[1].second.onClick(terms)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(R.id.webviewFragment, nav.currentDestination!!.id)
        // The web page gets a single argument keyed by the `Pair` class name: the title string
        // resource paired with the page's URL.
        assertEquals(Pair(R.string.label_policy, "https://site.example/privacy_policy"),
            nav.currentBackStackEntry!!.arguments!!.get(Pair::class.java.name))
    }

    /** Nothing in the app opens these two steps yet; they are reached here through their own show helpers. */
    @Test
    fun theProfileAndSkinStepsFillTheFormTheyPassOn() {
        val (_, first) = registerScreen()
        // The form handed on already holds a nickname. The asserts below show that it reaches the
        // skin step unchanged.
        InfoProfileFragment.show(first as InfoLoginFragment, RegisterForm(mem_Nick = "新用户三号"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val profile = first.parentFragmentManager.primaryNavigationFragment!!.requireView()
        profile.findViewById<EditText>(R.id.etAge).performClick()
        val years = (latestDialog() as ChooseYearDialog).findViewById<RecyclerView>(R.id.rvYear)
        // The dialog's list has no window to lay it out, so it is measured and laid out by hand to
        // create its view holders.
        years.measure(0, 0); years.layout(0, 0, 480, 1600)
        years.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Row 1 stands for the year 99 years before the current one, as read from `Calendar`.
        // Picking it fills the age field with that year and closes the dialog.
        val year = (Calendar.getInstance()[Calendar.YEAR] - 99).toString()
        assertEquals(year, profile.findViewById<EditText>(R.id.etAge).text.toString())
        assertFalse(latestDialog()!!.isShowing)
        profile.findViewById<RadioButton>(R.id.rbMale).performClick()
        profile.findViewById<CheckBox>(R.id.cbHaveChildren).performClick()
        profile.findViewById<Button>(R.id.btNext).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val skin = first.parentFragmentManager.primaryNavigationFragment as InfoSkinFragment
        val form = skin.requireArguments().get(RegisterForm::class.java.name) as RegisterForm
        // The male radio button is stored as "m" and the children checkbox as "y", next to the
        // nickname and the year.
        assertEquals(listOf("新用户三号", year, "m", "y"), listOf(form.mem_Nick, form.mem_Year, form.mem_Sex, form.mem_KidFl))
        val troubles = skin.requireView().findViewById<ViewGroup>(R.id.skinTroubleLayout)
        // Trouble checkboxes are added once the list arrives from the server, one per entry in the
        // stub's seed.
        waitUntil { troubles.childCount > 0 }
        assertEquals(store.seed.skinTroubles.size(), troubles.childCount)
        val next = skin.requireView().findViewById<Button>(R.id.btNext)
        (skin.requireView().findViewById<ViewGroup>(R.id.skinTypeLayout).getChildAt(0) as RadioButton).performClick()
        // A skin type alone keeps next off. Ticking one trouble as well turns it on.
        assertFalse(next.isEnabled)
        (troubles.getChildAt(0) as CheckBox).performClick()
        assertTrue(next.isEnabled)
    }

    private fun loginScreen() = Robolectric.buildActivity(LoginPhoneActivity::class.java).setup().get()

    @Test
    fun signingInWithThePasswordKeepsTheUserAndSendsItsToken() {
        val activity = loginScreen()
        activity.type(R.id.etPhone, "13800138000")
        activity.type(R.id.etPassword, "wrong-pass")
        activity.tap(R.id.btLogin)
        // A wrong password shows the server's message as a toast and leaves no user in `appCache`.
        waitUntil { toast() == "密码错误" }
        assertNull(appCache.getUser())

        activity.type(R.id.etPassword, "test1234")
        activity.tap(R.id.btLogin)
        // A successful sign-in finishes the login screen.
        waitUntil { activity.isFinishing }
        val user = store.userByPhone("13800138000")!!
        assertEquals(user.id, store.tokens[appCache.getUser()!!.token])
        // The login channel record carries the phone under `user_id` and the numeric id under
        // `mem_No`.
        assertEquals(listOf("login", user.phone, user.id.toString()), store.channels.last().let { listOf(it["type"], it["user_id"], it["mem_No"]) })
        // later calls go out with the token
        assertEquals(user.nick, auth.getProfile()!!.userInfo!!.username)
        appCache.logout()
    }

    @Test
    fun signingInWithAnSmsCode() {
        val activity = loginScreen()
        // `tvSwitch` moves the screen to the code form, which is where `btSendCode` and `etCode`
        // are used.
        activity.tap(R.id.tvSwitch)
        activity.type(R.id.etPhone, "13800138000")
        activity.tap(R.id.btSendCode)
        // The send button turning off marks the code as sent, and the code is then read from the
        // stub.
        waitUntil { !activity.findViewById<Button>(R.id.btSendCode).isEnabled }
        val code = store.smsCodes["13800138000"]!!
        activity.type(R.id.etCode, wrongCode(code))
        activity.tap(R.id.btLogin)
        waitUntil { toast() == "验证码错误" }
        assertNull(appCache.getUser())
        activity.type(R.id.etCode, code)
        // With the right code typed, login is on before it is tapped.
        assertTrue(activity.findViewById<Button>(R.id.btLogin).isEnabled)
        activity.tap(R.id.btLogin)
        waitUntil { activity.isFinishing }
        // The stored token leads through `store.tokens` and `store.users` to the account with this
        // phone.
        assertEquals("13800138000", store.users[store.tokens[appCache.getUser()!!.token]]!!.phone)
        appCache.logout()
    }

    @Test
    fun resettingThePasswordMakesTheNewOneWorkAndTheOldOneFail() {
        val activity = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        val phone = "13900000003"
        // The account to reset is made through `auth` directly: a code is requested for the phone
        // and then used to register. The session this leaves is cleared, so the reset runs signed
        // out.
        auth.verifySendSMS("86", phone, false, false)
        auth.register(RegisterForm(mem_Nick = "重置用户", mem_Pw = "oldpass12",
            country = "86", phone = phone, verify_code = store.smsCodes[phone]!!))
        appCache.logout()

        activity.type(R.id.etPhone, phone, EditorInfo.IME_ACTION_DONE)
        activity.tap(R.id.btSendCode)
        waitUntil { !activity.findViewById<Button>(R.id.btSendCode).isEnabled }
        val code = store.smsCodes[phone]!!
        // A wrong code with a valid new password makes the code state show, and the screen stays
        // open.
        activity.type(R.id.etCode, wrongCode(code))
        activity.type(R.id.etPassword, "newpass12", EditorInfo.IME_ACTION_DONE)
        activity.tap(R.id.btReset)
        waitUntil { activity.findViewById<TextView>(R.id.tvStateCode).visibility == android.view.View.VISIBLE }
        assertFalse(activity.isFinishing)

        activity.type(R.id.etCode, code) // the wrong code turned reset off until the code is typed again
        activity.tap(R.id.btReset)
        waitUntil { activity.isFinishing }
        // A successful reset shows this toast and finishes the screen.
        assertEquals("Reset password success", toast())

        // Afterwards the old password is refused with the server's message, and the new one signs
        // in with the same nickname.
        assertEquals("密码错误", assertThrows(ApiException::class.java) { auth.loginPassword("86", phone, "oldpass12") }.message)
        assertEquals("重置用户", auth.loginPassword("86", phone, "newpass12")!!.nickname)
        appCache.logout()
    }

    @Test
    fun passwordNicknameAndPhoneRules() {
        // The password rule as checked here: "abcd1234" and "ABCD123!" pass. Upper case with
        // digits only ("ABCD1234") fails, as do seven characters ("abc1234") and seventeen
        // ("abcdefgh123456789").
        assertTrue("abcd1234".isValidPassword() && "ABCD123!".isValidPassword())
        assertFalse("ABCD1234".isValidPassword() || "abc1234".isValidPassword() || "abcdefgh123456789".isValidPassword())
        // Nicknames of 2 and 12 characters pass; 1 and 13 fail.
        assertTrue("小美".isValidNickName() && "a".repeat(12).isValidNickName())
        assertFalse("a".isValidNickName() || "a".repeat(13).isValidNickName())
        // Eleven digits after "+86" make a phone and six do not. `isPhone` takes a null receiver
        // and returns false for it.
        assertTrue("+8613800138000".isPhone())
        assertFalse("+86138001".isPhone() || null.isPhone())

        val (activity, _) = registerScreen()
        // On screen the same rule drives the password state text. It is shown for "ABCD1234" and
        // hidden for "abcd1234", as INVISIBLE, so it keeps its space.
        activity.type(R.id.etPassword, "ABCD1234", EditorInfo.IME_ACTION_NEXT)
        assertEquals(android.view.View.VISIBLE, activity.findViewById<TextView>(R.id.tvStatePassword).visibility)
        activity.type(R.id.etPassword, "abcd1234", EditorInfo.IME_ACTION_NEXT)
        assertEquals(android.view.View.INVISIBLE, activity.findViewById<TextView>(R.id.tvStatePassword).visibility)
    }

    @Test
    fun theProfileTabWithoutAUserOpensSignIn() {
        appCache.logout()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tab 3 is the profile tab. With no user signed in, selecting it starts the phone sign-in
        // activity instead.
        main.viewBottomMenu.getTabAt(3)!!.select()
        assertEquals(LoginPhoneActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
