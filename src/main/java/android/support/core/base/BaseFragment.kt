package android.support.core.base

import android.support.core.functional.Dispatcher
import android.support.core.functional.Navigable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

abstract class BaseFragment : Fragment(), Navigable, Dispatcher {

    override fun getNavigator(): NavController = NavHostFragment.findNavController(this)

    /**
     * Each new view is set up in this order: initView finds and prepares the views, observeData
     * binds the view model's results, setListener wires the clicks, and loadData asks for data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeData()
        setListener()
        loadData()
    }

    open fun initView() {}

    open fun observeData() {}

    open fun setListener() {}

    open fun loadData() {}

    /** Called each time this screen comes to the front. */
    open fun onFragmentStarted() {}

    open fun onFragmentResumed() {}

    open fun onFragmentPaused() {}

    override fun onResume() {
        super.onResume()
        onFragmentStarted()
        onFragmentResumed()
    }

    override fun onPause() {
        super.onPause()
        onFragmentPaused()
    }
}
