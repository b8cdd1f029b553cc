package com.app.youzhuang.annotations

/**
 * Shows or hides the main screen's bottom menu while the annotated screen is in front.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class MainBottomBarOption(val visible: Boolean = true)
