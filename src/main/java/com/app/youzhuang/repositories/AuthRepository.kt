package com.app.youzhuang.repositories

import android.content.Context
import android.net.Uri
import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.buildMultipart
import com.app.youzhuang.extensions.call
import com.app.youzhuang.extensions.callResponse
import com.app.youzhuang.extensions.getFilePath
import com.app.youzhuang.extensions.toImagePart
import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.utils.Utils
import okhttp3.MultipartBody

/**
 * Each method builds its body and runs it through call(); the ones ending in !! throw
 * NullPointerException when call() gives null, so their callers get a value or an exception.
 */
class AuthRepository(
    private val apiService: ApiService,
    private val appCache: AppCache,
    private val context: Context
) : Repository {

    /**
     * Reports how the app was reached: the event (launch, login), the channel and the user, if any.
     */
    fun saveUserChannel(channel: Triple<String, String, String?>) = apiService.saveUserChannel(
        RequestBodyBuilder()
            .put("type", channel.first)
            .put("channel", channel.second)
            .put("user_id", channel.third)
            .build()
    ).call()

    /**
     * Sends this device's id with the push token currently held in AppCache, so it should run
     * after that token is stored.
     */
    fun pushSaveDeviceId() = apiService.pushSaveDeviceId(
        RequestBodyBuilder()
            .put("device_id", Utils.getDeviceID(context))
            .put("push_token", appCache.devicePushToken)
            .put("os", "android")
            .build()
    ).call()

    /**
     * Signs in with country code, phone and password; the user (with its token) is kept in the cache.
     */
    fun loginPassword(country: String, phone: String, password: String) = apiService.login(
        RequestBodyBuilder()
            .put("country", country)
            .put("phone", phone)
            .put("mem_Pw", password)
            .build()
    ).call()?.also { appCache.setUser(it) }

    /**
     * Signs in with country code, phone and SMS code; the user (with its token) is kept in the cache.
     */
    fun userLoginSMS(login: Triple<String, String, String>) = apiService.userLoginSMS(
        RequestBodyBuilder()
            .put("country", login.first)
            .put("phone", login.second)
            .put("verify_code", login.third)
            .build()
    ).call()?.also { appCache.setUser(it) }

    fun getNotiList(page: Int) = apiService.getNotiList(
        RequestBodyBuilder().put("page", page.toString()).build()
    ).call()

    /**
     * The !! makes a null result throw NullPointerException here rather than in the caller.
     */
    fun checkPhone(phone: Pair<String, String>) = apiService.checkPhone(
        RequestBodyBuilder()
            .put("country", phone.first)
            .put("phone", phone.second)
            .build()
    ).call()!!

    fun checkNickName(nickName: String) = apiService.checkNickName(
        RequestBodyBuilder().put("mem_Nick", nickName).build()
    ).call()!!

    /**
     * isMember is true where the phone belongs to an account (sign in, reset password).
     */
    fun verifySendSMS(country: String, phone: String, isMember: Boolean, isChange: Boolean) = apiService.verifySendSMS(
        RequestBodyBuilder()
            .put("country", country)
            .put("phone", phone)
            .put("is_member", isMember.toString())
            .put("is_change", isChange.toString())
            .build()
    ).call()

    /**
     * Booleans go as the strings "true" and "false", as in verifySendSMS.
     */
    fun verifyCheckSms(country: String, phone: String, isMember: Boolean, code: String) = apiService.verifyCheckSms(
        RequestBodyBuilder()
            .put("country", country)
            .put("phone", phone)
            .put("is_member", isMember.toString())
            .put("verify_code", code)
            .build()
    ).call()

    /**
     * Creates the account from the form; the new user (with its token) is kept in the cache.
     */
    fun register(form: RegisterForm) = apiService.register(
        RequestBodyBuilder()
            .put("country", form.country)
            .put("phone", form.phone)
            .put("verify_code", form.verify_code)
            .put("mem_Nick", form.mem_Nick)
            .put("mem_Pw", form.mem_Pw)
            .put("mem_KidFl", form.mem_KidFl)
            .put("mem_Skintype", form.mem_Skintype)
            .put("mem_Skinpu", form.mem_Skinpu)
            .put("mem_Sex", form.mem_Sex)
            .put("mem_Year", form.mem_Year)
            .put("birth", form.birth)
            .build()
    ).call()?.also { appCache.setUser(it) }

    /**
     * Sets a new password for the phone, proved by its SMS code.
     */
    fun setPassword(form: RegisterForm) = apiService.setPassword(
        RequestBodyBuilder()
            .put("country", form.country)
            .put("phone", form.phone)
            .put("verify_code", form.verify_code)
            .put("mem_Pw", form.mem_Pw)
            .build()
    ).call()

    fun getProfile() = apiService.getProfile().call()

    fun getProfileUpdate() = apiService.getProfileUpdate().call()

    fun mypageAlarm() = apiService.mypageAlarm().call()

    /**
     * The !! makes a null result throw NullPointerException here.
     */
    fun checkVersionApp() = apiService.checkVersionApp().call()!!

    fun updateStateAlarm(alarm: Pair<String, Int>) = apiService.updateStateAlarm(
        RequestBodyBuilder()
            .put("type", alarm.first)
            .put("value", alarm.second.toString())
            .build()
    ).call()

    /**
     * Sends the profile fields with the picked image; without one an empty part stands in for it.
     */
    fun updateProfile(form: RegisterForm) = apiService.updateProfile(
        RequestBodyBuilder()
            .put("mem_Nick", form.mem_Nick)
            .put("mem_Sex", form.mem_Sex)
            .put("mem_KidFl", form.mem_KidFl)
            .put("mem_Year", form.mem_Year)
            .put("birth", form.birth)
            .put("mem_Profile", form.mem_Profile)
            .buildMultipart(),
        form.image?.let { context.getFilePath(it)?.toImagePart("file") }
            ?: MultipartBody.Part.createFormData("file", "")
    ).call()

    /**
     * Sends only the shipping fields of the form; the other RegisterForm fields are left out.
     */
    fun updateShippingAddress(form: RegisterForm) = apiService.updateShippingAddress(
        RequestBodyBuilder()
            .put("mem_Addname", form.mem_Addname)
            .put("mem_Hp", form.mem_Hp)
            .put("mem_Zipcode", form.mem_Zipcode)
            .put("mem_Addr", form.mem_Addr)
            .put("mem_Addrsub", form.mem_Addrsub)
            .build()
    ).call()

    fun getMyShippingAddress() = apiService.getMyShippingAddress().call()

    /**
     * Only mem_Profile is sent; updateProfile sends the same field together with the other profile
     * fields.
     */
    fun updateIntro(about: String) = apiService.updateIntro(
        RequestBodyBuilder().put("mem_Profile", about).build()
    ).call()

    /**
     * Throws NullPointerException when the uri has no file path, before any request is made.
     */
    fun updateImageProfile(uri: Uri) = apiService.updateImageProfile(
        context.getFilePath(uri)?.toImagePart("file")!!
    ).call()

    fun deleteImageProfile() = apiService.deleteImageProfile().call()

    fun mypagePoint() = apiService.mypagePoint().call()

    /**
     * lastId is the id of the last product shown; null asks for the first page.
     */
    fun productScrapList(lastId: Int?) = apiService.productScrapList(
        RequestBodyBuilder().put("last_id", lastId?.toString()).build()
    ).call()

    fun myPageFollowList(page: Int) = apiService.myPageFollowList(
        RequestBodyBuilder().put("page", page.toString()).build()
    ).call()

    /**
     * The pair is (position in the list, follow id); the position is returned for the list to update.
     */
    fun myPageDelFollow(follow: Pair<Int, Int>): Int {
        // The position is returned only after call() returns, so when the request throws, no
        // position reaches the list.
        apiService.myPageDelFollow(RequestBodyBuilder().put("foll_No", follow.second.toString()).build()).call()
        return follow.first
    }

    fun myPageAddFollow(follow: Pair<Int, Int>): Int {
        // Same contract as myPageDelFollow: the position comes back only once the request has gone
        // through.
        apiService.myPageAddFollow(RequestBodyBuilder().put("foll_No", follow.second.toString()).build()).call()
        return follow.first
    }

    fun dailyCheckIn() = apiService.dailyCheckIn().callResponse()

    /**
     * The !! makes a null result throw NullPointerException here.
     */
    fun checkInGetStatus() = apiService.checkInGetStatus().call()!!

    /** Deletes the account on the server, then forgets the user here, as logout does. */
    fun cancelAccount(reason: String) = apiService.cancelAccount(
        RequestBodyBuilder().put("reason", reason).build()
    ).call().also { appCache.logout() }

    /** Ends the session on the server, then forgets the user here. */
    fun logout() = apiService.logout().call().also { appCache.logout() }

    /**
     * The !! makes a null result throw NullPointerException here.
     */
    fun getBlockUser() = apiService.getBlockUser().call()!!

    /**
     * The pair is (position in the list, user id); the position is returned for the list to update.
     */
    fun removeBlockUser(block: Pair<Int, Int>): Int {
        // The position is returned only after the request returns.
        apiService.removeBlockUser(RequestBodyBuilder().put("user_idx", block.second.toString()).build()).call()
        return block.first
    }
}
