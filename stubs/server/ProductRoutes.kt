// Stand-in for the app's backend, which cannot be had: home page, catalogue, rankings, search,
// product detail, ingredients, reviews, stores/hearts and the skin test.
package stubserver

import kotlin.math.roundToInt

private val SKIN_RANGES = mapOf(1 to listOf(34..44, 27..33, 17..26, 11..16), 2 to listOf(34..72, 30..33, 25..29, 17..24),
    3 to listOf(29..52, 13..28), 4 to listOf(41..85, 20..40))

private fun skinStatus(type: Int, score: Int): Int {
    val ranges = SKIN_RANGES.getValue(type)
    val i = ranges.indexOfFirst { score in it }
    return if (i >= 0) i + 1 else if (score > ranges.first().last) 1 else ranges.size
}

fun Store.matches(p: Product, kw: String): Boolean {
    val hay = (listOf(p.name, p.originalName, p.brand, p.barcode, category(p.cate)?.name.orEmpty()) +
        p.elements.mapNotNull { elements[it]?.name } + troubleNames(p.troubles)).joinToString(" ").lowercase()
    return kw.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }.all { hay.contains(it) }
}

fun Req.keyword(): String? = str("keyword", "sValue", "search", "searchs", "key", "q", "query", "kw")
    ?: list("searchs").let { parts -> if (parts.all { it.length == 1 }) parts.joinToString("") else parts.joinToString(" ") }.trim().ifEmpty { null }

private fun Req.product(): Product =
    store.products[needInt("product_id", "product_idx", "pro_No", "id")] ?: throw Fail("产品不存在")

private fun Req.catalogue(rank: Boolean = false): List<Product> {
    var list = store.products.values.toList()
    keyword()?.let { kw ->
        list = list.filter { store.matches(it, kw) }
        if (page == 1) store.searchCounts.merge(kw, 1, Int::plus)
    }
    str("pro_catehiNo", "category", "cate", "cate_code", "cateone_Onedep")?.let { c -> store.categories.find { it.code == c || it.name == c } }
        ?.let { c -> list = list.filter { it.cate == c.code } }
    // the age ranking (categoryNo 3) sends its age group as pro_Skintype
    val byAge = str("categoryNo") == "3"
    int("skin_type", if (byAge) "skinType" else "pro_Skintype", "skinType")?.takeIf { it > 0 }?.let { t -> list = list.filter { it.skinType == t || it.skinType == 0 } }
    int("age", "pro_Age", if (byAge) "pro_Skintype" else "pro_Age")?.takeIf { it > 0 }?.let { a -> list = list.filter { it.age == 0 || it.age / 10 == a / 10 } }
    int("min_price", "price_min")?.let { m -> list = list.filter { it.price >= m } }
    int("max_price", "price_max")?.takeIf { it > 0 }?.let { m -> list = list.filter { it.price <= m } }
    return when (str("sort", "sorting_field", "orderby", "order")) {
        "pro_searchNo" -> list.sortedByDescending { it.searchNo }
        "pro_ReviewCnt" -> list.sortedByDescending { store.productReviews(it).size }
        "pro_RegDt" -> list.sortedByDescending { it.regDt }
        "pro_Price" -> list.sortedBy { it.price }
        else -> if (rank) list.sortedByDescending { store.rankScore(it) } else list
    }
}

private fun Req.rankPage(list: List<Product>) = paged(list.withIndex().toList()) { (i, p) -> store.productJson(p, me, i + 1) }

private fun Store.recentJson(me: User?): Map<String, Any?> {
    val seen = me?.let { recent[it.id] }.orEmpty().mapNotNull { products[it] }
    val similar = seen.associate { p -> p.id.toString() to products.values.filter { it.cate == p.cate && it.id != p.id }.map { productJson(it, me) } }
    val list = seen.map { productJson(it, me) }
    return linkedMapOf("lately_goods" to list, "lately_list" to similar, "l_cate" to list, "l_list" to similar)
}

