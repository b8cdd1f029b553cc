/*
 * Holds a block_user list of User entries, which is empty by default.
 */
package com.app.youzhuang.models

class UserBlock {
    val block_user: List<User> = mutableListOf()
}
