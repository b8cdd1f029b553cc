/*
 * Lists three skin types, each with a numeric id and a label.
 */
package com.app.youzhuang.models

enum class SkinType(val id: Int, val nameSkin: String) {
    DRY(1, "干性"),
    LIGHT(2, "油性"),
    NEUTRAL(3, "敏感性");

    companion object {
        private val map = SkinType.values().associateBy(SkinType::id)
        /**
         * Returns null when no entry has the given id, for example 4.
         */
        fun fromInt(type: Int) = map[type]
    }

}
