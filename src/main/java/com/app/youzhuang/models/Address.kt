package com.app.youzhuang.models

import java.util.ArrayList

/**
 * Recursive shape: each entry's city list holds nested Address values, and area holds leaf names.
 */
data class Address(val name: String, val city: ArrayList<Address>, val area: ArrayList<String>)
