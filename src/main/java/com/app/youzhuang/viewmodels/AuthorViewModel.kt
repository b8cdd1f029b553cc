package com.app.youzhuang.viewmodels

import android.net.Uri
import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map
import android.support.core.helpers.Submitter

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.repositories.HomeRepository

/**
 * Each request pairs a SingleLiveEvent trigger with a mapped result. Posting to the trigger runs
 * the repository call inside map, and screens observe the paired Success value.
 */
class AuthorViewModel(authRepository: AuthRepository, homeRepository: HomeRepository, appCache: AppCache) : AppViewModel() {
    val user = appCache.userLive

    // login
    val loginPassword = SingleLiveEvent<Triple<String, String, String>>()
    /**
     * The Triple's fields go to loginPassword in order (first, second, third), so callers must
     * build it in the same order.
     */
    val loginSuccess = loginPassword.map { authRepository.loginPassword(it.first, it.second, it.third) }

    // userLogin
    val userLoginSMS = SingleLiveEvent<Triple<String, String, String>>()
    val userLoginSMSSuccess = userLoginSMS.map { authRepository.userLoginSMS(it) }

    // get list noti
    val getNotiList = SingleLiveEvent<Int>()
    /**
     * The Int is passed straight to getNotiList. This map takes refreshLoading, unlike the plain
     * map calls, so it drives the refresh indicator rather than the default one.
     */
    val getNotiListSuccess = getNotiList.map(refreshLoading) { authRepository.getNotiList(it) }

    // register
    // verify phone
    val checkPhone = SingleLiveEvent<Pair<String, String>>()
    val checkPhoneSuccess = checkPhone.map { authRepository.checkPhone(it) }

    // check nick name
    val checkNickName = SingleLiveEvent<String>()
    val checkNickNameSuccess = checkNickName.map { authRepository.checkNickName(it) }

    // verify phone when register
    val verifySendSMS = SingleLiveEvent<Triple<String, String, Pair<Boolean, Boolean>>>()
    /**
     * The inner Pair is unpacked into the third and fourth arguments, giving four positional
     * values from one event.
     */
    val verifySendSMSSuccess = verifySendSMS.map { authRepository.verifySendSMS(it.first, it.second, it.third.first, it.third.second) }

    // verify check sms
    val verifyCheckSms = SingleLiveEvent<Triple<String, String, Pair<Boolean, String>>>()
    val verifyCheckSmsSuccess = verifyCheckSms.map { authRepository.verifyCheckSms(it.first, it.second, it.third.first, it.third.second) }

    // register 2
    val skinTrouble = SingleLiveEvent<Void>()
    val skinTroubleSuccess = skinTrouble.map { homeRepository.skinTrouble() }

    /**
     * The form itself is the trigger, and its fields are read when it emits. Each flow below uses
     * its own RegisterForm instance, so register, reset, profile and address fields never share
     * state.
     */
    val registerForm = RegisterForm()
    /**
     * The whole form goes to the repository, which sends the fields the screens set (mem_Nick,
     * mem_Pw, phone, verify_code, skin fields...).
     */
    val registerSuccess = registerForm.map { authRepository.register(it) }

    // setPassword
    val resetForm = RegisterForm()
    val setPasswordSuccess = resetForm.map { authRepository.setPassword(it) }

    // get profile
    val getProfile = SingleLiveEvent<Void>()
    val getProfileSuccess = getProfile.map { authRepository.getProfile() }

    // get profile update
    val getProfileUpdate = SingleLiveEvent<Void>()
    /**
     * This calls the same getProfile as getProfileSuccess. A separate trigger means observers of
     * one result are not fed by requests made for the other.
     */
    val getProfileUpdateSuccess = getProfileUpdate.map { authRepository.getProfile() }

    // mypage alarm
    val mypageAlarm = SingleLiveEvent<Void>()
    val mypageAlarmSuccess = mypageAlarm.map { authRepository.mypageAlarm() }

