/*
 * Runs Retrofit calls synchronously, unwraps the ApiResponse envelope, and builds multipart form
 * parts from strings and local files. Each call variant follows the same path: execute() blocks
 * the calling thread, a socket timeout or any other throwable is mapped to a typed exception, and
 * handleResponseError throws for non-2xx codes. A null body is rejected, the status and error code
 * are checked, and the result is either the whole envelope or the first non-null payload field.
 */
package com.app.youzhuang.extensions

import android.net.Uri
import android.support.core.helpers.RequestBodyBuilder
import android.support.core.utils.FileUtils
import com.app.youzhuang.app.MyApplication
import com.app.youzhuang.app.network.ApiResponse
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.File
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Response

/**
 * Reads the error body once and returns the message field of the parsed envelope. It gives null
 * when there is no error body or the envelope has no message.
 */
private fun <T> Response<T>.getErrorBodyMessage(): String? {
    this.errorBody()?.string()?.let {
        // An empty body, or one that is not JSON (an HTML error page), gives no message, so the
        // caller's default message is used.
        val apiResponse = try {
            Gson().fromJson<ApiResponse<*>>(
                it, ApiResponse::class.java
            )
        } catch (e: JsonParseException) {
            null
        }

        return apiResponse?.message
    }

    return null
}

/**
 * Blocks on execute() and returns only the payload, or null when every payload field is null.
 */
@Throws(LocalIOException::class, NetworkException::class, TimeoutException::class, ApiException::class)
fun <T> Call<ApiResponse<T>>.call(): T? {
    val response = try {
        execute()
    } catch (timeOut: SocketTimeoutException) {
        throw TimeoutException()
    } catch (localIO: Throwable) {
        throw LocalIOException(localIO)
    }

    if (!response.isSuccessful) {
        // handleResponseError throws for every code, so a non-2xx response never reaches the body
        // checks.
        handleResponseError(response)
    }

    // A successful response with no body, such as a 204, fails here as NetworkException.
    val body = response.body() ?: throw NetworkException("Body null")

    // A body with status "1" or "fail" is treated as an application-level error, except status "1"
    // with the error code 50007 or 50009, which comes back as the result (but never from the SMS
    // sign-in, wherever the base URL points).
    if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.encodedPath.endsWith("/user_login_sms")))
        || body.status == "fail"
    ) {
        // The error text is error_message, falling back to message; if both are null, a
        // NullPointerException is thrown instead of ApiException.
        throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
    }

    // Takes the first non-null field in this order. error_code is part of the chain, so a status
    // "1" body with code "50007" and null data, user, successValue and paginator returns "50007"
    // itself. The cast to T is unchecked because T is erased, so a field of another type only
    // fails where the caller uses it.
    return (body.data
            ?: body.user
            ?: body.successValue
            ?: body.paginator
            ?: body.error_code
            ?: body.success
            ?: body.userRegister
            ?: body.response) as T?
}

/**
 * Runs the same checks as call but returns the whole envelope, for callers that need fields beyond
 * the payload.
 */
fun <T> Call<ApiResponse<T>>.callResponse(): ApiResponse<T> {
    val response = try {
        execute()
    } catch (timeOut: SocketTimeoutException) {
        throw TimeoutException()
    } catch (localIO: Throwable) {
        throw LocalIOException(localIO)
    }

    if (!response.isSuccessful) {
        handleResponseError(response)
    }

    val body = response.body() ?: throw NetworkException("Body null")

    if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.encodedPath.endsWith("/user_login_sms")))
        || body.status == "fail"
    ) {
        throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
    }

    return body
}

/**
 * Maps an unsuccessful HTTP code to an exception, preferring the server's message over the fixed
 * default. For example, a 404 whose error body is {"message":"gone"} throws
 * NotFoundException("gone"). Codes without a branch, such as 502, throw NetworkException.
 */
fun <T> handleResponseError(response: Response<ApiResponse<T>>) {
    when (response.code()) {
        400 -> throw ApiException(
            response.getErrorBodyMessage()
                ?: "The request header does not contain the required authentication code and the client is denied access."
        )

        401 -> throw NotAuthenticatedException(
            response.getErrorBodyMessage()
                ?: "The request header does not contain the required authentication code and the client is denied access."
        )

        403 -> throw ApiException(
            response.getErrorBodyMessage() ?: "Server has denied access"
        )

        404 -> throw NotFoundException(
            response.getErrorBodyMessage()
                ?: "This file has been deleted, or has never existed before. Please check the URL."
        )

        402 -> throw PaymentRequiredException(
            response.getErrorBodyMessage()
                ?: "Payment is required. This code is not yet operational."
        )

        429 -> throw ManyRequestException(
            response.getErrorBodyMessage() ?: "Too many request"
        )

        442 -> throw ApiException(response.getErrorBodyMessage() ?: "Internal Server Error")

        408 -> throw RequestTimeOutException(
            response.getErrorBodyMessage()
                ?: "The server took too long to process the request"
        )

        500 -> throw InternalServerException(response.getErrorBodyMessage() ?: "Internal Server Error")

        409 -> throw ConflictException(response.getErrorBodyMessage() ?: "Data is existed")

        else -> {
            throw NetworkException(response.getErrorBodyMessage() ?: "API response format is incorrect")
        }
    }
}

