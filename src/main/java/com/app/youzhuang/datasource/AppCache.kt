/*
 * Keeps app state in one private SharedPreferences file, using Gson to turn objects into JSON
 * strings and an in-memory map that is checked before the file is parsed. Object helpers key
 * values by their class's full name: put writes to the map and the file and posts to a LiveData
 * when given a non-null value, while set writes only to the file. The user record passes through
 * setUser into the map, the file and userLive, and getUser reads it back in the same order. Flags
 * and strings are backed by fields whose getters either reread the file each time or fill in
 * lazily. The skin trouble lookups match a JSON array of ids against skinTroubleList, which lives
 * only in memory, so they find nothing until it is filled.
 */
package com.app.youzhuang.datasource

import android.content.Context
import android.content.SharedPreferences
import android.support.core.di.Inject
import android.support.core.extensions.loadOnDisk
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.app.youzhuang.extensions.toJson
import com.app.youzhuang.models.SkinTrouble
import com.app.youzhuang.models.User
import com.app.youzhuang.models.form.CommunityForm
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.reflect.KClass

@Inject(singleton = true)
class AppCache(context: Context) {

    /**
     * Class-name keys and fixed string keys share this one file, so a fixed key must never equal a
     * class's full name.
     */
    private val mShared: SharedPreferences = context.getSharedPreferences("test:cache", Context.MODE_PRIVATE)
    private val mParser = Gson()
    /**
     * A key that maps to null counts as absent, because the getters fall through on null to parse
     * the file.
     */
    private val mCached = HashMap<String, Any?>()
    private val mContext = context
    /*======================================通用缓存(以后可直接使用此法)===================================*/
    private inline fun <reified T : Any> get(): T {
        // With nothing stored, getString yields "", which Gson parses to null.
        return mCached[T::class.java.name] as T? ?: mParser.fromJson(mShared.getString(T::class.java.name, ""), T::class.java)
    }

    private inline fun <reified T : Any> put(value: T?, liveData: LiveData<T>? = null) {
        val key = T::class.java.name
        mCached[key] = value
        // apply schedules the write in the background, so the map is what later reads in this
        // process see first. Storing null writes the JSON text "null", which parses back to null.
        mShared.edit().putString(key, mParser.toJson(value)).apply()
        (liveData as? MutableLiveData<T>)?.apply { if (value != null) postValue(value) }
    }

    private fun <T : Any> put(key: String, value: T?, liveData: LiveData<T>? = null) {
        mCached[key] = value
        mShared.edit().putString(key, mParser.toJson(value)).apply()
        (liveData as? MutableLiveData<T>)?.apply { if (value != null) postValue(value) }
    }

    // Writes only to the preferences, not to the in-memory cache
    private fun <T : Any> set(key: String, value: T?) {
        // A value already in mCached under the same key keeps winning in get until remove clears
        // it.
        mShared.edit().putString(key, mParser.toJson(value)).apply()
    }

    private inline fun <reified T : Any> set(value: T?) {
        val key = T::class.java.name
        set(key, value)
    }

    private inline fun <reified T : Any> get(key: String): T {
        // Same lookup order as the class-keyed get, with a key the caller supplies.
        return mCached[key] as T? ?: mParser.fromJson(mShared.getString(key, ""), T::class.java)
    }

    // The memory copy goes too, so a later get reads nothing stale.
    fun remove(clazz: KClass<*>) = remove(clazz.java.name)
    /**
     * mCached is cleared after the write is only scheduled, and the call returns Unit.
     */
    fun remove(key: String) = mShared.edit().remove(key).apply().also { mCached.remove(key) }
    /*=================================自定义缓存使用T::class.java.name保证唯一区别=================================*/

    /*=================================用户信息=================================*/
    private var user: User? = null
    val userLive: LiveData<User> = MutableLiveData<User>().loadOnDisk { getUser() }

    fun setUser(value: User?) {
        user = value
        // T is inferred as User, so this uses the same key that getUser reads. No LiveData is
        // passed, so put posts nothing. The line after posts instead, and it also posts null,
        // which put would skip.
        put(user)
        (userLive as MutableLiveData<User?>).postValue(value)
    }

    fun getUser(): User? {
        val key = User::class.java.name
        // After logout the map holds null, so the file is read, and its stored "null" parses to
        // null.
        return if (mCached[key] != null) {
            mCached[key] as User
        } else
            mParser.fromJson(mShared.getString(key, ""), User::class.java)
    }

    fun logout() {
        // Only the user and the push flag are cleared. The token, history, form and agreement flag
        // stay.
        setUser(null)
        isPushDeviceId = false
    }

    /*=================================用户信息=================================*/


