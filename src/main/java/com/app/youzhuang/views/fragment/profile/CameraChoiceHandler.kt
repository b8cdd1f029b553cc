/*
 * Handles the option picked in the avatar dialog. Choices 0 and 1 get an image from the gallery or
 * the camera and pass its uri to the crop step. The cropped uri is then shown in ivAvatar and
 * stored in updateProfileForm.image, so the next save sends it. Choice 2 fires deleteImageProfile,
 * and any other value does nothing.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.extensions.call

import kotlinx.android.synthetic.main.fragment_edit_profile.*

class CameraChoiceHandler(val outer: EditProfileFragment.CameraClickListener) : (Int) -> Unit {
    override fun invoke(choice: Int) {
        when(choice) {
            0 -> {
                outer.outer.appSettings.openGalleryForImage {uri ->
                    outer.outer.appSettings.openCropImage(uri) {
                        outer.outer.ivAvatar.setImageURI(it)
                        outer.outer.viewModel.updateProfileForm.image = it;
                    }
                }
            }
            1 -> {
                outer.outer.appSettings.openCameraForImage { uri ->
                        outer.outer.appSettings.openCropImage(uri) {
                            outer.outer.ivAvatar.setImageURI(it)
                            outer.outer.viewModel.updateProfileForm.image = it;
                        }
                }
            }
            2 -> {
                outer.outer.viewModel.deleteImageProfile.call()
            }
        }
    }

}