fun Routes.productRoutes() {
    on("popup") { store.seed.popups }
    on("banner") { store.seed.banners }
    on("home_event_list") { store.seed.events }
    on("point_shop") { store.seed.pointShop }
    on("point_store/goods_list") { mapOf("goods" to store.seed.goods) }
    on("skin_trouble") { store.seed.skinTroubles }
    on("search_category_list") {
        store.categories.map { linkedMapOf("cateone_No" to it.no, "pro_catehiNo" to it.code, "cateone_Onedep" to it.code, "cateone_Name" to it.name) }
    }
    on("home_rank_cate") {
        store.categories.map { linkedMapOf("cateone_No" to it.no, "cateone_Onedep" to it.code, "type" to 1, "cateone_Name" to it.name) }
    }
    on("new_product_list") { store.products.values.sortedByDescending { it.regDt }.take(10).map { store.productJson(it, me) } }
    on("best_reviewer") {
        store.users.values.map { u -> u to store.reviews.values.filter { it.userId == u.id } }.filter { it.second.isNotEmpty() }
            .sortedByDescending { (_, rs) -> rs.size * 2 + rs.sumOf { store.count("review_heart", it.id) } }.take(5)
            .map { (u, rs) ->
                store.userJson(u).apply {
                    putAll(mapOf("sno" to u.id, "re_Goods" to rs.maxByOrNull { it.id }!!.content, "review_cnt" to rs.size,
                        "like_cnt" to rs.sumOf { store.count("review_heart", it.id) }, "statusFollow" to if (store.has("follow", me?.id, u.id)) 1 else 0))
                }
            }
    }
    on("home_rank", "ranking_list", "rank/list") { rankPage(catalogue(rank = true)) }
    on("rank/review_related_list") {
        val tag = "${needInt("test_type")}-${needInt("test_type_status")}"
        rankPage(store.products.values.filter { tag in it.tests }.sortedByDescending { store.rankScore(it) })
    }
    on("product/review_related_list") {
        val p = int("product_id", "product_idx", "pro_No", "id")?.let { store.products[it] }
        val list = if (p != null) store.products.values.filter { it.cate == p.cate && it.id != p.id }
        else store.products.values.sortedByDescending { store.productReviews(it).size }
        paged(list) { store.productJson(it, me) }
    }
    on("foryou_list") {
        val u = user()
        fun pick(cate: String, band: Int): Map<String, Any?>? {
            val all = store.products.values.filter { it.cate == cate }
            val fit = all.filter { it.skinType == 0 || it.skinType == u.skinType }.ifEmpty { all }.sortedBy { it.price }
            if (fit.isEmpty()) return null
            return store.productJson(fit[listOf(0, fit.size / 2, fit.size - 1)[band]], u)
        }
        fun band(b: Int) = linkedMapOf("01" to pick("01", b), "10" to pick("10", b), "11" to pick("11", b))
        linkedMapOf("lows" to band(0), "middles" to band(1), "highs" to band(2))
    }
    on("foryou/how_about") {
        val all = store.products.values
        val skin = SKIN_TYPES[me?.skinType]
        linkedMapOf("本周新品" to all.sortedByDescending { it.regDt }.take(6),
            "收藏最多" to all.sortedByDescending { store.count("product_store", it.id) }.take(6),
            "${skin ?: "全部"}肌肤推荐" to all.filter { skin == null || it.skinType == 0 || it.skinType == me?.skinType }
                .sortedByDescending { store.rankScore(it) }.take(6)).mapValues { (_, v) -> v.map { store.productJson(it, me) } }
    }
    on("today_view", "foryou/recent_view") { store.recentJson(me) }
    on("search_main") {
        linkedMapOf("product_count" to store.products.size, "review_count" to store.reviews.size, "element_count" to store.elements.size,
            "keword" to store.searchCounts.entries.sortedByDescending { it.value }.take(10).mapIndexed { i, (k, n) ->
                linkedMapOf("key_No" to i + 1, "key_Name" to k, "keyword" to k, "cnt" to n) },
            "category" to store.categories.map { linkedMapOf("cateone_No" to it.no, "pro_catehiNo" to it.code, "cateone_Onedep" to it.code, "cateone_Name" to it.name) },
            "lately_list" to "")
    }
    on("search_category", "product/list") { paged(catalogue()) { store.productJson(it, me) } }
    on("search_keyword") {
        val all = catalogue()
        linkedMapOf("list" to paged(all) { store.productJson(it, me) },
            "keyword_cate_list" to all.map { it.cate }.distinct().mapNotNull { store.category(it) }
                .map { linkedMapOf("cateone_No" to it.no, "pro_catehiNo" to it.code, "cateone_Onedep" to it.code, "cateone_Name" to it.name) })
    }
    on("search") {
        val all = catalogue()
        val hits = (paged(all) { it }["data"] as List<*>).map { p -> p as Product
            linkedMapOf("_index" to "product", "_id" to p.id.toString(), "_score" to 1, "_source" to store.productJson(p, me)) }
        mapOf("hits" to linkedMapOf("total" to linkedMapOf("value" to all.size, "max_score" to 1), "hits" to hits))
    }
    on("search_barcode") {
        val code = need("barcode", "code", "pro_Bcode", "bcode", "keyword", "sValue")
        val p = store.products.values.find { it.barcode == code } ?: throw Fail("未找到该条形码对应的产品")
        store.viewed(me, p)
        store.productJson(p, me)
    }
    on("product/detail") { product().let { store.productJson(it, me) } }
    on("product/get_info") { product().let { store.viewed(me, it); store.dproductJson(it, me) } }
    on("product/get_elements") { store.dproductJson(product(), me, 0) }
    on("product/get_element_info") {
        val e = store.elements[needInt("element_id", "ele_No", "id")] ?: throw Fail("成分不存在")
        mapOf("element" to store.elementJson(e))
    }
    on("product/get_reviews") {
        val p = product()
        val list = store.productReviews(p).sortedByDescending { it.id }
            .let { rs -> if ((int("orderby_like") ?: 1) == 1) rs.sortedByDescending { store.count("review_heart", it.id) } else rs }
        mapOf("reviews" to paged(list) { store.reviewJson(it, me) }["data"], "total" to list.size)
    }
    on("product/my_published_review") {
        val u = user()
        mapOf("reviews" to paged(store.reviews.values.filter { it.userId == u.id }.sortedByDescending { it.id }) { store.reviewJson(it, u) }["data"])
    }
    on("product/get_review_keywords") { mapOf("keywords" to store.seed.reviewKeywords) }
    on("product/save_main_review") {
        val u = user()
        val p = product()
        val grade = str("grade")?.toFloatOrNull() ?: throw Fail("请为产品评分")
        if (grade < 1f || grade > 5f) throw Fail("评分需在1到5之间")
        val content = need("content")
        val keywords = (listOf("keyword_id", "keywords", "keyword").flatMap { list(it) } +
            uploads.filter { it.name.startsWith("keyword") }.map { String(it.bytes).trim() })
            .map { store.seed.reviewKeywords[it] ?: it }.filter { it.isNotEmpty() }.distinct()
        val photos = uploads.filter { !it.name.startsWith("keyword") }.map { store.saveUpload(it, "review") }
        val r = Review(store.next(), p.id, u.id, grade, content, keywords.toMutableList(), photos.toMutableList(), now())
        store.reviews[r.id] = r
        store.award(u, 20, "发表评论", "评论 ${p.name}")
        Out(store.reviewJson(r, u), message = "评论发表成功")
    }
    on("product/remove_main_review") {
        val u = user()
        val r = store.reviews[needInt("review_id", "id")] ?: throw Fail("评论不存在")
        if (r.userId != u.id) throw Fail("只能删除自己的评论")
        store.reviews.remove(r.id)
        store.marks.removeAll { it.kind == "review_heart" && it.target == r.id }
        Out("success", message = "评论已删除")
    }
    on("product/heart_review") {
        val u = user()
        val r = store.reviews[needInt("review_id", "id")] ?: throw Fail("评论不存在")
        if (store.toggle("review_heart", u.id, r.id)) store.notify(r.userId, u, "review", 3, r.id, "评论获赞", "${u.nick} 赞了你的评论")
        store.reviewJson(r, u)
    }
    on("product/heart_save") {
        val u = user()
        val p = product()
        store.toggle("product_heart", u.id, p.id)
        store.dproductJson(p, u)
    }
    on("product/store_product") {
        val u = user()
        val p = product()
        store.toggle("product_store", u.id, p.id)
        store.dproductJson(p, u)
    }
    on("product/store_list") {
        val u = user()
        var recs = store.marksOf("product_store", u.id).sortedByDescending { it.id }
        val cursor = int("last_store_id", "last_store_idx", "store_id", "last_id")?.takeIf { it > 0 }
        if (cursor != null) recs = recs.drop(recs.indexOfFirst { it.id == cursor || it.target == cursor } + 1)
        paged(recs.filter { store.products.containsKey(it.target) }, "product_list", if (cursor != null) 1 else page) { m ->
            val p = store.products.getValue(m.target)
            linkedMapOf("store_id" to m.id, "id" to p.id, "name" to p.name, "brand" to p.brand, "grade" to store.grade(p),
                "review_cnt" to store.productReviews(p).size, "heart_cnt" to store.count("product_heart", p.id),
                "img_path" to p.imagePath, "img_file" to p.image)
        }.apply { put("last_store_id", (get("product_list") as List<*>).lastOrNull()?.let { (it as Map<*, *>)["store_id"] }) }
    }
    on("skin/get_score") {
        val u = user()
        val type = needInt("test_type", "type", "testType", "test_no")
        if (type !in 1..4) throw Fail("测试类型错误")
        val answers = listOf("answers", "answer", "answerList", "answer_list").map { list(it) }.firstOrNull { it.isNotEmpty() }
        val score = int("score") ?: answers?.sumOf { a ->
            when (a.trim().firstOrNull()?.uppercaseChar()) { 'A' -> 1.0; 'B' -> 2.0; 'C' -> 3.0; 'D' -> 4.0; 'E' -> 2.5; else -> a.toDoubleOrNull() ?: 0.0 }
        }?.roundToInt() ?: throw Fail("缺少参数 answers")
        val status = skinStatus(type, score)
        val first = store.skinScores[u.id]?.containsKey(type) != true
        store.skinScores.getOrPut(u.id) { mutableMapOf() }[type] = SkinScore(score, status)
        if (type == 1) u.skinType = if (status <= 2) 2 else 1
        if (type == 2 && status <= 2) u.skinType = 3
        if (first) store.award(u, 10, "肤质测试", "完成第${type}项肤质测试")
        linkedMapOf("test_type" to type, "test_type_status" to status, "score" to score)
    }
    on("skin/get_all_score") {
        val u = user()
        val s = store.skinScores[u.id].orEmpty()
        linkedMapOf("scores" to (1..4).associate { "$it" to (s[it]?.score ?: 0) },
            "test_type_status" to (1..4).associate { "$it" to (s[it]?.status ?: 0) },
            "product" to s.entries.associate { (t, sc) ->
                "$t-${sc.status}" to store.products.values.filter { "$t-${sc.status}" in it.tests }
                    .map { linkedMapOf("id" to it.id, "name" to it.name, "image_path" to it.imagePath, "image_file" to it.image) }
            })
    }
}
