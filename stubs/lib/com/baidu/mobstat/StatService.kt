// Stand-in for the Baidu Mobile Statistics SDK (com.baidu.mobstat), which is not served here.
// Only the methods the app calls; they do nothing.
package com.baidu.mobstat

import android.content.Context

object StatService {
    @JvmStatic
    fun onPageStart(context: Context?, pageName: String?) {}

    @JvmStatic
    fun onPageEnd(context: Context?, pageName: String?) {}
}