    /*=================================deviceid=================================*/
    var isPushDeviceId: Boolean = false
        get() {
            // Every read goes back to the file, so the field only holds the last value read. The
            // default is false.
            field = mShared.getBoolean("isPushDeviceId", false)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putBoolean("isPushDeviceId", field).apply()
        }
    /*=================================deviceid=================================*/
    /*=================================是否发送渠道号=================================*/
    var sendChannelToServer: Boolean = false
        get() {
            // The stored key is "sendChannelToServe", not the property name. Changing it would
            // lose flags already saved.
            field = mShared.getBoolean("sendChannelToServe", false)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putBoolean("sendChannelToServe", field).apply()
        }
    /*=================================是否发送渠道号=================================*/

    /*================================= device_push_token=================================*/
    var devicePushToken: String = ""
        get() {
            // The file is read only while the field is empty. Setting "" makes the next get read
            // the file again, and it then yields "".
            if (field == "") {
                field = mShared.getString("DevicePushToken", "") ?: ""
            }
            return field
        }
        set(value) {
            field = value
            mShared.edit().putString("DevicePushToken", field).apply()
        }
    /*================================= device_push_token=================================*/
    /*================================= 日期=================================*/
    var dateDialy: String = ""
        get() {
            // Same lazy fill as devicePushToken, under the key "DateDialy".
            if (field == "") {
                field = mShared.getString("DateDialy", "") ?: ""
            }
            return field
        }
        set(value) {
            field = value
            mShared.edit().putString("DateDialy", field).apply()
        }
    /*================================= 日期=================================*/
    /*================================= 已同意协议=================================*/
    var isAccept: Boolean = false
        get() {
            field = mShared.getBoolean("isAccept", false)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putBoolean("isAccept", field).apply()
        }
    /*================================= 已同意协议=================================*/
    /*================================= 社区表单=================================*/
    var communityForm: CommunityForm? = null
        get() {
            // The parsed form is kept after the first successful read. While nothing is stored,
            // fromJson("") gives null and the file is parsed again on each get.
            if (field == null) {
                field = mParser.fromJson(mShared.getString("CommunityForm", ""), CommunityForm::class.java)
            }
            return field
        }
        set(value) {
            field = value
            when (field) {
                // Null removes the key instead of writing "null", so later reads fall back to an
                // empty string.
                null -> mShared.edit().remove("CommunityForm").apply()
                else -> mShared.edit().putString("CommunityForm", mParser.toJson(field)).apply()
            }
        }
    /*================================= 社区表单=================================*/

    /*================================= 码表=================================*/
    var skinTroubleList: MutableList<SkinTrouble> = mutableListOf()
    /*================================= 码表=================================*/


    /*================================= 搜索历史=================================*/
    var searchHistoryList = mutableListOf<String>()
        get() {
            val listType = object : TypeToken<MutableList<String>>() {}.type
            // Each get parses a fresh list, defaulting to "[]". Changes to the returned list are
            // kept only when the whole list is assigned back through the setter.
            field = Gson().fromJson(mShared.getString("SearchHistory", "[]"), listType)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putString("SearchHistory", field.toJson()).apply()
        }

    var searchHistoryProductList = mutableListOf<String>()
        get() {
            val listType = object : TypeToken<MutableList<String>>() {}.type
            // Same read-each-time behaviour as searchHistoryList, under its own key.
            field = Gson().fromJson(mShared.getString("SearchHistoryProduct", "[]"), listType)
            return field
        }
        set(value) {
            field = value
            mShared.edit().putString("SearchHistoryProduct", field.toJson()).apply()
        }
    /*================================= 搜索历史=================================*/

    fun getSkinTroubleFirst(skinTrouble: String): String {
        val listType = object : TypeToken<ArrayList<String>>() {}.type
        // skinTrouble must be a JSON array of ids, such as ["3","7"]. Ids are compared as strings.
        val troubleJson: ArrayList<String> = Gson().fromJson(skinTrouble, listType)
        var trouble = ""
        skinTroubleList.forEach {
            if (troubleJson.contains("${it.id}")) {
                trouble = it.name
                // The first match in skinTroubleList's order wins, not in the input's order. If
                // the list holds ids 7 then 3, ["3","7"] returns the name for 7. With no match the
                // result is "".
                return trouble
            }
        }
        return trouble
    }

    fun getSkinTroubleString(skinTrouble: String): String {
        val listType = object : TypeToken<ArrayList<String>>() {}.type
        val troubleJson: ArrayList<String> = Gson().fromJson(skinTrouble, listType)
        var trouble = ""
        skinTroubleList.forEach {
            if (troubleJson.contains("${it.id}")) {
                // Names A and B give "#A #B ", with a trailing space.
                trouble += "#${it.name} "
            }
        }
        return trouble
    }

    fun getSkinTroubleList(skinTrouble: String): ArrayList<String> {
        val listType = object : TypeToken<ArrayList<String>>() {}.type
        val troubleJson: ArrayList<String> = Gson().fromJson(skinTrouble, listType)
        val troubleList = arrayListOf<String>()
        skinTroubleList.forEach {
            if (troubleJson.contains("${it.id}")) {
                // Names are kept in skinTroubleList's order, and an empty list is returned when
                // nothing matches.
                troubleList.add(it.name)
            }
        }
        return troubleList
    }
}
