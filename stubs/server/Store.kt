// Stand-in for the app's backend, which cannot be had: the in-memory state of the stub server,
// loaded from seed.json, and the renderers that turn it into the JSON shapes of the app's models.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlin.random.Random

val ALARMS = linkedMapOf("follow" to "mala_Follow", "comment" to "mala_Comment", "review" to "mala_Review", "pointUse" to "mala_Pointuse",
    "event" to "mala_Event", "beContents" to "mala_Be_contents", "inqReply" to "mala_Inq_reply", "appNotice" to "mala_App_notice",
    "recommend" to "mala_Recommend")
val SKIN_TYPES = mapOf(1 to "干性", 2 to "油性", 3 to "敏感性")
fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

class User(
    var id: Int = 0, var phone: String = "", var country: String = "86", var password: String? = null, var nick: String = "",
    var email: String = "", var sex: String = "", var kid: String = "n", var year: String = "", var birth: String = "",
    var skinType: Int = 0, var troubles: MutableList<String> = mutableListOf(), var intro: String = "", var image: String = "",
    var imagePath: String = "/storage/upload/profile/", var addrName: String = "", var addrPhone: String = "", var zipcode: String = "",
    var addr: String = "", var addrSub: String = "", var points: Int = 0, var version: String = "", var deviceId: String = "",
    var regDt: String = "", var alarms: MutableMap<String, Int> = ALARMS.keys.associateWith { 1 }.toMutableMap()
)

class Product(
    var id: Int = 0, var name: String = "", var originalName: String = "", var brandId: Int = 0, var brand: String = "",
    var cate: String = "", var volume: String = "", var unit: String = "ml", var price: Int = 0, var image: String = "",
    var imagePath: String = "/storage/upload/product/", var troubles: List<String> = listOf(), var skinType: Int = 0, var age: Int = 0,
    var barcode: String = "", var regDt: String = "", var searchNo: Int = 0, var hits: Int = 0, var elements: List<Int> = listOf(),
    var tests: List<String> = listOf()
)

class Element(
    var id: Int = 0, var name: String = "", var engName: String = "", var risk: Int = 0, var use: String = "", var content: String = "",
    var oily: String = "", var dry: String = "", var sensitive: String = "", var uv: Boolean = false, var whitening: Boolean = false,
    var wrinkle: Boolean = false
)

class Category(var no: Int = 0, var code: String = "", var name: String = "")

class Review(
    var id: Int = 0, var productId: Int = 0, var userId: Int = 0, var grade: Float = 5f, var content: String = "",
    var keywords: MutableList<String> = mutableListOf(), var files: MutableList<String> = mutableListOf(), var created: String = ""
)

class Post(
    var id: Int = 0, var userId: Int = 0, var title: String = "", var content: String = "", var files: MutableList<String> = mutableListOf(),
    var topics: MutableList<String> = mutableListOf(), var productIds: MutableList<String> = mutableListOf(), var status: Int = 1,
    var created: String = ""
)

class Comment(
    var id: Int = 0, var postId: Int = 0, var articleId: Int = 0, var parentId: Int = 0, var userId: Int = 0, var toUserId: Int = 0,
    var content: String = "", var created: String = ""
)

class Article(
    var id: Int = 0, var title: String = "", var category: String = "", var author: String = "", var authorImage: String = "",
    var content: String = "", var cover: String = "", var coverPath: String = "/storage/upload/article/", var updated: String = "",
    var reads: Int = 0
)

class Mark(val id: Int, val kind: String, val userId: Int, val target: Int)
class Report(val id: Int, val userId: Int, val kind: String, val target: Int, val reason: String, val content: String, val files: Int)
class Note(val id: Int, val userId: Int, val type: Int, val typeNo: Int, val title: String, val content: String, val created: String = now(), var viewed: Boolean = false)
class PointLog(val id: Int, val userId: Int, val type: String, val point: Int, val content: String, val details: String, val total: Int, val created: String = now())
class SkinScore(val score: Int, val status: Int)

class Seed(
    var users: List<User> = listOf(), var products: List<Product> = listOf(), var elements: List<Element> = listOf(),
    var categories: List<Category> = listOf(), var reviews: List<Review> = listOf(), var posts: List<Post> = listOf(),
    var comments: List<Comment> = listOf(), var articles: List<Article> = listOf(), var follows: List<List<Int>> = listOf(),
    var articleCategories: List<String> = listOf(), var topics: List<String> = listOf(), var communityKeywords: List<String> = listOf(),
    var hotSearches: Map<String, Int> = mapOf(), var reviewKeywords: Map<String, String> = mapOf(),
    var banners: JsonArray = JsonArray(), var events: JsonArray = JsonArray(), var popups: JsonArray = JsonArray(),
    var pointShop: JsonArray = JsonArray(), var goods: JsonArray = JsonArray(), var skinTroubles: JsonArray = JsonArray(),
    var version: JsonObject = JsonObject()
)