    // check version app
    val checkVersionApp = SingleLiveEvent<Void>()
    val checkVersionAppSuccess = checkVersionApp.map { authRepository.checkVersionApp() }

    // update state alarm
    val updateStateAlarm = SingleLiveEvent<Pair<String, Int>>()
    val updateStateAlarmSuccess = updateStateAlarm.map { authRepository.updateStateAlarm(it) }

    // update Profile
    val updateProfileForm = RegisterForm()
    /**
     * The whole form goes to the repository, which picks the profile fields and the image.
     */
    val updateProfileSuccess = updateProfileForm.map { authRepository.updateProfile(it) }

    // update address
    val updateAddressForm = RegisterForm()
    /**
     * The whole form goes to the repository, which sends the five address fields.
     */
    val updateAddressSuccess = updateAddressForm.map { authRepository.updateShippingAddress(it) }

    // get address ship
    val getMyShippingAddress = SingleLiveEvent<Void>()
    val getMyShippingAddressSuccess = getMyShippingAddress.map { authRepository.getMyShippingAddress() }

    // updateIntro
    val updateIntro = SingleLiveEvent<String>()
    val updateIntroSuccess = updateIntro.map { authRepository.updateIntro(it) }

    // updateImageProfile
    val updateImageProfile = SingleLiveEvent<Uri>()
    val updateImageProfileSuccess = updateImageProfile.map { authRepository.updateImageProfile(it) }

    // deleteImageProfile
    val deleteImageProfile = SingleLiveEvent<Void>()
    val deleteImageProfileSuccess = deleteImageProfile.map { authRepository.deleteImageProfile() }

    // get point
    val mypagePoint = SingleLiveEvent<Void>()
    val mypagePointSuccess = mypagePoint.map { authRepository.mypagePoint() }

    // product scrap list
    val productScrapList = SingleLiveEvent<Int>()
    /**
     * The Int goes to productScrapList and uses refreshLoading like the other list requests.
     */
    val productScrapListSuccess = productScrapList.map(refreshLoading) { authRepository.productScrapList(it) }

    // my page follow list
    val myPageFollowList = SingleLiveEvent<Int>()
    val myPageFollowListSuccess = myPageFollowList.map(refreshLoading) { authRepository.myPageFollowList(it) }

    // delete follow
    val deleteFollow = SingleLiveEvent<Pair<Int,Int>>()
    val deleteFollowSuccess = deleteFollow.map { authRepository.myPageDelFollow(it) }

    // save follow
    val followSave = SingleLiveEvent<Pair<Int,Int>>()
    val followSaveSuccess = followSave.map { authRepository.myPageAddFollow(it) }

    // Check in
    val dailyCheckIn = SingleLiveEvent<Void>()
    val dailyCheckInSuccess = dailyCheckIn.map { authRepository.dailyCheckIn() }

    val checkInGetStatus = SingleLiveEvent<Void>()
    val checkInGetStatusSuccess = checkInGetStatus.map { authRepository.checkInGetStatus() }

    val saveUserChannel = SingleLiveEvent<Triple<String,String,String?>>()
    val saveUserChannelSuccess = saveUserChannel.map { authRepository.saveUserChannel(it) }

    //cancel Account
    val cancelAccount = SingleLiveEvent<String>()
    val cancelAccountSuccess = cancelAccount.map { authRepository.cancelAccount(it) }

    //blocked users
    val getBlockUser = SingleLiveEvent<Void>()
    /**
     * This has no payload but still uses refreshLoading, like the paged lists.
     */
    val getBlockUserSuccess = getBlockUser.map(refreshLoading) { authRepository.getBlockUser() }

    // log out
    val logOut = SingleLiveEvent<Void>()
    val logOutSuccess = logOut.map { authRepository.logout() }

    /** Sends the update with the form as it is. */
    fun updateProfile(form: RegisterForm) = form.submit { }

    //remove blocked user
    val removeBlockUser = SingleLiveEvent<Pair<Int,Int>>()
    val removeBlockUserSuccess = removeBlockUser.map { authRepository.removeBlockUser(it) }

}
