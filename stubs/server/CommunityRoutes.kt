// Stand-in for the app's backend, which cannot be had: community posts, comments and replies,
// likes and collections, follows, blocks, reports and the beauty articles.
package stubserver

private fun Req.post(me: User?): Post {
    val p = store.posts[needInt("community_idx", "idx", "id")] ?: throw Fail("笔记不存在或已删除")
    if (!store.visible(p, me) && p.userId != me?.id) throw Fail("笔记不存在或已被屏蔽")
    return p
}

private fun Req.article(): Article = store.articles[needInt("article_idx", "art_No", "id")] ?: throw Fail("文章不存在")

private fun Req.comment(): Comment = store.comments[needInt("comment_idx", "id")] ?: throw Fail("评论不存在")

private fun Store.postMatches(p: Post, kw: String) = (listOf(p.title, p.content, users[p.userId]?.nick.orEmpty()) + p.topics +
    p.productIds.mapNotNull { id -> id.toIntOrNull()?.let { products[it]?.name } }).joinToString(" ").lowercase().let { hay ->
    kw.lowercase().split(Regex("\\s+")).filter { it.isNotEmpty() }.all { hay.contains(it) }
}

private fun <T> List<T>.after(cursor: Int?, id: (T) -> Int): List<T> {
    if (cursor == null || cursor <= 0) return this
    val i = indexOfFirst { id(it) == cursor }
    return if (i >= 0) drop(i + 1) else filter { id(it) < cursor }
}

private fun Req.report(kind: String, target: Int): Out {
    val u = user()
    val reason = str("reason") ?: throw Fail("请选择举报原因")
    if (store.reports.any { it.userId == u.id && it.kind == kind && it.target == target }) throw Fail("你已经举报过了")
    val files = uploads.onEach { store.saveUpload(it, "report") }.size
    val r = Report(store.next(), u.id, kind, target, reason, raw("content").orEmpty(), files)
    store.reports += r
    return Out(mapOf("report_idx" to r.id), message = "举报成功")
}

private fun Req.commentPage(all: List<Comment>): MutableMap<String, Any?> {
    val cursor = int("last_comment_idx") ?: 0
    return paged(all.filter { it.id > cursor }, "list", 1) { store.commentJson(it, me) }.apply {
        put("total", all.size); put("last_comment_idx", cursor)
    }
}

