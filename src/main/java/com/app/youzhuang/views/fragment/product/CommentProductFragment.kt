/*
 * Shows a review screen for one product passed in the fragment arguments. It displays the product,
 * asks the view model for review keywords and renders them as toggle chips, and labels the star
 * rating. It also lets the user pick up to four photos and counts down the remaining comment
 * characters. State is shared with the separate photo callbacks and the submit callback: they read
 * and write mKeywords, mImageList and mProduct. On submit, the review form is filled from that
 * state, and a success dialog navigates back when closed.
 */
package com.app.youzhuang.views.fragment.product

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.form.ReviewForm
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.dialogs.PhotoPickerDialog
import kotlinx.android.synthetic.main.fragment_comment_product.*
import kotlinx.android.synthetic.main.item_keyword.view.*

@LayoutId(R.layout.fragment_comment_product)
@ActionBarOptions(title = R.string.text_comment, visible = true, visibleHome = false, back = true)
@MainBottomBarOption(visible = false)
class CommentProductFragment : AppFragment<ProductViewModel>() {

    // Reads the product stored under DProduct's class name, which show() supplies through
    // toBundle; the cast requires that argument to be present.
    internal val mProduct by lazy { arguments?.get(DProduct::class.java.name) as DProduct }
    // Holds keyword IDs rather than display text, added in the order they are tapped; the contains
    // check on tap keeps each ID in it at most once.
    internal val mKeywords = ArrayList<String>()//一个商品不同评论选中的关键字
    // Keys of the keyword map in its iteration order, so the chip at position i stands for the ID
    // at index i.
    private var mKeywordIDList: List<String> = ArrayList()//所有关键字的id
    // Maps photo slot 1 to 4 to a picked file path; picking again for a slot replaces its path,
    // and clearing removes it.
    internal val mImageList = HashMap<Int, String>()//一个商品不同评论选中的图片
    // Built lazily on the first photo tap, so context!! needs the fragment to be attached by then.
    private val photoPickerDialog by lazy { PhotoPickerDialog(context!!) }//图片选择dialog

    override fun initView() {
        super.initView()

        // The image URL is the fixed host followed by the product's filePath and fileName, with
        // default_product as the placeholder.
        ivProductImage.setImageUrlHolder("https://api.shop.example${mProduct.filePath}${mProduct.fileName}", R.drawable.default_product)
        tvProductName.text = mProduct.name
        tvBrandName.text = mProduct.brand
    }

    override fun loadData() {
        super.loadData()
        // The response arrives through getReviewKeywordsSuccess, observed below.
        viewModel.getReviewKeywords.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.getReviewKeywordsSuccess.observe(this) {
            // IDs are stored before the chips are built, because chip taps index into this list; a
            // null response yields empty lists and no chips.
            mKeywordIDList = it?.keywords?.keys?.toMutableList() ?: ArrayList()
            addKeywordView(it?.keywords?.values?.toMutableList() ?: ArrayList())
        }
        viewModel.saveReviewProductSuccess.observe(this) {
            // The close listener is set before showing, so dismissing the message returns to the
            // previous screen.
            appInfoDialog.setOnCloseListener { navigateUp() }
            appInfoDialog.showWithMessage("Submit successful product reviews")
        }
    }

    //添加关键字view
    private fun addKeywordView(list: MutableList<String>) {
        // Clearing first stops chips from repeating if the observer fires again.
        keywordLayout.removeAllViews()
        // The same size_5 value is used as both width and height of every chip.
        val width = resources.getDimension(R.dimen.size_5).toInt()
        list.forEachIndexed { index, s ->
            val keywordTextView = LayoutInflater.from(context).inflate(R.layout.item_keyword, null)
            keywordTextView.tvKeyword.text = s
            // The tag keeps the chip's position, for example the third chip gets tag 2 and maps to
            // mKeywordIDList[2] on tap.
            keywordTextView.tvKeyword.tag = index
            keywordTextView.tvKeyword.setBackgroundResource(R.drawable.bg_textview_corner_grey_white)
            keywordTextView.tvKeyword.setTextColor(ContextCompat.getColor(context!!, R.color.gray))
            keywordTextView.tvKeyword.setOnClickListener {
                // A tap on a selected chip removes its ID and restores the grey style; otherwise
                // the ID is added and the chip turns bittersweet.
                if (mKeywords.contains(mKeywordIDList[it.tag as Int])) {
                    mKeywords.remove(mKeywordIDList[it.tag as Int])
                    (it as TextView).setBackgroundResource(R.drawable.bg_textview_corner_grey_white)
                    it.setTextColor(ContextCompat.getColor(context!!, R.color.gray))
                    mKeywords.remove(mKeywordIDList[it.tag as Int])
                } else {
                    mKeywords.add(mKeywordIDList[it.tag as Int])
                    (it as TextView).setBackgroundResource(R.drawable.bg_button_stroke_bittersweet)
                    it.setTextColor(ContextCompat.getColor(context!!, R.color.bittersweet))
                }
            }
            keywordLayout.addView(keywordTextView, ViewGroup.LayoutParams(width, width))
        }
    }

    override fun setListener() {
        super.setListener()
        //评级
        ratingBar.setOnRatingChangeListener { _, rating, _ ->
            tvRate.text = when (rating.toInt()) {
                2 -> "有点失望"
                3 -> "一般般"
                4 -> "好用"
                5 -> "强力推荐！超好用"
                else -> "不好用"
            }
        }

        //点击上传图片
        ivPhoto1.setOnClickListener { photoPickerDialog.show(Photo1PickedLambda(this)) }
        ivPhoto2.setOnClickListener { photoPickerDialog.show(Photo2PickedLambda(this)) }
        ivPhoto3.setOnClickListener { photoPickerDialog.show(Photo3PickedLambda(this)) }
        ivPhoto4.setOnClickListener { photoPickerDialog.show(Photo4PickedLambda(this)) }

        //删除图片
        btClear1.setOnClickListener {
            // Restoring the camera icon and dropping the slot's entry means the cleared photo is
            // not included on submit.
            ivPhoto1.setImageResource(R.drawable.ic_camera_24)
            btClear1.hide()
            mImageList.remove(1)
        }
        btClear2.setOnClickListener {
            ivPhoto2.setImageResource(R.drawable.ic_camera_24)
            btClear2.hide()
            mImageList.remove(2)
        }
        btClear3.setOnClickListener {
            ivPhoto3.setImageResource(R.drawable.ic_camera_24)
            btClear3.hide()
            mImageList.remove(3)
        }
        btClear4.setOnClickListener {
            ivPhoto4.setImageResource(R.drawable.ic_camera_24)
            btClear4.hide()
            mImageList.remove(4)
        }

        //提交评论
        btSubmit.setOnClickListener {
            // The callback fills the form from the current screen state; success is reported
            // through saveReviewProductSuccess.
            viewModel.reviewForm.submit(SubmitReviewFormLambda(this))
        }

        etComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows how many of 500 characters remain, for example 120 typed characters show
                // "380/500".
                tvNumberText.text = "${500 - s.toString().length}/500"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

    }

    companion object {
        fun show(nav: Navigable, product: DProduct) {
            // mProduct later reads the bundled product back from the arguments.
            nav.navigate(R.id.commentProductFragment, product.toBundle())
        }
    }

}
