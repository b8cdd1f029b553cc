/*
 * Shows one product's detail screen. On each resume it sends the product id to ProductViewModel,
 * and the productGetInfoSuccess observer fills the whole screen: text fields, image, skin ratings,
 * feature tints, the ingredient-risk pie chart and the review list. User actions (store toggle,
 * review like, review delete) write ids into view-model inputs. Their success observers then patch
 * the visible rows and counts in place rather than reloading. mPosition and mDeletePosition carry
 * the tapped row from the adapter listeners to those observers, and initView must create
 * commentAdapter and set up the chart before setListener and observeData use them.
 */
package com.app.youzhuang.views.fragment.product

import android.graphics.Color
import android.os.Build
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.PCommentAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.DividerItemDecorator
import com.app.youzhuang.widgets.image.AppImageView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.willy.ratingbar.ScaleRatingBar

@ActionBarOptions(title = R.string.text_product_detail, back = true, visible = true, visibleHome = false)
@LayoutId(R.layout.fragment_product_detail)
@MainBottomBarOption(visible = false)
class ProductFragment : AppFragment<ProductViewModel>() {

    /**
     * Read lazily on first use from the arguments bundle that show builds with toBundle, under the
     * boxed Integer class name as key; if the arguments or the entry are missing, the cast of null
     * to Int throws.
     */
    private val mProductID: Int by lazy {
        arguments?.get(Int::class.javaObjectType.name) as Int
    }

    /**
     * Created once on first use and reused for every delete confirmation.
     */
    val deleteDialog by lazy {
        DeleteDialog(context!!)
    }

    /**
     * Assigned in initView; setListener and the observers touch it, so they must run after
     * initView or lateinit access throws.
     */
    private lateinit var commentAdapter: PCommentAdapter

    override fun initView() {
        super.initView()
        // The adapter is given the RecyclerView itself, so it manages that list directly.
        commentAdapter = PCommentAdapter(requireView().findViewById(R.id.rvCommentProduct))
        val drawable = ContextCompat.getDrawable(context!!, R.drawable.divider)
        val dividerItemDecoration =
            DividerItemDecorator(drawable!!)
        requireView().findViewById<RecyclerView>(R.id.rvCommentProduct).addItemDecoration(dividerItemDecoration)
        initChart()
    }

