// Stand-in for the app's backend, which cannot be had: sign-up, sign-in, SMS codes and the
// "my page" endpoints (profile, address, alarms, notifications, points, check-in, blocks, follows).
package stubserver

import java.time.LocalDate

val PHONE = arrayOf("phone", "mem_Hp", "mobile", "mem_Id", "hp", "phone_number", "phoneNumber", "tel", "user_phone")
val COUNTRY = arrayOf("country", "country_code", "countryCode", "area_code", "code_country")
val CODE = arrayOf("verify_code", "code", "sms_code", "smsCode", "verifyCode", "vcode", "auth_code")
val PASSWORD = arrayOf("mem_Pw", "password", "pw", "passwd", "new_password", "newPassword")
val NICK = arrayOf("mem_Nick", "nickname", "nickName", "nick", "mem_nick")

fun Req.phone(): String = store.phoneKey(need(*PHONE), str(*COUNTRY)).also { if (it.length < 5) throw Fail("手机号格式不正确") }

fun Req.applyProfile(u: User) {
    str(*NICK)?.let { n ->
        if (n.length !in 2..12) throw Fail("昵称需为2-12个字符")
        if (store.users.values.any { it.nick == n && it.id != u.id }) throw Fail("昵称已被使用")
        u.nick = n
    }
    str("mem_Sex", "sex", "gender")?.let { u.sex = it }
    str("mem_KidFl", "kid", "haveKid", "have_kid")?.let { u.kid = it }
    str("mem_Year", "year")?.let { u.year = it }
    str("birth", "age", "mem_Age", "birthday")?.let { u.birth = it }
    raw("mem_Profile", "profile", "intro")?.let { u.intro = it }
    str("mem_Email", "email")?.let { u.email = it }
    int("mem_Skintype", "skin_type", "skinType")?.let { u.skinType = it }
    listOf("mem_Skinpu", "skin_trouble", "skinTrouble", "troubles").map { list(it) }.firstOrNull { it.isNotEmpty() }
        ?.let { u.troubles = it.toMutableList() }
}

fun Store.follow(me: User, to: Int) {
    users[to] ?: throw Fail("用户不存在")
    if (to == me.id) throw Fail("不能关注自己")
    if (has("follow", me.id, to)) throw Fail("已经关注了该用户")
    marks += Mark(next(), "follow", me.id, to)
    notify(to, me, "follow", 1, me.id, "新的关注", "${me.nick} 关注了你")
}

/** The record stays as "unfollowed" so a list row still holding its id can follow again. */
fun Store.unfollow(me: User, to: Int) {
    val rec = marks.find { it.kind == "follow" && it.userId == me.id && it.target == to } ?: throw Fail("尚未关注该用户")
    marks[marks.indexOf(rec)] = Mark(rec.id, "unfollowed", rec.userId, rec.target)
}

private fun Req.followTarget(me: User): Int {
    val id = needInt("foll_No", "to_idx", "mem_No", "user_idx", "follow_idx", "idx", "id")
    val rec = store.marks.find { (it.kind == "follow" || it.kind == "unfollowed") && it.id == id && (it.userId == me.id || it.target == me.id) }
    return rec?.let { if (it.userId == me.id) it.target else it.userId } ?: id
}

private fun Store.checkInJson(u: User): Map<String, Any?> {
    val days = checkIns[u.id].orEmpty()
    val today = LocalDate.now()
    var d = if (today in days) today else today.minusDays(1)
    var streak = 0
    while (d in days) { streak++; d = d.minusDays(1) }
    return linkedMapOf("point" to u.points, "check_in_cnt" to streak, "check_in_all_cnt" to days.size,
        "today_is_check_in" to (today in days), "is_finished_skintest" to (skinScores[u.id]?.isNotEmpty() == true))
}

