/*
 * Routes activity results to handlers kept per request code. A caller registers a function on
 * resultLife before starting the other activity. When onActivityResult arrives, the activity
 * passes the result to ResultLifecycle, which runs the handler for that code and then drops it.
 */
package android.support.core.base

import android.content.Intent
import android.support.core.functional.Dispatcher
import android.util.SparseArray
import androidx.appcompat.app.AppCompatActivity

/**
 * Keeps one result handler per request code until its result arrives.
 */
class ResultLifecycle {
    private val mHandlers = SparseArray<(Int, Intent?) -> Unit>()

    fun onActivityResult(requestCode: Int, function: (resultCode: Int, data: Intent?) -> Unit) {
        mHandlers.put(requestCode, function)
    }

    fun handle(requestCode: Int, resultCode: Int, data: Intent?) {
        val handler = mHandlers.get(requestCode) ?: return
        // The handler is removed before it runs, so each one fires at most once. A handler can
        // also register a new handler for the same code.
        mHandlers.remove(requestCode)
        handler(resultCode, data)
    }
}

abstract class BaseActivity : AppCompatActivity(), Dispatcher {
    val resultLife = ResultLifecycle()

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultLife.handle(requestCode, resultCode, data)
    }
}