    override fun loadData() {
        super.loadData()
    }


    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // Runs on every resume, so the product is fetched again each time the screen returns to
        // view, and the info observer redraws everything with fresh counts.
        viewModel.productGetInfo.value = mProductID
    }

    override fun observeData() {
        super.observeData()
        // The `!!` makes a null emission throw; each emission overwrites every field, so repeated
        // loads leave no stale values.
        viewModel.productGetInfoSuccess.observe(this) { product ->
            requireView().findViewById<TextView>(R.id.tvProductName).text = product!!.origin_name
            requireView().findViewById<TextView>(R.id.tvBrandName).text = product.brand
            requireView().findViewById<ScaleRatingBar>(R.id.ratingBar).rating = product.grade.toFloat()
            requireView().findViewById<TextView>(R.id.tvRating).text = product.grade.toString()
            requireView().findViewById<TextView>(R.id.tvCapacity).text = product.volume
            requireView().findViewById<TextView>(R.id.tvPrice).text = product.price.formatNumber() + "元"
            requireView().findViewById<TextView>(R.id.tvNumberComment).text = product.review_all_cnt.formatNumber() + "条"
            requireView().findViewById<TextView>(R.id.tvReviewNumber).text = product.review_all_cnt.formatNumber()
            requireView().findViewById<TextView>(R.id.tvTotalComment).text = product.review_all_cnt.formatNumber() + "条"
            requireView().findViewById<TextView>(R.id.tvLikeNumber).text = product.store_all_cnt.formatNumber() + "人"
            // The image address is a fixed host with the product's filePath and fileName appended;
            // the default product drawable is the placeholder.
            val image = "https://api.shop.example" + product.filePath + product.fileName
            requireView().findViewById<AppImageView>(R.id.ivProductImage).setImageUrlHolder(
                image,
                R.drawable.default_product
            )
            requireView().findViewById<TextView>(R.id.tvAddNumber).text = product.store_all_cnt.formatNumber()
            requireView().findViewById<CustomToggleView>(R.id.btAdd).setSelector(product.is_store)
            // Clearing before submit stops each resume-triggered reload from appending the same
            // reviews again; a signed-out user is passed as the literal username "none".
            commentAdapter.clear()
            commentAdapter.submit(product.reviews,appCache.getUser()?.username?:"none")
            requireView().findViewById<TextView>(R.id.tvOilySkinBad).text = product.pro_oily_b.toString()
            requireView().findViewById<TextView>(R.id.tvOilySkinGood).text = product.pro_oily_g.toString()
            requireView().findViewById<TextView>(R.id.tvDrySkinBad).text = product.pro_dry_b.toString()
            requireView().findViewById<TextView>(R.id.tvDrySkinGood).text = product.pro_dry_g.toString()

            requireView().findViewById<TextView>(R.id.tvSensitiveSkinBad).text = product.pro_sen_b.toString()
            requireView().findViewById<TextView>(R.id.tvSensitiveSkinGood).text = product.pro_sen_g.toString()

            // Each feature label turns wildBlueYonder when its flag is set and gray otherwise; the
            // icon tint below uses the same rule.
            requireView().findViewById<TextView>(R.id.tvAntiUV).setTextColor(ContextCompat.getColor(context!!,if(product.skill_kangziwaixian) R.color.wildBlueYonder else R.color.gray))
            requireView().findViewById<TextView>(R.id.tvWhitening).setTextColor(ContextCompat.getColor(context!!,if(product.skill_meibaixiaoguo) R.color.wildBlueYonder else R.color.gray))
            requireView().findViewById<TextView>(R.id.tvAntiWrinkle).setTextColor(ContextCompat.getColor(context!!,if(product.skill_gaishanzhouwen) R.color.wildBlueYonder else R.color.gray))

            // Drawable.setTint needs API 21, so on older devices only the text color changes.
            // compoundDrawables index 0 is the start icon, and the `?.` skips views that have
            // none.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val color = if (product.skill_kangziwaixian) {
                    ContextCompat.getColor(context!!, R.color.wildBlueYonder)
                } else {
                    ContextCompat.getColor(context!!, R.color.gray)
                }
                requireView().findViewById<TextView>(R.id.tvAntiUV).compoundDrawables.getOrNull(0)?.setTint(color)


                val color1 = if (product.skill_meibaixiaoguo) {
                    ContextCompat.getColor(context!!, R.color.wildBlueYonder)
                } else {
                    ContextCompat.getColor(context!!, R.color.gray)
                }
                requireView().findViewById<TextView>(R.id.tvWhitening).compoundDrawables.getOrNull(0)?.setTint(color1)


                val color2 = if (product.skill_gaishanzhouwen) {
                    ContextCompat.getColor(context!!, R.color.wildBlueYonder)
                } else {
                    ContextCompat.getColor(context!!, R.color.gray)
                }
                requireView().findViewById<TextView>(R.id.tvAntiWrinkle).compoundDrawables.getOrNull(0)?.setTint(color2)

            }

            // Four risk counts map in order to tvValue1..tvValue4 and to the four slice colors in
            // setDataChart.
            setDataChart(product.risk_cnt_n.toFloat(), product.risk_cnt_s.toFloat(), product.risk_cnt_u.toFloat(), product.risk_cnt_d.toFloat())

            // Listeners are replaced on every emission, so they always capture the most recently
            // loaded product.
            requireView().findViewById<Button>(R.id.tvComment).setOnClickListener {
                if (appCache.getUser() == null) {
                    LoginActivity.showClose(this)
                } else {
                    CommentProductFragment.show(this, product)
                }
            }
            requireView().findViewById<TextView>(R.id.tvViewIngredient).setOnClickListener {
                IngredientDetailsFragment.show(
                    this,
                    product
                )
            }

            (product.review_all_cnt > 0).show(requireView().findViewById<TextView>(R.id.tvAllComment))
        }

        // Updates the count locally instead of refetching. It parses the number currently shown (0
        // if it won't parse) and adds or removes one: shown 5 and is_store true gives 6 in both
        // count views. A null product counts as not stored and decrements.
        viewModel.storeProductSuccess.observe(this) { product ->
            requireView().findViewById<CustomToggleView>(R.id.btAdd).setSelector(product?.is_store ?: false)
            var like = requireView().findViewById<TextView>(R.id.tvAddNumber).text.toString().toIntOrNull() ?: 0
            if (product?.is_store == true) {
                like++
            } else {
                like--
            }
            requireView().findViewById<TextView>(R.id.tvAddNumber).text = like.formatNumber()
            requireView().findViewById<TextView>(R.id.tvLikeNumber).text = like.formatNumber() + "人"
        }

        viewModel.productRemoveReviewSuccess.observe(this) {
            appInfoDialog.showWithMessage("You have successfully deleted the product review")
            // The row chosen when the delete was confirmed; a like tapped after it keeps its own
            // position, so the deleted review's row is the one removed.
            commentAdapter.removeItem(mDeletePosition)
        }
        // mPosition was set by the like listener before the request, so the server's heart state
        // and count go to that row.
        viewModel.productLikeReviewSuccess.observe(this) {
            commentAdapter.updateLike(mPosition, it!!.is_heart, it.heart_cnt)
        }
    }

    /**
     * Row index of the review last liked.
     */
    private var mPosition: Int = 0

    /**
     * Row index of the review last deleted.
     */
    private var mDeletePosition: Int = 0

    /**
     * Called once from initView; it sets only appearance and interaction, and the data arrives
     * later through setDataChart.
     */
    private fun initChart() {
        requireView().findViewById<PieChart>(R.id.pieChart).description.isEnabled = false
        requireView().findViewById<PieChart>(R.id.pieChart).setDrawHoleEnabled(true)
        requireView().findViewById<PieChart>(R.id.pieChart).setHoleColor(Color.WHITE)

        requireView().findViewById<PieChart>(R.id.pieChart).setTransparentCircleColor(Color.WHITE)
        requireView().findViewById<PieChart>(R.id.pieChart).setTransparentCircleAlpha(110)

        requireView().findViewById<PieChart>(R.id.pieChart).holeRadius = 58f
        requireView().findViewById<PieChart>(R.id.pieChart).transparentCircleRadius = 61f

        requireView().findViewById<PieChart>(R.id.pieChart).setDrawCenterText(true)

        requireView().findViewById<PieChart>(R.id.pieChart).rotationAngle = 0f
        // Rotation and per-tap highlighting are off, so the chart is display-only.
        requireView().findViewById<PieChart>(R.id.pieChart).isRotationEnabled = false
        requireView().findViewById<PieChart>(R.id.pieChart).isHighlightPerTapEnabled = false

        requireView().findViewById<PieChart>(R.id.pieChart).animateY(1400, Easing.EaseInOutQuad)

        // The alignment settings have no visible effect while isEnabled is false; the four counts
        // are shown in separate text views instead.
        requireView().findViewById<PieChart>(R.id.pieChart).legend.let {
            it.verticalAlignment = Legend.LegendVerticalAlignment.TOP
            it.horizontalAlignment = Legend.LegendHorizontalAlignment.RIGHT
            it.orientation = Legend.LegendOrientation.VERTICAL
            it.setDrawInside(false)
            it.isEnabled = false
        }

        requireView().findViewById<PieChart>(R.id.pieChart).setUsePercentValues(false)
    }

    /**
     * Each label shows its value truncated to Int. The total is summed as floats and then
     * truncated, so fractional inputs could make it differ from the sum of the labels.
     */
    fun setDataChart(value1: Float, value2: Float, value3: Float, value4: Float) {
        requireView().findViewById<TextView>(R.id.tvValue1).text = value1.toInt().toString()
        requireView().findViewById<TextView>(R.id.tvValue2).text = value2.toInt().toString()
        requireView().findViewById<TextView>(R.id.tvValue3).text = value3.toInt().toString()
        requireView().findViewById<TextView>(R.id.tvValue4).text = value4.toInt().toString()

        // Example: values 3, 5, 1, 2 give total 11.
        val total = (value1 + value2 + value3 + value4).toInt()
        val s = "共 $total 种成分"
        val spannable = SpannableString(s)
        val color = ContextCompat.getColor(context!!, R.color.bittersweet)
        // The text's two leading characters come before the number, so the span starts at index 2
        // and covers exactly the digits of total: for 11 that is indexes 2 to 4, coloring only the
        // count.
        spannable.setSpan(ForegroundColorSpan(color), 2, 2 + total.toString().length, 0)
        requireView().findViewById<PieChart>(R.id.pieChart).centerText = spannable

        val entries = ArrayList<PieEntry>()

        // Entry order decides slice order and which color from the list below each slice gets.
        entries.add(PieEntry(value1))
        entries.add(PieEntry(value2))
        entries.add(PieEntry(value3))
        entries.add(PieEntry(value4))

        // The label is never shown, because initChart disables the legend.
        val dataSet = PieDataSet(entries, "Election Results")
        dataSet.setDrawIcons(false)

        val colors = ArrayList<Int>()

        colors.add(ContextCompat.getColor(context!!, R.color.silver))
        colors.add(Color.parseColor("#2FB482"))
        colors.add(Color.parseColor("#FFD07E"))
        colors.add(ContextCompat.getColor(context!!, R.color.bittersweet))

        // Slice values are not drawn on the chart; the numbers appear only in the text views
        // above.
        dataSet.setDrawValues(false)

        dataSet.colors = colors

        val data = PieData(dataSet)
        requireView().findViewById<PieChart>(R.id.pieChart).data = data

        // undo all highlights
        requireView().findViewById<PieChart>(R.id.pieChart).highlightValues(null)
        // Forces a redraw so the new data and center text appear at once.
        requireView().findViewById<PieChart>(R.id.pieChart).invalidate()
    }

    /**
     * Relies on initView having created commentAdapter and the chart views first.
     */
    override fun setListener() {
        super.setListener()
        // A signed-out user is sent to login instead of sending a request; the storeProductSuccess
        // observer updates the toggle and counts.
        requireView().findViewById<CustomToggleView>(R.id.btAdd).setOnClickListener {
            if (appCache.getUser() == null) {
                LoginActivity.showClose(this)
            } else {
                viewModel.storeProduct.value = mProductID
            }
        }

        // The dialog's callback runs only on confirm, so mDeletePosition changes only when a
        // delete request is actually sent.
        commentAdapter.onMoreClickListener = { position, item ->
            deleteDialog.show(R.string.text_delete_a_comment) {
                mDeletePosition = position
                viewModel.productRemoveReview.value = item.review_id
            }
        }

        // mPosition is recorded before the login check, so it changes even when no like request is
        // sent.
        commentAdapter.onLikeClickListener = { position, item ->
            mPosition = position
            if (appCache.getUser() == null) {
                LoginActivity.showClose(this)
            } else {
                viewModel.productLikeReview.value = item.review_id
            }
        }

        // Both the link and the comment section open the same full comment list for this product
        // id.
        requireView().findViewById<TextView>(R.id.tvAllComment).setOnClickListener {
            CommentListFragment.show(this, mProductID)
        }

        requireView().findViewById<LinearLayout>(R.id.commentLayout).setOnClickListener {
            CommentListFragment.show(this, mProductID)
        }
    }

    companion object {
        /**
         * Entry point for other screens: the id goes into the bundle that mProductID reads back,
         * then navigation goes to the productFragment destination.
         */
        fun show(nav: Navigable, productID: Int) {
            val bundle = productID.toBundle()
            nav.navigate(R.id.productFragment, bundle)
        }
    }
}