/**
 * Like call, but the payload chain ends in a NullPointerException, so function is only invoked
 * with a non-null value. function runs before that same value is returned, and an exception from
 * it propagates to the caller.
 */
@Throws(LocalIOException::class, NetworkException::class, TimeoutException::class, ApiException::class)
fun <T> Call<ApiResponse<T>>.call(function: (T) -> Unit): T? {
    val response = try {
        execute()
    } catch (timeOut: SocketTimeoutException) {
        throw TimeoutException()
    } catch (localIO: Throwable) {
        throw LocalIOException(localIO)
    }

    if (!response.isSuccessful) {
        handleResponseError(response)
    }

    val body = response.body() ?: throw NetworkException("Body null")

    if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.encodedPath.endsWith("/user_login_sms")))
        || body.status == "fail"
    ) {
        throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
    }

    val value = (body.data
            ?: body.user
            ?: body.successValue
            ?: body.paginator
            ?: body.error_code
            ?: body.success
            ?: body.userRegister
            ?: body.response
            ?: throw NullPointerException()) as T

    function(value)
    return value
}

/**
 * Runs the same pipeline as call, but passes any throwable, including mapped ones such as
 * ApiException or TimeoutException, to shouldBeSuccess. A true result turns it into a null return;
 * false rethrows it unchanged.
 */
fun <T> Call<ApiResponse<T>>.tryCall(shouldBeSuccess: (Throwable) -> Boolean): T? {
    return try {
        val response = try {
            execute()
        } catch (timeOut: SocketTimeoutException) {
            throw TimeoutException()
        } catch (localIO: Throwable) {
            throw LocalIOException(localIO)
        }

        if (!response.isSuccessful) {
            handleResponseError(response)
        }

        val body = response.body() ?: throw NetworkException("Body null")

        if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.encodedPath.endsWith("/user_login_sms")))
            || body.status == "fail"
        ) {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }

        (body.data
                ?: body.user
                ?: body.successValue
                ?: body.paginator
                ?: body.error_code
                ?: body.success
                ?: body.userRegister
                ?: body.response) as T?
    } catch (error: Throwable) {
        shouldBeSuccess(error).let { if (it) null else throw error }
    }
}

private fun createValuePart(value: String): RequestBody {
    // Wraps the string as a plain form-data text part.
    return value.toRequestBody(MultipartBody.FORM)
}

/**
 * Turns each key/value pair from the builder into a form-data text part. A repeated key keeps the
 * last value, and the HashMap does not keep the builder's order.
 */
fun RequestBodyBuilder.buildMultipart(): Map<String, RequestBody> {
    return HashMap<String, RequestBody>().apply {
        build().forEach {
            val (key, value) = it
            val body = createValuePart(value)
            put(key, body)
        }
    }
}

// Video
fun createVideoPart(field: String, uri: Uri): MultipartBody.Part? {
    // Resolves the Uri to a local path and returns null when there is no path, the file does not
    // exist, or FileUtils gives no MIME type. The part is sent under the file's own name.
    val path = MyApplication.context.getFilePath(uri) ?: return null
    val file = File(path)

    val exists = file.exists()
    if (!exists) return null

    val mimeType = FileUtils.getMimeType(uri, MyApplication.context)

    return mimeType?.let {
        MultipartBody.Part.createFormData(
            field, file.name, file.asRequestBody(it.toMediaTypeOrNull())
        )
    }
}

/**
 * Treats url as a local file path, not a web address. It returns null for a null path, a missing
 * file, or a MIME type that cannot be looked up from the path.
 */
fun createImagePart(field: String, url: String?): MultipartBody.Part? {
    if (url == null) return null

    val file = File(url)
    val exists = file.exists()
    if (!exists) return null

    val path = file.path
    val mimeType = FileUtils.getMimeType(path)

    return mimeType?.let {
        MultipartBody.Part.createFormData(
            field, file.name, file.asRequestBody(it.toMediaTypeOrNull())
        )
    }
}

/**
 * Receiver shorthands for createValuePart, createImagePart and createVideoPart, taking the value,
 * path or Uri as the receiver.
 */
fun String.toPart(): RequestBody = createValuePart(this)
fun String.toImagePart(key: String): MultipartBody.Part? = createImagePart(key, this)
fun Uri.toVideoPart(key: String): MultipartBody.Part? = createVideoPart(key, this)