class Store(val seed: Seed) {
    val users = LinkedHashMap<Int, User>()
    val products = LinkedHashMap<Int, Product>()
    val elements = LinkedHashMap<Int, Element>()
    val reviews = LinkedHashMap<Int, Review>()
    val posts = LinkedHashMap<Int, Post>()
    val comments = LinkedHashMap<Int, Comment>()
    val articles = LinkedHashMap<Int, Article>()
    val categories = seed.categories
    val marks = mutableListOf<Mark>()
    val reports = mutableListOf<Report>()
    val notes = mutableListOf<Note>()
    val pointLogs = mutableListOf<PointLog>()
    val tokens = HashMap<String, Int>()
    val smsCodes: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()
    val verifiedPhones = HashSet<String>()
    val checkIns = HashMap<Int, MutableSet<LocalDate>>()
    val skinScores = HashMap<Int, MutableMap<Int, SkinScore>>()
    val recent = HashMap<Int, MutableList<Int>>()
    val channels = mutableListOf<Map<String, String?>>()
    val files = HashMap<String, ByteArray>()
    val topics = seed.topics.toMutableList()
    val searchCounts = LinkedHashMap(seed.hotSearches)
    private var seq = 100000

    init {
        seed.users.forEach { users[it.id] = it; if (it.regDt.isEmpty()) it.regDt = now() }
        seed.products.forEach { products[it.id] = it }
        seed.elements.forEach { elements[it.id] = it }
        seed.reviews.forEach { reviews[it.id] = it }
        seed.posts.forEach { posts[it.id] = it }
        seed.comments.forEach { comments[it.id] = it }
        seed.articles.forEach { articles[it.id] = it }
        seed.follows.forEach { marks += Mark(next(), "follow", it[0], it[1]) }
        users.values.filter { it.points > 0 }.forEach { pointLogs += PointLog(next(), it.id, "sa", it.points, "初始积分", "账户初始积分", it.points) }
    }

    fun next() = ++seq

    fun has(kind: String, userId: Int?, target: Int) = userId != null && marks.any { it.kind == kind && it.userId == userId && it.target == target }
    fun count(kind: String, target: Int) = marks.count { it.kind == kind && it.target == target }
    fun marksOf(kind: String, userId: Int) = marks.filter { it.kind == kind && it.userId == userId }
    fun toggle(kind: String, userId: Int, target: Int): Boolean {
        val m = marks.find { it.kind == kind && it.userId == userId && it.target == target }
        if (m != null) marks.remove(m) else marks += Mark(next(), kind, userId, target)
        return m == null
    }

    fun phoneKey(raw: String, country: String? = null): String {
        val d = raw.filter { it.isDigit() }
        val cc = country?.filter { it.isDigit() }.orEmpty().ifEmpty { "86" }
        return if (d.length > 11 && d.startsWith(cc)) d.substring(cc.length) else d
    }
    fun userByPhone(phone: String) = users.values.find { phoneKey(it.phone) == phone }
    fun sendSms(phone: String): String {
        val code = Random.nextInt(0, 1_000_000).toString().padStart(6, '0')
        smsCodes[phone] = code
        println("SMS to $phone: $code")
        return code
    }
    /** A wrong code is 50009 where a screen reads it; calls that answer with an object pass null. */
    fun checkCode(phone: String, code: String?, errorCode: String? = "50009") {
        if (code.isNullOrEmpty() || smsCodes[phone] != code) throw Fail("验证码错误", errorCode)
    }
    fun login(u: User): String = java.util.UUID.randomUUID().toString().replace("-", "").also { tokens[it] = u.id }

    fun award(u: User, point: Int, content: String, details: String) {
        u.points += point
        pointLogs += PointLog(next(), u.id, if (point >= 0) "sa" else "us", kotlin.math.abs(point), content, details, u.points)
        notify(u.id, null, "pointUse", 4, 0, "积分变动", "$details ${if (point >= 0) "+" else ""}${point}P")
    }

    fun notify(to: Int, from: User?, alarm: String, type: Int, typeNo: Int, title: String, content: String) {
        val target = users[to] ?: return
        if (to == from?.id || target.alarms[alarm] == 0) return
        notes += Note(next(), to, type, typeNo, title, content)
    }

