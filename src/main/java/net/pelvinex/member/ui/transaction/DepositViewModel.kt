/*
 * Loads the payment methods for a deposit screen and submits deposit requests, publishing results
 * through LiveData. Construction starts the method load at once. Both methods share the loading
 * flag and the error message: each clears the error and raises the flag before launching in
 * viewModelScope, and its finally block lowers the flag. Every failure ends as text in error,
 * whether it is a rejected status, an HTTP error body, or an exception.
 */
package net.pelvinex.member.ui.transaction

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import kotlinx.coroutines.launch

import net.pelvinex.member.data.network.ApiService
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.helper.arrOrNull

import retrofit2.HttpException

class DepositViewModel : ViewModel() {

    private val apiService = RetrofitClient.apiService

    private val _paymentMethods = MutableLiveData<JsonArray>()
    val paymentMethods: LiveData<JsonArray> = _paymentMethods

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    private val _depositResult = MutableLiveData<JsonObject?>()
    val depositResult: LiveData<JsonObject?> = _depositResult

    init {
        loadPaymentMethods()
    }

    fun loadPaymentMethods() {
        _isLoading.value = true
        _error.value = null
        viewModelScope.launch {
            try {
                val res = apiService.getPaymentMethods()
                // Only a status that is exactly boolean true counts as success; a missing or false
                // status takes the message branch.
                if (res["status"]?.asBoolean == true) {
                    // A missing data array becomes an empty array, so observers always receive a
                    // non-null list on success.
                    _paymentMethods.value = res.arrOrNull("data") ?: JsonArray()
                } else {
                    _error.value = res["message"]?.asString ?: "Gagal memuat metode pembayaran"
                }
            } catch (e: HttpException) {
                // If this body is absent or is not a JSON object, parsing throws, and the inner
                // catch builds the text from the status code instead.
                val raw = e.response()?.errorBody()?.string()
                try {
                    val apiMsg = com.google.gson.JsonParser.parseString(raw).asJsonObject["message"]?.asString
                    _error.value = apiMsg ?: "Error: ${e.code()}"
                } catch (_: Exception) {
                    _error.value = "Error ${e.code()}: ${UIHelper.filterMessage(e.message)}"
                }
            } catch (e: Exception) {
                _error.value = UIHelper.filterMessage(e.message) ?: "Terjadi kesalahan"
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun createDeposit(amount: String, methodCode: String) {
        // Rejects input before any loading state changes: "abc", "0", "-5" and numbers too large
        // for Long all resolve to at most 0, while "10000" passes.
        if (amount.isEmpty() || (amount.toLongOrNull() ?: 0L) <= 0L) {
            _error.value = "Masukkan nominal deposit yang valid"
            return
        }

        _isLoading.value = true
        _error.value = null
        viewModelScope.launch {
            try {
                val body = JsonObject().apply {
                    addProperty("action", "deposit")
                    // The check above guarantees this parse succeeds.
                    addProperty("amount", amount.toLong())
                    addProperty("payment_code", methodCode)
                }
                val res = apiService.performAction(body)
                if (res["status"]?.asBoolean == true) {
                    // If data is absent, the result is null; data that is not an object throws and
                    // is reported through the generic catch.
                    _depositResult.value = res["data"]?.asJsonObject
                } else {
                    _error.value = res["message"]?.asString ?: "Gagal membuat request deposit"
                }
            } catch (e: HttpException) {
                val raw = e.response()?.errorBody()?.string()
                try {
                    val apiMsg = com.google.gson.JsonParser.parseString(raw).asJsonObject["message"]?.asString
                    _error.value = apiMsg ?: "Error: ${e.code()}"
                } catch (_: Exception) {
                    _error.value = "Error ${e.code()}: ${UIHelper.filterMessage(e.message)}"
                }
            } catch (e: Exception) {
                _error.value = UIHelper.filterMessage(e.message) ?: "Terjadi kesalahan saat membuat deposit"
            } finally {
                _isLoading.value = false
            }
        }
    }
}
