/*
 * Region node holding a name, nested city nodes and plain area names.
 */
package com.app.youzhuang.models

data class Address(val name: String, val city: ArrayList<Address>, val area: ArrayList<String>)
