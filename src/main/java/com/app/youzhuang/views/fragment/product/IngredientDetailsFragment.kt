/*
 * Shows one product's image, name, volume and price from the DProduct in the fragment's arguments,
 * then asks ProductViewModel for the product's ingredients and lists them through
 * IngredientProductAdapter. Clicking an ingredient posts its id to the view model, and the
 * matching success result opens ElementDetailDialog. A button saves a JPEG capture of the whole
 * window to external storage once storage access is granted. mAdapter is created in initView, so
 * setListener and observeData must run after it.
 */
package com.app.youzhuang.views.fragment.product

import android.graphics.Bitmap
import android.os.Environment
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.text.format.DateFormat
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.adapters.IngredientProductAdapter
import com.app.youzhuang.views.dialogs.ElementDetailDialog
import com.app.youzhuang.views.dialogs.GenerateDialog
import com.app.youzhuang.widgets.image.AppImageView
import java.io.File
import java.io.FileOutputStream
import java.util.Date

/**
 * 成分详情
 * */
@LayoutId(R.layout.fragment_ingredient_details)
@ActionBarOptions(back = true, title = R.string.title_ingredient_details, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class IngredientDetailsFragment : AppFragment<ProductViewModel>() {

    private lateinit var mAdapter: IngredientProductAdapter
    /**
     * Cast on first access from the arguments entry keyed by the DProduct class name; a missing
     * entry makes that cast throw.
     */
    private val mProduct: DProduct by lazy { arguments?.get(DProduct::class.java.name) as DProduct }


    /**the generate dialog*/
    private val generateDialog: GenerateDialog by lazy { GenerateDialog(context!!) }
    /**the element detail dialog*/
    private val elementDetailDialog: ElementDetailDialog by lazy { ElementDetailDialog(context!!) }


    override fun initView() {
        super.initView()
        val recyclerView: RecyclerView = requireView().findViewById(R.id.rvElement)
        mAdapter = IngredientProductAdapter(recyclerView)

        // The parts are joined with no separator added, so filePath and fileName must carry their
        // own slashes.
        val imgUrl = "https://api.cosmetics.example" + mProduct.filePath + mProduct.fileName
        requireView().findViewById<AppImageView>(R.id.ivProductImage).setImageUrlHolder(imgUrl, R.drawable.default_product)

        requireView().findViewById<TextView>(R.id.tvProduct).text = mProduct.name
        // For example, a volume "50ml" shows as "50ml/ " followed by the number from formatNumber
        // and the currency suffix.
        requireView().findViewById<TextView>(R.id.tvPrice).text = "${mProduct.volume}/ ${mProduct.price.formatNumber()}元"
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<Button>(R.id.btGenerate).setOnClickListener {
            // The capture runs only inside the permission callback, so it never runs without
            // storage access.
            appPermission.accessStorage {
                takeScreenshot()
            }
        }

        // Setting this value starts the element lookup; its answer comes back through
        // productGetElementInfoSuccess in observeData.
        mAdapter.onItemClickListener = {
            viewModel.productGetElementInfo.value = it.id
        }
    }

    override fun observeData() {
        super.observeData()
        // p!! throws if the success event carries null.
        viewModel.productGetElementsSuccess.observe(this) { p ->
            mAdapter.submitList(p!!.list)
            requireView().findViewById<TextView>(R.id.tvTotal).text = "共 ${p.amount} 种成分"
        }

        viewModel.productGetElementInfoSuccess.observe(this) { e ->
            elementDetailDialog.show(e!!.element)
        }
    }

    override fun loadData() {
        super.loadData()
        // Posting the product id starts the ingredient load whose result the
        // productGetElementsSuccess observer renders.
        viewModel.productGetElements.value = mProduct.id
    }

    internal fun takeScreenshot() {
        val now = Date()
        // The file is named by this date; external storage takes no colons in a name.
        val name = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now)

        try {
            val path = Environment.getExternalStorageDirectory().toString() + "/" + name + ".jpg"
            val rootView = activity!!.window.decorView.rootView
            // The drawing cache is enabled only while the bitmap is copied from it, then turned
            // off again.
            rootView.isDrawingCacheEnabled = true
            val bitmap = Bitmap.createBitmap(rootView.drawingCache)
            rootView.isDrawingCacheEnabled = false


            val imageFile = File(path)

            val outputStream = FileOutputStream(imageFile)

            // Quality 100 gives the largest JPEG output.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.flush()
            outputStream.close()
        } catch (e: Throwable) {
            // Several errors may come out with file handling
            (e as java.lang.Throwable).printStackTrace()
        }

    }

    companion object {
        /**
         * Opens the ingredient details of the given product.
         * */
        fun show(nav: Navigable, product: DProduct) {
            // The product travels in the bundle from toBundle, which is where mProduct reads it
            // back.
            nav.navigate(R.id.ingredientDetailsFragment, product.toBundle())
        }
    }
}
