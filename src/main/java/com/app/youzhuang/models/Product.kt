/*
 * Adds no members: it makes AProduct concrete and Serializable.
 */
package com.app.youzhuang.models

import java.io.Serializable

class Product:AProduct(), Serializable {
}
