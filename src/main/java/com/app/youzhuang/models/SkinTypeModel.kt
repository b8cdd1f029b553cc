/*
 * Pairs a skin type id with a name; mocks builds a fixed list with the same ids and labels as
 * SkinType.
 */
package com.app.youzhuang.models

data class SkinTypeModel(
    var id: Int = 0,
    var name: String = ""
){
    companion object{
        /**
         * Builds a new list on each call, so changes made by one caller don't reach another.
         */
        fun mocks():ArrayList<SkinTypeModel>{
            val listSkinTypes = arrayListOf<SkinTypeModel>()
            listSkinTypes.add(SkinTypeModel(1, "干性"))
            listSkinTypes.add(SkinTypeModel(2, "油性"))
            listSkinTypes.add(SkinTypeModel(3, "敏感性"))
            return listSkinTypes
        }
    }
}
