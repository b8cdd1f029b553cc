/*
 * Describes an ingredient by name with like and review counts, plus fixed sample data.
 */
package com.app.youzhuang.models

import java.io.Serializable

/**
 * Being Serializable, instances can go through Java object serialization.
 */
data class Ingredient(val name: String, val countLike: Int, val countReview: Int) : Serializable {

    companion object {

        /**
         * Each call builds a new mutable list of three entries; the last two are identical.
         */
        fun mocks(): MutableList<Ingredient> {
            val ingredients: MutableList<Ingredient> = mutableListOf()

            ingredients.add(Ingredient("二裂酵母发酵产物溶胞物", 1057, 320))
            ingredients.add(Ingredient("羟丙基四氢吡喃三醇", 1057, 320))
            ingredients.add(Ingredient("羟丙基四氢吡喃三醇", 1057, 320))

            return ingredients
        }

    }
}
