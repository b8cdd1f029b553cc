package com.app.youzhuang.annotations

/**
 * Annotation for configuring [ActionBar].
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ActionBarOptions(
        val visible: Boolean = true,
        val title: Int = 0,
        val icon: Int = 0,
        val back: Boolean = true,
        val save: Boolean = false,
        val backgroundColor: String = "#FF5F5F",
        val visibleHome: Boolean = true,
        val visibleCancel: Boolean = false,
        val visibleNoti: Boolean = false
)
