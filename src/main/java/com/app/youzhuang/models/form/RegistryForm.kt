/*
 * Holds registration data as mutable properties with defaults, so an empty form can be built and
 * filled field by field. It extends Submitter and is Serializable. Each picked image (photo,
 * avatar, licenseFront, licenseBack) is a Uri kept beside a String counterpart.
 */
package com.app.youzhuang.models.form

import android.net.Uri
import android.support.core.helpers.Submitter

import java.io.Serializable

/**
 * userTypeId and paymentType start at 1, and all other fields start empty or null.
 */
class RegistryForm(
    var firstName: String = "",
    var lastName: String = "",
    var birthday: String = "",
    var username: String = "",
    var email: String = "",
    var phone: String = "",
    var password: String = "",
    var userTypeId: Int = 1,
    var monthlyFee: String = "",
    var videoCallFee: String = "",
    //可接受上传多张
    var photo: List<Uri>? = null,
    var photoStringList: List<String>? = null,
    //avatar
    var avatar: Uri? = null,
    var avatarString: String? = null,
    var paymentType: Int = 1,
    var account: String = "",
    var name: String = "",
    var routingNumber: String = "",
    var remove_avatar_ids: String = "",
    var licenseFront: Uri? = null,
    var licenseFrontString: String? = null,
    var licenseBack: Uri? = null,
    var licenseBackString: String? = null,
    var postAdsFee: String = "",
    var massMessageFee: String = ""
) : Submitter<RegistryForm>(), Serializable
