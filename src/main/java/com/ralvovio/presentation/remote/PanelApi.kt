/*
 * Runs each panel call as a Single. exchange does the blocking HTTP round trip on the io
 * scheduler, a parse function turns the Reply into the result, and the result or error arrives on
 * the main thread. get and post decode the "data" member with Gson, while signIn keeps only the
 * cookie. The cookie stored in PlanManager goes out with every request, and any 401 or 403 clears
 * the session and posts "sign_in_request".
 */
package com.ralvovio.presentation.remote

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hwangjr.rxbus.RxBus
import com.ralvovio.demo.PlanManager
import com.ralvovio.demo.SchedulerProvider
import com.ralvovio.presentation.bean.UserInfo
import io.reactivex.Single
import java.io.IOException
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL

/**
 * The panel's HTTP client: JSON in and out, the session cookie sent with each request, results on
 * the main thread. The panel answers {"data": ...}, or {"message": ...} with an error code.
 */
object PanelApi {
    private val gson = Gson()

    /** The panel refused a request; 401 and 403 mean the session was rejected. */
    class PanelException(val code: Int, message: String?) : IOException(message)

    /**
     * The raw body text, and the session cookie as name=value or null when the panel set none.
     */
    private class Reply(val body: String, val cookie: String?)

    fun <T> get(path: String, type: Type): Single<T> = call("GET", path, null, type)

    fun <T> post(path: String, body: Map<String, Any?>, type: Type): Single<T> = call("POST", path, body, type)

    /** Signs in and gives the session cookie the panel set. */
    fun signIn(email: String, password: String): Single<String> =
        request("POST", "/api/login", mapOf("email" to email, "password" to password)) {
            // A reply without Set-Cookie fails as a plain IOException, so request's sign-out does
            // not run.
            it.cookie ?: throw IOException("no session")
        }

    /** Fetches the user, stores it in the session and, if notify, posts "user_info_updated". */
    fun refreshUser(notify: Boolean): Single<UserInfo> =
        get<UserInfo>("/api/user", UserInfo::class.java).doOnSuccess {
            PlanManager.getInstance().saveUser(it)
            if (notify) RxBus.get().post("user_info_updated", it.email ?: "")
        }

    /**
     * The body must be a JSON object; for example {"data": true} read as Boolean::class.java gives
     * true.
     */
    private fun <T> call(method: String, path: String, body: Any?, type: Type): Single<T> =
        request(method, path, body) { gson.fromJson<T>(JsonParser.parseString(it.body).asJsonObject.get("data"), type) }

    /**
     * doOnError comes after observeOn, so the sign-out and the bus post run on the main thread.
     */
    private fun <T> request(method: String, path: String, body: Any?, parse: (Reply) -> T): Single<T> =
        Single.fromCallable { parse(exchange(method, path, body)) }
            .subscribeOn(SchedulerProvider.io())
            .observeOn(SchedulerProvider.main())
            .doOnError {
                // Only panel refusals sign out; timeouts and network errors are other IOExceptions
                // and keep the session.
                if (it is PanelException && (it.code == 401 || it.code == 403)) {
                    PlanManager.getInstance().signOut()
                    RxBus.get().post("sign_in_request", it.message ?: "")
                }
            }

    private fun exchange(method: String, path: String, body: Any?): Reply {
        val connection = URL(AppConfig.urlConfig.getBaseUrl() + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 10_000
            connection.readTimeout = 15_000
            PlanManager.getInstance().getCookie()?.let { connection.setRequestProperty("Cookie", it) }
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(gson.toJson(body).toByteArray()) }
            }
            val code = connection.responseCode
            // Codes of 400 and up come on errorStream; a null stream reads as empty text.
            val text = (if (code < 400) connection.inputStream else connection.errorStream)
                ?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
            if (code >= 400) {
                // A body that is not JSON or lacks "message" falls back to e.g. "HTTP 500".
                val message = runCatching { JsonParser.parseString(text).asJsonObject.get("message").asString }
                throw PanelException(code, message.getOrNull() ?: "HTTP $code")
            }
            // Keeps the cookie up to the first ';', so "sid=abc; Path=/" becomes "sid=abc".
            return Reply(text, connection.getHeaderField("Set-Cookie")?.substringBefore(';'))
        } finally {
            // Runs after a success and after a thrown refusal alike.
            connection.disconnect()
        }
    }
}
