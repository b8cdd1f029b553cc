/*
 * Collection of live events, marked for singleton injection, that screens post to and observe to
 * pass topic, product, image, profile and community changes.
 */
package com.app.youzhuang.app

import android.support.core.di.Inject
import android.support.core.event.SingleLiveEvent
import com.app.youzhuang.models.Product

@Inject(singleton = true)
class AppEvent {

    val refreshTopic = SingleLiveEvent<ArrayList<String>>()
    val refreshProduct = SingleLiveEvent<Product>()
    val refreshImage = SingleLiveEvent<ArrayList<String>>()
    /**
     * Void events carry no payload and act only as a signal.
     */
    val refreshProfile = SingleLiveEvent<Void>()
    val closeSearchProduct = SingleLiveEvent<Boolean>()
    val deleteCommunity = SingleLiveEvent<Int>()
    val refreshFollowerNumber = SingleLiveEvent<Int>()
    val refreshCommunityCollection = SingleLiveEvent<Void>()
}
