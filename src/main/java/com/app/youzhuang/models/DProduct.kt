package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson builds this class reflectively, so the Kotlin defaults here are not applied when a JSON
 * field is absent; a missing string or list can then be null despite its non-null type. Only
 * imageUrl, fileName and filePath read JSON keys that differ from the property names. Serializable
 * lets a whole product, with its reviews and ingredient list, travel in a Bundle or Intent.
 */
data class DProduct(
    var id: Int = 0,

    //原名称
    var origin_name: String,

    //品牌名称
    var brand: String = "",

    //产品主图
    @SerializedName("pro_SaveFileNm")
    var imageUrl: String = "",

    //产品名称
    var name: String = "",

    //容量
    var volume: String = "",

    //评分
    var grade: Float,

    var amount: Int,

    //产品营养图文件名
    @SerializedName("image_file")
    var fileName: String = "",

    //产品营养图路径
    @SerializedName("image_path")
    var filePath: String = "",

    var price: Int = 0,

    /* 成分数量 */
    var elements_count: Int,

    /* 油性肌肤 良好 */
    var pro_oily_g: Int,

    /* 油性肌肤 不良 */
    var pro_oily_b: Int,

    /* 干性肌肤 良好 */
    var pro_dry_g: Int,

    /* 干性肌肤 不良 */
    var pro_dry_b: Int,

    /* 过敏性肌肤 良好 */
    var pro_sen_g: Int,

    /* 过敏性肌肤 不良 */
    var pro_sen_b: Int,

    /* 低风险成分 */
    var risk_cnt_n: Int,

    /* 中风险成分 */
    var risk_cnt_s: Int,

    /* 未知风险成分 */
    var risk_cnt_u: Int,

    /* 高风险成分 */
    var risk_cnt_d: Int,


    /* 用户评论数量 */
    var review_all_cnt: Int,

    /* 成分库总数量 */
    var store_all_cnt: Int,

    /* 成分库包含的数量 */
    var store_cnt: Int,

    /* 抗紫外线能力 */
    var skill_kangziwaixian: Boolean,

    /* 改善皱纹能力 */
    var skill_gaishanzhouwen: Boolean,

    /* 美白效果 */
    var skill_meibaixiaoguo: Boolean,

    /* 成分加到成分库 */
    var is_store: Boolean,

    /* 用户评论 */
    val reviews: ArrayList<Review>,

    /* 成分列表 */
    val list: ArrayList<Element>,

) : Serializable