    fun visible(p: Post, me: User?) = p.status == 1 && users.containsKey(p.userId) &&
        (me == null || (!has("block_user", me.id, p.userId) && !has("block_post", me.id, p.id)))

    fun removePost(p: Post) {
        posts.remove(p.id)
        comments.values.filter { it.postId == p.id }.forEach { removeComment(it) }
        marks.removeAll { it.target == p.id && it.kind.startsWith("post_") || it.kind == "block_post" && it.target == p.id }
    }

    fun removeComment(c: Comment) {
        comments.values.filter { it.parentId == c.id }.forEach { removeComment(it) }
        comments.remove(c.id)
        marks.removeAll { it.kind == "comment_heart" && it.target == c.id }
    }

    fun deleteUser(u: User) {
        users.remove(u.id)
        tokens.values.removeAll { it == u.id }
        posts.values.filter { it.userId == u.id }.forEach { removePost(it) }
        reviews.values.removeAll { it.userId == u.id }
        marks.removeAll { it.userId == u.id || (it.kind == "follow" || it.kind == "block_user") && it.target == u.id }
        notes.removeAll { it.userId == u.id }
        smsCodes.remove(phoneKey(u.phone))
    }

    fun saveUpload(up: Upload, folder: String): String {
        val ext = up.fileName.substringAfterLast('.', "jpg").take(5)
        val name = "${java.util.UUID.randomUUID()}.$ext"
        files["/storage/upload/$folder/$name"] = up.bytes
        return name
    }

    fun viewed(u: User?, p: Product) {
        p.hits++
        if (u == null) return
        val list = recent.getOrPut(u.id) { mutableListOf() }
        list.remove(p.id)
        list.add(0, p.id)
        if (list.size > 20) list.removeAt(list.size - 1)
    }

    fun category(code: String?) = categories.find { it.code == code }
    fun productReviews(p: Product) = reviews.values.filter { it.productId == p.id }
    fun grade(p: Product) = productReviews(p).map { it.grade }.average().takeIf { !it.isNaN() }?.let { Math.round(it * 10) / 10f } ?: 0f
    fun rankScore(p: Product) = count("product_store", p.id) * 3 + count("product_heart", p.id) * 2 + productReviews(p).size * 2 + grade(p) + p.hits / 10f
    fun troubleNames(ids: List<String>) = ids.mapNotNull { id ->
        seed.skinTroubles.map { it.asJsonObject }.find { it["key_No"].asString == id }?.get("key_Name")?.asString
    }

    fun userJson(u: User, token: String? = null): MutableMap<String, Any?> = linkedMapOf(
        "mem_No" to u.id, "idx" to u.id, "token" to (token ?: ""), "mem_Id" to u.phone, "mem_Hp" to u.phone, "mem_Email" to u.email,
        "mem_Nick" to u.nick, "nickname" to u.nick, "nickname_status" to 0, "mem_Sex" to u.sex, "mem_KidFl" to u.kid,
        "mem_Year" to u.year, "birth" to u.birth, "mem_Age" to age(u), "mem_Skintype" to u.skinType, "mem_Skinpu" to gson.toJson(u.troubles),
        "mem_Addr" to u.addr, "mem_Addname" to u.addrName, "mem_Zipcode" to u.zipcode, "mem_Addrsub" to u.addrSub,
        "mem_Point" to u.points, "mem_Version" to u.version, "mem_SaveFileNm" to u.image, "mem_FilePath" to u.imagePath,
        "mem_Profile" to u.intro, "profile" to u.intro, "headimg_path" to u.imagePath, "headimg_file" to u.image,
        "skin_type" to listOfNotNull(SKIN_TYPES[u.skinType]) + troubleNames(u.troubles), "to_idx" to u.id.toString()
    )

    private fun age(u: User): String = u.year.toIntOrNull()?.let { (LocalDate.now().year - it).toString() } ?: u.birth

