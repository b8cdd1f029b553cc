// Stand-in for the Baidu Mobile Statistics SDK (com.baidu.mtjstatsdk), which is not served here.
// Only the methods the app calls; they do nothing.
package com.baidu.mtjstatsdk

import android.content.Context

object StatSDKService {
    @JvmStatic
    fun onPageStart(context: Context?, pageName: String?, appKey: String?) {}

    @JvmStatic
    fun onPageEnd(context: Context?, pageName: String?, appKey: String?) {}
}
