/*
 * Checks the two error paths of the network extensions. `handleResponseError` turns an HTTP error
 * response into a typed exception. `call()` on a Retrofit call returns the answer's payload or
 * throws. The first test builds error responses by hand; the second sends real requests through a
 * small Retrofit interface to the stub server and to a closed port.
 */
package com.app.youzhuang

import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.ConflictException
import com.app.youzhuang.extensions.InternalServerException
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.NotAuthenticatedException
import com.app.youzhuang.extensions.NotFoundException
import com.app.youzhuang.extensions.call
import com.app.youzhuang.extensions.handleResponseError
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

class CallExtTest {
    /**
     * Three endpoints for three outcomes: one the stub refuses without a signed-in user, one it
     * does not have, and one that answers with a list.
     */
    private interface Api {
        @POST("push_save_device_id")
        fun needsUser(@Body body: Map<String, String>): retrofit2.Call<ApiResponse<Any>>

        @POST("no_such_endpoint")
        fun missing(): retrofit2.Call<ApiResponse<Any>>

        @POST("skin_trouble")
        fun skinTrouble(): retrofit2.Call<ApiResponse<List<Map<String, Any>>>>
    }

    /**
     * Retrofit only accepts a base URL ending in a slash, as both URLs used here do.
     */
    private fun api(url: String) = Retrofit.Builder().baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create()).build().create(Api::class.java)

    /**
     * An error Response with the given status whose body is the raw text, with no content type.
     */
    private fun error(code: Int, body: String) = Response.error<ApiResponse<Any>>(code, body.toResponseBody())

    @Test
    fun httpErrorsMapToTypedExceptionsWithTheServersMessageFirst() {
        // The server's `message` wins when the body has one, so 401 gives "token expired". Without
        // it the exception's fixed text is used, so 409 gives "Data is existed". A status with no
        // mapping, such as 418, becomes a NetworkException.
        assertEquals("token expired", assertThrows(NotAuthenticatedException::class.java) {
            handleResponseError(error(401, """{"status":"1","message":"token expired"}"""))
        }.message)
        assertEquals("Data is existed", assertThrows(ConflictException::class.java) {
            handleResponseError(error(409, """{"status":"1"}"""))
        }.message)
        assertThrows(NotFoundException::class.java) { handleResponseError(error(404, "{\"status\":\"1\"}")) }
        assertThrows(NetworkException::class.java) { handleResponseError(error(418, "{\"status\":\"1\"}")) }
        // a body that is no JSON, or none, falls back to the fixed text
        assertEquals("Internal Server Error", assertThrows(InternalServerException::class.java) {
            handleResponseError(error(500, "<html><body>Bad Gateway</body></html>"))
        }.message)
        // An empty 502 body is a NetworkException with its own text, not the
        // InternalServerException that 500 gives.
        assertEquals("API response format is incorrect", assertThrows(NetworkException::class.java) { handleResponseError(error(502, "")) }.message)
    }

    @Test
    fun callReturnsThePayloadOrThrowsTheServersRefusal() {
        val api = api(TestServer.server.baseUrl)
        assertEquals(true, api.skinTrouble().call()!!.isNotEmpty())
        // A refusal inside a successful HTTP answer comes out as ApiException carrying the
        // server's message.
        assertEquals("请先登录", assertThrows(ApiException::class.java) { api.needsUser(emptyMap()).call() }.message)
        assertThrows(NotFoundException::class.java) { api.missing().call() }
        // Nothing answers on port 1 of the loopback address, so the connection itself fails and
        // surfaces as LocalIOException.
        assertThrows(LocalIOException::class.java) { api("http://127.0.0.1:1/api/").missing().call() }
    }
}