    fun productJson(p: Product, me: User?, rank: Int = 0): MutableMap<String, Any?> = linkedMapOf(
        "pro_No" to p.id, "sno" to p.id, "rank_No" to rank, "pro_rankNo" to rank, "pro_ProductNm" to p.name, "pro_OriginalNm" to p.originalName,
        "pro_BrandNo" to p.brandId, "pro_BrandNm" to p.brand, "pro_catehiNo" to p.cate, "pro_Volume" to p.volume,
        "pro_Volume_unit" to p.unit, "pro_Price" to p.price, "pro_UploadFileNm" to p.image, "pro_SaveFileNm" to p.image,
        "pro_FilePath" to p.imagePath, "pro_Skinpu" to p.troubles.joinToString(","), "pro_SkinpuNm" to troubleNames(p.troubles).joinToString(","),
        "pro_Skintype" to p.skinType, "pro_Age" to p.age, "pro_IngCnt" to p.elements.size, "pro_RegDt" to p.regDt, "pro_HitCnt" to p.hits,
        "pro_ReviewCnt" to productReviews(p).size, "pro_ScrapCnt" to count("product_store", p.id), "pro_AvgGrade" to grade(p),
        "pro_AvgGradeCnt" to productReviews(p).size, "pro_searchNo" to p.searchNo, "pro_Bcode" to p.barcode,
        "heart_cnt" to count("product_heart", p.id), "is_heart" to has("product_heart", me?.id, p.id),
        "is_store" to has("product_store", me?.id, p.id), "type" to (category(p.cate)?.name ?: ""), "source" to "", "tag" to ""
    )

    fun elementJson(e: Element): Map<String, Any?> {
        return linkedMapOf("id" to e.id, "name" to e.name, "eng_name" to e.engName, "risk" to e.risk, "use" to e.use, "content" to e.content,
            "skill_kangziwaixian" to e.uv, "skill_meibai" to e.whitening, "skill_gaishanzhouwen" to e.wrinkle, "ele_name" to e.name,
            "ele_EngNm" to e.engName, "ele_Content" to e.content, "ele_Riskclass" to e.risk.toString(), "ele_Mixuse" to e.use,
            "ele_Oily_skin" to e.oily, "ele_Dry_skin" to e.dry, "ele_Sensitive_skin" to e.sensitive)
    }

    fun dproductJson(p: Product, me: User?, reviewLimit: Int = 3): MutableMap<String, Any?> {
        val els = p.elements.mapNotNull { elements[it] }
        fun n(f: (Element) -> Boolean) = els.count(f)
        val stores = count("product_store", p.id)
        return linkedMapOf("id" to p.id, "origin_name" to p.name, "name" to p.name, "brand" to p.brand, "pro_SaveFileNm" to p.image,
            "volume" to "${p.volume}${p.unit}", "grade" to grade(p), "amount" to els.size, "image_file" to p.image, "image_path" to p.imagePath,
            "price" to p.price, "elements_count" to els.size, "pro_oily_g" to n { it.oily == "g" }, "pro_oily_b" to n { it.oily == "b" },
            "pro_dry_g" to n { it.dry == "g" }, "pro_dry_b" to n { it.dry == "b" }, "pro_sen_g" to n { it.sensitive == "g" },
            "pro_sen_b" to n { it.sensitive == "b" }, "risk_cnt_n" to n { it.risk in 1..2 }, "risk_cnt_s" to n { it.risk in 3..6 },
            "risk_cnt_u" to n { it.risk == 0 }, "risk_cnt_d" to n { it.risk >= 7 }, "review_all_cnt" to productReviews(p).size,
            "store_all_cnt" to stores, "store_cnt" to stores, "heart_cnt" to count("product_heart", p.id),
            "is_heart" to has("product_heart", me?.id, p.id), "skill_kangziwaixian" to els.any { it.uv },
            "skill_gaishanzhouwen" to els.any { it.wrinkle }, "skill_meibaixiaoguo" to els.any { it.whitening },
            "is_store" to has("product_store", me?.id, p.id),
            "reviews" to productReviews(p).sortedByDescending { it.id }.take(reviewLimit).map { reviewJson(it, me) },
            "list" to els.map { elementJson(it) })
    }

    fun reviewJson(r: Review, me: User?): Map<String, Any?> {
        val u = users[r.userId]
        val hearts = count("review_heart", r.id)
        val liked = has("review_heart", me?.id, r.id)
        return linkedMapOf("review_id" to r.id, "product_id" to r.productId, "product_name" to products[r.productId]?.name,
            "mem_id" to r.userId, "mem_nick" to (u?.nick ?: "已注销用户"), "mem_headimg_path" to (u?.imagePath ?: ""),
            "mem_headimg_file" to (u?.image ?: ""), "mem_skin_type" to (SKIN_TYPES[u?.skinType] ?: ""), "create_time" to r.created,
            "content" to r.content, "grade" to r.grade, "keywords" to r.keywords, "img_path" to "/storage/upload/review/",
            "img_file" to r.files, "like_cnt" to hearts, "report_cnt" to reports.count { it.kind == "review" && it.target == r.id },
            "is_like" to liked, "is_heart" to liked, "heart_cnt" to hearts)
    }