fun Routes.communityRoutes() {
    on("community/list") {
        val me = me
        val mypage = int("mypage") ?: 0
        var list = when (mypage) {
            1 -> user().let { u -> store.posts.values.filter { it.userId == u.id }.sortedByDescending { it.id } }
            2 -> user().let { u -> store.posts.values.filter { it.userId == u.id && it.status == 2 }.sortedByDescending { it.id } }
            3 -> user().let { u -> store.marksOf("post_collect", u.id).sortedByDescending { it.id }.mapNotNull { store.posts[it.target] } }
            else -> int("user_idx", "mem_No").let { uid -> store.posts.values.filter { (uid == null || it.userId == uid) && store.visible(it, me) } }
                .sortedByDescending { it.id }
        }
        val kw = str("keyword", "sValue") ?: list("searchs").joinToString(" ").trim().ifEmpty { null }
        kw?.let { k ->
            list = list.filter { store.postMatches(it, k) }
            if (list("searchs").isNotEmpty() && page == 1) store.searchCounts.merge(k, 1, Int::plus)
        }
        str("topic")?.trimStart('#')?.let { t -> list = list.filter { p -> p.topics.any { it.trimStart('#') == t } } }
        val cursor = int("last_community_idx")?.takeIf { it > 0 }
        paged(list.after(cursor) { it.id }, "community", if (cursor != null) 1 else page) { store.postJson(it, me) }
    }
    on("community/main_list") {
        paged(store.posts.values.filter { store.visible(it, me) }
            .sortedWith(compareByDescending<Post> { store.count("post_heart", it.id) }.thenByDescending { it.id }), "community") { store.postJson(it, me) }
    }
    on("community/tuijian_list") {
        fun score(p: Post) = store.count("post_heart", p.id) + 2 * store.count("post_collect", p.id) + store.comments.values.count { it.postId == p.id }
        paged(store.posts.values.filter { store.visible(it, me) }
            .sortedWith(compareByDescending<Post> { score(it) }.thenByDescending { it.id }), "community") { store.postJson(it, me) }
    }
    on("community/detail") { store.postJson(post(me), me) }
    on("community/save") {
        val u = user()
        val title = need("title")
        val content = need("content")
        val status = int("save_status")?.takeIf { it in 1..2 } ?: 1
        val old = int("community_idx")?.let { store.posts[it] }?.takeIf { it.userId == u.id }
        val p = old ?: Post(store.next(), u.id, created = now())
        p.title = title
        p.content = content
        p.status = status
        p.topics = list("topics").map { it.trimStart('#') }.filter { it.isNotEmpty() }.distinct().toMutableList()
        p.productIds = list("product_idxs").filter { id -> id.toIntOrNull()?.let { store.products.containsKey(it) } == true }.toMutableList()
        val photos = uploads.map { store.saveUpload(it, "community") }
        if (old == null || photos.isNotEmpty()) p.files = photos.toMutableList()
        p.topics.filter { it !in store.topics }.forEach { store.topics += it }
        store.posts[p.id] = p
        if (old == null && status == 1) {
            store.award(u, 10, "发布笔记", "发布笔记《${p.title}》")
            store.marks.filter { it.kind == "follow" && it.target == u.id }
                .forEach { store.notify(it.userId, u, "beContents", 3, p.id, "关注的人发布了新笔记", "${u.nick}：${p.title}") }
        }
        Out(store.postJson(p, u), message = if (status == 1) "发布成功" else "草稿已保存")
    }
    on("community/remove") {
        val u = user()
        val p = store.posts[needInt("community_idx", "idx", "id")] ?: throw Fail("笔记不存在或已删除")
        if (p.userId != u.id) throw Fail("只能删除自己的笔记")
        store.removePost(p)
        Out("success", message = "删除成功")
    }
    on("community/heart_save") {
        val u = user()
        val p = post(u)
        val on = store.toggle("post_heart", u.id, p.id)
        if (on) store.notify(p.userId, u, "review", 3, p.id, "笔记获赞", "${u.nick} 赞了你的笔记《${p.title}》")
        store.postJson(p, u, on)
    }
    on("community/collection_save") {
        val u = user()
        val p = post(u)
        store.postJson(p, u, store.toggle("post_collect", u.id, p.id))
    }
    on("community/keywords") { mapOf("keywords" to store.seed.communityKeywords) }
    on("community/topics") {
        val q = raw("topic", "keyword").orEmpty().trimStart('#')
        val found = if (q.isEmpty()) store.topics else store.topics.filter { it.contains(q) }
        Out(mapOf("topics" to found + listOfNotNull(q.takeIf { it.isNotEmpty() && it !in found })), status = "success")
    }
    on("community/search_history_db") {
        paged(store.searchCounts.entries.sortedByDescending { it.value }.withIndex().toList()) { (i, e) ->
            linkedMapOf("key_No" to i + 1, "key_Name" to e.key, "keyword" to e.key, "cnt" to e.value, "history" to e.key)
        }
    }
    on("community/blockCommunity") {
        val u = user()
        val p = post(u)
        if (p.userId == u.id) throw Fail("不能屏蔽自己的笔记")
        if (!store.has("block_post", u.id, p.id)) store.marks += Mark(store.next(), "block_post", u.id, p.id)
        Out("success", message = "已屏蔽该内容")
    }
    on("community/blockUser") {
        val u = user()
        val target = store.users[needInt("user_idx", "mem_No", "to_idx", "idx")] ?: throw Fail("用户不存在")
        if (target.id == u.id) throw Fail("不能屏蔽自己")
        if (!store.has("block_user", u.id, target.id)) store.marks += Mark(store.next(), "block_user", u.id, target.id)
        Out("success", message = "已屏蔽该用户")
    }
    on("community/report_save") { report("community", post(me).id) }
    on("comment/report_save") { report("comment", comment().id) }
    on("article/set_comment_complain") { report("article_comment", comment().id) }
    on("article/set_article_complain") { report("article", article().id) }
    on("comment/report_remove") {
        val u = user()
        val id = needInt("comment_idx", "report_idx", "idx")
        if (!store.reports.removeIf { it.userId == u.id && (it.id == id || it.target == id && it.kind == "comment") }) throw Fail("没有找到举报记录")
        Out("success", message = "举报已撤销")
    }
    on("comment/save") {
        val u = user()
        val p = post(u)
        val content = need("content")
        val parent = int("comment_idx")?.takeIf { it > 0 }?.let { store.comments[it]?.takeIf { c -> c.postId == p.id } ?: throw Fail("评论不存在") }
        val root = parent?.let { store.comments[it.parentId] ?: it }
        val to = int("to_idx")?.takeIf { it > 0 } ?: parent?.userId ?: 0
        val c = Comment(store.next(), p.id, 0, root?.id ?: 0, u.id, to, content, now())
        store.comments[c.id] = c
        store.notify(p.userId, u, "comment", 3, p.id, "新的评论", "${u.nick} 评论了你的笔记：$content")
        if (to != p.userId) store.notify(to, u, "comment", 3, p.id, "新的回复", "${u.nick} 回复了你：$content")
        Out(store.commentJson(c, u), message = "评论成功")
    }
    on("comment/list_main") {
        val p = post(me)
        paged(store.comments.values.filter { it.postId == p.id && it.parentId == 0 }.sortedBy { it.id }) { store.commentJson(it, me) }
    }
    on("comment/list_sub") {
        val c = comment()
        paged(store.comments.values.filter { it.parentId == c.id }.sortedBy { it.id }, "list") { store.commentJson(it, me) }
    }
    on("comment/heart_save", "article/set_comment_thumbs_up") {
        val u = user()
        val c = comment()
        val on = store.toggle("comment_heart", u.id, c.id)
        if (on) store.notify(c.userId, u, "comment", 3, c.postId + c.articleId, "评论获赞", "${u.nick} 赞了你的评论")
        store.commentJson(c, u, on)
    }
    on("comment/remove", "article/remove_comment") {
        val u = user()
        val c = comment()
        if (c.userId != u.id && store.posts[c.postId]?.userId != u.id) throw Fail("只能删除自己的评论")
        store.removeComment(c)
        Out("success", message = "评论已删除")
    }
    on("follow/diary_list") {
        val u = user()
        val followed = store.marksOf("follow", u.id).map { it.target }.toSet()
        paged(store.posts.values.filter { it.userId in followed && store.visible(it, u) }.sortedByDescending { it.id }) { store.concernJson(it, u) }
    }
    on("follow/member_list") {
        val me = me
        paged(store.users.values.filter { it.id != me?.id && !store.has("follow", me?.id, it.id) && !store.has("block_user", me?.id, it.id) }
            .sortedWith(compareByDescending<User> { store.count("follow", it.id) }.thenByDescending { u -> store.posts.values.count { it.userId == u.id } })) {
            store.followerJson(it, me)
        }
    }
    on("follow/check") {
        store.followerJson(store.users[needInt("to_idx", "user_idx", "mem_No")] ?: throw Fail("用户不存在"), me)
    }
    on("follow/save") {
        val u = user()
        val to = needInt("to_idx", "user_idx", "mem_No")
        store.follow(u, to)
        Out(store.followerJson(store.users.getValue(to), u), message = "关注成功")
    }
    on("follow/remove") {
        val u = user()
        val to = needInt("to_idx", "user_idx", "mem_No")
        store.unfollow(u, to)
        Out(store.users[to]?.let { store.followerJson(it, u) } ?: "success", message = "已取消关注")
    }
    on("article/get_category") { mapOf("category" to store.seed.articleCategories) }
    on("article/list") {
        val cat = raw("category").orEmpty()
        val all = store.articles.values.filter { cat.isEmpty() || cat == store.seed.articleCategories.firstOrNull() || it.category == cat }
        paged(all.sortedByDescending { it.id }, "list") { store.articleJson(it, me) }.apply { put("last_store_idx", null) }
    }
    on("article/get_info_by_id") {
        val a = article()
        a.reads++
        mapOf("info" to store.articleJson(a, me))
    }
    on("article/set_thumbs_up") {
        val u = user()
        val a = article()
        store.articleJson(a, u, store.toggle("article_thumb", u.id, a.id))
    }
    on("article/set_store_up") {
        val u = user()
        val a = article()
        store.articleJson(a, u, store.toggle("article_store", u.id, a.id))
    }
    on("article/my_store_article") {
        val u = user()
        val recs = store.marksOf("article_store", u.id).sortedByDescending { it.id }.after(int("last_store_idx")) { it.id }
            .filter { store.articles.containsKey(it.target) }.take(limit)
        linkedMapOf("list" to recs.map { store.articleJson(store.articles.getValue(it.target), u) }, "last_store_idx" to recs.lastOrNull()?.id)
    }
    on("article/save_comment") {
        val u = user()
        val a = article()
        val content = need("content")
        val parent = int("parent_idx")?.takeIf { it > 0 }?.let { store.comments[it]?.takeIf { c -> c.articleId == a.id } ?: throw Fail("评论不存在") }
        val root = parent?.let { store.comments[it.parentId] ?: it }
        val c = Comment(store.next(), 0, a.id, root?.id ?: 0, u.id, parent?.userId ?: 0, content, now())
        store.comments[c.id] = c
        parent?.let { store.notify(it.userId, u, "comment", 3, a.id, "新的回复", "${u.nick} 回复了你：$content") }
        Out(store.commentJson(c, u), message = "评论成功")
    }
    on("article/get_comment_main_list") {
        val a = article()
        commentPage(store.comments.values.filter { it.articleId == a.id && it.parentId == 0 }.sortedBy { it.id })
    }
    on("article/get_comment_sub_list") {
        val c = comment()
        commentPage(store.comments.values.filter { it.parentId == c.id }.sortedBy { it.id })
    }
}