private fun Store.profileJson(u: User): Map<String, Any?> = linkedMapOf(
    "member_info" to userJson(u), "member" to userJson(u), "info" to userJson(u),
    "skin" to seed.skinTroubles.filter { it.asJsonObject["key_No"].asString in u.troubles },
    "follower" to count("follow", u.id), "following" to marksOf("follow", u.id).size,
    "analysis_count" to (skinScores[u.id]?.size ?: 0), "hit_cnt" to u.points,
    "news_cr_count" to posts.values.count { it.userId == u.id }, "news_re_count" to comments.values.count { it.userId == u.id },
    "event_call_count" to 0, "my_event_count" to 0, "review_count" to reviews.values.count { it.userId == u.id },
    "product_scrap_count" to marksOf("product_store", u.id).size, "review_scrap_count" to marksOf("post_collect", u.id).size
)

private fun versionCmp(a: String, b: String): Int {
    val x = a.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
    val y = b.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
    return (0 until maxOf(x.size, y.size)).map { x.getOrElse(it) { 0 }.compareTo(y.getOrElse(it) { 0 }) }.firstOrNull { it != 0 } ?: 0
}

private fun Store.versionJson(client: String?): Map<String, Any?> {
    val latest = seed.version["latest_version"]?.asString ?: "1.0.0"
    val min = seed.version["min_version"]?.asString ?: "0"
    val type = when {
        client.isNullOrEmpty() -> 0
        versionCmp(client, min) < 0 -> 2
        versionCmp(client, latest) < 0 -> 1
        else -> 0
    }
    return linkedMapOf("now_version" to (client ?: ""), "latest_version" to latest, "os" to (seed.version["os"]?.asString ?: "android"),
        "version" to latest, "update_type" to type)
}