    private fun author(id: Int): Map<String, Any?> = users[id].let {
        mapOf("mem_Nick" to (it?.nick ?: "已注销用户"), "mem_SaveFileNm" to (it?.image ?: ""), "mem_FilePath" to (it?.imagePath ?: ""))
    }

    fun postJson(p: Post, me: User?, saveType: Boolean = false): MutableMap<String, Any?> = (linkedMapOf<String, Any?>(
        "idx" to p.id, "mem_No" to p.userId, "from_idx" to p.userId, "title" to p.title, "content" to p.content, "files" to p.files,
        "file" to p.files.firstOrNull(), "topics" to p.topics, "files_old" to "", "kewords" to p.topics.joinToString(","),
        "product_idxs" to p.productIds, "status" to p.status.toString(), "file_path" to "/storage/upload/community",
        "heart_cnt" to count("post_heart", p.id).toString(), "comment_cnt" to comments.values.count { it.postId == p.id }.toString(),
        "collection_cnt" to count("post_collect", p.id).toString(), "review_cnt" to "0", "is_heart" to has("post_heart", me?.id, p.id),
        "is_store" to has("post_collect", me?.id, p.id), "save_type" to saveType, "created_at" to p.created
    ) + author(p.userId)).toMutableMap()

    fun concernJson(p: Post, me: User?) = postJson(p, me).apply {
        put("files", p.files.joinToString(",")); put("topics", p.topics.joinToString(",")); put("product_idxs", p.productIds.joinToString(","))
        put("is_heart", if (get("is_heart") == true) 1 else 0); put("is_store", if (get("is_store") == true) 1 else 0)
    }

    fun commentJson(c: Comment, me: User?, saveType: Boolean = false, subs: Int = 3): Map<String, Any?> {
        val children = comments.values.filter { it.parentId == c.id }
        val hearts = count("comment_heart", c.id)
        val liked = if (has("comment_heart", me?.id, c.id)) 1 else 0
        return linkedMapOf<String, Any?>("id" to c.id, "comment_idx" to c.id, "community_idx" to c.postId, "article_idx" to c.articleId,
            "parent_idx" to c.parentId, "mem_No" to c.userId, "from_idx" to c.userId, "to_idx" to c.toUserId,
            "to_nick" to users[c.toUserId]?.nick, "content" to c.content, "created_at" to c.created, "add_time" to c.created,
            "heart_cnt" to hearts, "thumbs_up_cnt" to hearts, "art_thumbs_up_cnt" to hearts, "is_heart" to liked, "is_thumbs_up" to liked,
            "comment_cnt" to children.size, "subcomment_count" to children.size, "is_author" to (c.userId == me?.id),
            "save_type" to saveType, "page" to 1, "last_comment_idx" to (children.lastOrNull()?.id ?: 0),
            "comments" to children.take(subs).map { commentJson(it, me, subs = 0) }) + author(c.userId)
    }

    fun articleJson(a: Article, me: User?, saveType: Boolean = false): Map<String, Any?> = linkedMapOf(
        "art_No" to a.id, "store_idx" to (marks.find { it.kind == "article_store" && it.userId == me?.id && it.target == a.id }?.id ?: 0),
        "art_title" to a.title, "mem_image" to a.authorImage, "mem_nick" to a.author, "art_updateDt" to a.updated,
        "art_contentTxt" to a.content, "art_coverImgPath" to a.coverPath, "art_coverImgFileName" to a.cover, "art_category" to a.category,
        "art_thumbs_up_cnt" to count("article_thumb", a.id), "art_store_up_cnt" to count("article_store", a.id),
        "is_thumbs_up" to if (has("article_thumb", me?.id, a.id)) 1 else 0, "is_store_up" to if (has("article_store", me?.id, a.id)) 1 else 0,
        "art_readed_cnt" to a.reads, "art_comment_cnt" to comments.values.count { it.articleId == a.id }, "save_type" to saveType
    )

    fun followerJson(u: User, me: User?, rec: Mark? = null): Map<String, Any?> {
        val following = has("follow", me?.id, u.id)
        return userJson(u).apply {
            putAll(mapOf("foll_No" to (rec?.id ?: 0), "foll_FwerNo" to (rec?.userId ?: me?.id ?: 0), "foll_FingNo" to (rec?.target ?: u.id),
                "status_value" to if (following) 1 else 0, "is_follow" to if (following) 1 else 0, "exists" to following,
                "post_cnt" to posts.values.count { it.userId == u.id && it.status == 1 }, "follower_cnt" to count("follow", u.id)))
        }
    }

    companion object {
        fun load(file: File): Store = Store(gson.fromJson(file.readText(), Seed::class.java))
    }
}
