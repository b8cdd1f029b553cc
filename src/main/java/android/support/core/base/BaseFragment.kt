package android.support.core.base

import android.support.core.functional.Dispatcher
import android.support.core.functional.Navigable
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

abstract class BaseFragment : Fragment(), Navigable, Dispatcher {
    /**
     * Cleared for each new view, so onNewArguments runs once per view and not on every resume.
     */
    private var mArgumentsDelivered = false

    override fun getNavigator(): NavController = NavHostFragment.findNavController(this)

    /**
     * Each new view is set up in this order: initView finds and prepares the views, observeData
     * binds the view model's results, setListener wires the clicks, and loadData asks for data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mArgumentsDelivered = false
        initView()
        observeData()
        setListener()
        loadData()
    }

    open fun initView() {}

    open fun observeData() {}

    open fun setListener() {}

    open fun loadData() {}

    /** Gets the arguments once for each new view, on its first resume, after onFragmentStarted. */
    open fun onNewArguments(args: Bundle) {}

    /** Called each time this screen comes to the front. */
    open fun onFragmentStarted() {}

    open fun onFragmentResumed() {}

    open fun onFragmentPaused() {}

    override fun onResume() {
        super.onResume()
        onFragmentStarted()
        // The flag is set before the call, so a resume started from inside onNewArguments does not
        // deliver again.
        if (!mArgumentsDelivered) {
            mArgumentsDelivered = true
            arguments?.let { onNewArguments(it) }
        }
        onFragmentResumed()
    }

    /** Back while this screen shows: false when the screen took the press itself, true to go back as usual. */
    open fun onBackPressed(): Boolean = true

    /**
     * Starts enabled; while this fragment's screen is hidden, every press goes straight on to the
     * next handler.
     */
    private val mBackCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // A visible screen that returns false keeps the press; nothing else sees it.
            if (isVisible && !onBackPressed()) return
            // Disabled while the press is sent again, so the dispatcher passes it to the next
            // handler instead of back to this one, then enabled again for the next press.
            isEnabled = false
            requireActivity().onBackPressedDispatcher.onBackPressed()
            isEnabled = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as owner, so it only runs while the fragment is started
        // and is dropped when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, mBackCallback)
    }

    override fun onPause() {
        super.onPause()
        onFragmentPaused()
    }
}