fun Routes.authRoutes() {
    on("verify_send_sms") {
        store.sendSms(phone())
        Out("success", message = "验证码已发送")
    }
    on("verify_check_sms") {
        val p = phone()
        store.checkCode(p, str(*CODE))
        store.verifiedPhones += p
        Out("success", message = "验证成功")
    }
    on("user_phone_check") {
        if (store.userByPhone(phone()) != null) throw Fail("该手机号已注册", "50007")
        Out("available", message = "手机号可以使用")
    }
    on("nick_check") {
        val n = need(*NICK)
        val taken = store.users.values.any { it.nick == n && it.id != me?.id } || n.length !in 2..12
        Out(linkedMapOf("nickname" to n, "nickname_status" to if (taken) 1 else 0), message = if (taken) "昵称不可用" else "昵称可以使用")
    }
    on("user_register_sms") {
        val p = phone()
        val nick = need(*NICK)
        if (store.userByPhone(p) != null) throw Fail("该手机号已注册")
        if (store.users.values.any { it.nick == nick }) throw Fail("昵称已被使用")
        val code = str(*CODE)
        if (code != null) store.checkCode(p, code, null) else if (p !in store.verifiedPhones) throw Fail("请先完成短信验证")
        val pw = str(*PASSWORD)?.also { if (it.length < 6) throw Fail("密码至少6位") }
        val u = User(id = store.next(), phone = p, country = str(*COUNTRY) ?: "86", password = pw, regDt = now())
        applyProfile(u)
        store.users[u.id] = u
        store.smsCodes.remove(p)
        store.verifiedPhones.remove(p)
        store.award(u, 100, "注册奖励", "新用户注册")
        Out(store.userJson(u, store.login(u)), message = "注册成功")
    }
    on("user_login_phone") {
        val p = phone()
        val pw = need(*PASSWORD)
        val u = store.userByPhone(p) ?: throw Fail("该手机号未注册")
        if (u.password == null || u.password != pw) throw Fail("密码错误")
        Out(store.userJson(u, store.login(u)), message = "登录成功")
    }
    on("user_login_sms") {
        val p = phone()
        val u = store.userByPhone(p) ?: throw Fail("该手机号未注册")
        store.checkCode(p, str(*CODE), null)
        store.smsCodes.remove(p)
        Out(store.userJson(u, store.login(u)), message = "登录成功")
    }
    on("user/set_password") {
        val pw = need(*PASSWORD)
        str("password_confirmation", "passwordConfirmation", "confirm_password", "re_password", "mem_Pw_confirm")
            ?.let { if (it != pw) throw Fail("两次输入的密码不一致") }
        if (pw.length < 6) throw Fail("密码至少6位")
        val u = if (str(*PHONE) != null) {
            val p = phone()
            val u = store.userByPhone(p) ?: throw Fail("该手机号未注册")
            store.checkCode(p, str(*CODE))
            store.smsCodes.remove(p)
            u
        } else user()
        u.password = pw
        Out("success", message = "密码已重置")
    }
    on("user/change-password") {
        val u = user()
        val old = str("old_password", "oldPassword", "current_password", "old_pw", "password_old", "mem_Pw_old")
        if (u.password != null && old != u.password) throw Fail("原密码错误")
        val pw = need("new_password", "newPassword", "password", "mem_Pw")
        if (pw.length < 6) throw Fail("密码至少6位")
        u.password = pw
        Out("success", message = "密码已修改")
    }
    on("auth/logout") {
        user()
        store.tokens.remove(token)
        Out("success", message = "已退出登录")
    }
    on("user_logoff") {
        val u = user()
        store.deleteUser(u)
        Out("success", message = "账户已注销")
    }
    on("push_save_device_id") {
        val u = user()
        u.deviceId = str("device_id", "deviceId", "device_token", "push_token", "registration_id", "token") ?: u.deviceId
        "success"
    }
    on("save_user_channel") {
        store.channels += params.entrySet().associate { (k, v) -> k to (if (v.isJsonPrimitive) v.asString else v.toString()) } +
            ("mem_No" to me?.id?.toString())
        "success"
    }
    on("mypage_version") { store.versionJson(me?.version) }
    on("ver_manage") {
        val client = str("version", "app_version", "now_version", "ver", "mem_Version")
        if (client != null) me?.version = client
        store.versionJson(client)
    }
    on("mypage") { store.profileJson(user()) }
    on("mypage/get_my_info") { store.profileJson(user()) }
    on("profile_update") {
        val u = user()
        u.intro = raw("mem_Profile", "profile", "intro", "content", "about") ?: throw Fail("缺少参数 profile")
        Out(u.intro, message = "简介已更新")
    }
    on("mypage_update_ok") {
        applyProfile(user())
        Out("success", message = "资料已更新")
    }
    on("mypage/save_my_info") {
        val u = user()
        applyProfile(u)
        uploads.firstOrNull()?.let { u.image = store.saveUpload(it, "profile") }
        Out(store.userJson(u), message = "资料已更新")
    }
    on("mypage_profile") {
        val u = user()
        u.image = store.saveUpload(uploads.firstOrNull() ?: throw Fail("请选择图片"), "profile")
        Out(u.imagePath + u.image, message = "头像已更新")
    }
    on("mypage_profile_del") {
        user().image = ""
        Out("success", message = "头像已删除")
    }
    on("mypage_addr_update") {
        val u = user()
        store.userJson(u).apply { put("mem_Hp", u.addrPhone) }
    }
    on("mypage_address_ok") {
        val u = user()
        u.addrName = need("mem_Addname", "receipt", "addname", "receiver", "name")
        u.addrPhone = need("mem_Hp", "phoneNumber", "phone", "addr_phone")
        u.zipcode = str("mem_Zipcode", "shippingZipcode", "zipcode", "zip") ?: ""
        u.addr = need("mem_Addr", "shippingAddress", "address", "addr")
        u.addrSub = str("mem_Addrsub", "shippingDetailAddress", "sub_address", "address_detail", "addrsub") ?: ""
        Out("success", message = "收货地址已更新")
    }
    on("mypage_alarm") {
        val u = user()
        linkedMapOf("mala_No" to u.id, "mala_memNo" to u.id) + ALARMS.entries.associate { (k, v) -> v to (u.alarms[k] ?: 1) }
    }
    on("mypage_alarm_onoff_ok") {
        val u = user()
        fun key(k: String?) = ALARMS.entries.find { (a, m) -> k.equals(a, true) || k.equals(m, true) }?.key
        val named = key(str("type", "key", "name", "kind", "alarm"))
        val value = int("value", "status", "state", "onoff", "flag", "is_on")
        val changes = if (named != null && value != null) mapOf(named to value)
        else params.entrySet().mapNotNull { (k, v) -> key(k)?.let { a -> v.asString.toIntOrNull()?.let { a to it } } }.toMap()
        if (changes.isEmpty()) throw Fail("缺少参数 type/value")
        changes.forEach { (k, v) -> u.alarms[k] = if (v != 0) 1 else 0 }
        Out(u.alarms, message = "设置已保存")
    }
    on("mypage_notify") {
        val u = user()
        val notes = store.notes.filter { it.userId == u.id }.sortedByDescending { it.id }
        paged(notes, "alarm") { n ->
            linkedMapOf("sno" to n.id, "type" to n.type, "typeNo" to n.typeNo, "title" to n.title, "content" to n.content,
                "image" to "", "filePath" to "", "saveFileNm" to "", "isOpen" to "y", "isView" to if (n.viewed) "y" else "n",
                "regDt" to n.created).also { n.viewed = true }
        }
    }
    on("mypage_point") {
        val u = user()
        val logs = store.pointLogs.filter { it.userId == u.id }.sortedByDescending { it.id }.map { l ->
            linkedMapOf("pl_No" to l.id, "pl_memNo" to l.userId, "pl_Type" to l.type, "pl_Point" to l.point, "pl_Content" to l.content,
                "pl_Details" to l.details, "pl_TotalPoint" to l.total, "pl_RegDt" to l.created, "pl_Event" to 0)
        }
        linkedMapOf("now_point" to u.points, "save_point" to logs.filter { it["pl_Type"] == "sa" }, "use_point" to logs.filter { it["pl_Type"] == "us" })
    }
    on("checkin/get_status") { store.checkInJson(user()) }
    on("checkin/daily_check_in") {
        val u = user()
        val days = store.checkIns.getOrPut(u.id) { mutableSetOf() }
        if (LocalDate.now() in days) throw Fail("今天已经签到过了")
        days += LocalDate.now()
        val streak = store.checkInJson(u)["check_in_cnt"] as Int
        val pts = if (streak % 7 == 0) 50 else 10
        store.award(u, pts, "每日签到", "连续签到${streak}天")
        Out(store.checkInJson(u), message = "签到成功，获得${pts}积分")
    }
    on("get_block_user") {
        val u = user()
        mapOf("block_user" to store.marksOf("block_user", u.id).sortedByDescending { it.id }.mapNotNull { store.users[it.target] }.map { store.userJson(it) })
    }
    on("remove_block_user") {
        val u = user()
        val id = needInt("user_idx", "block_idx", "idx", "to_idx", "mem_No", "id")
        if (!store.marks.removeIf { it.kind == "block_user" && it.userId == u.id && (it.target == id || it.id == id) }) throw Fail("该用户未被屏蔽")
        Out("success", message = "已取消屏蔽")
    }
    on("mypage_follow_list") {
        val u = user()
        val followers = store.marks.filter { it.kind == "follow" && it.target == u.id }.sortedByDescending { it.id }
        val following = store.marksOf("follow", u.id).sortedByDescending { it.id }
        linkedMapOf("total_follow" to followers.size, "follow_list" to linkedMapOf(
            "my_Followers" to paged(followers.filter { store.users.containsKey(it.userId) }) { store.followerJson(store.users[it.userId]!!, u, it) },
            "my_Following" to paged(following.filter { store.users.containsKey(it.target) }) { store.followerJson(store.users[it.target]!!, u, it) }))
    }
    on("mypage_add_follow") {
        val u = user()
        val to = followTarget(u)
        store.follow(u, to)
        store.followerJson(store.users[to]!!, u)
    }
    on("mypage_del_follow") {
        val u = user()
        val to = followTarget(u)
        store.unfollow(u, to)
        Out(store.users[to]?.let { store.followerJson(it, u) } ?: "success", message = "已取消关注")
    }
}
