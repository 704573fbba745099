package net.pelvinex.member.ui.savings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import kotlinx.coroutines.launch

import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.helper.arrOrNull

import retrofit2.HttpException

class AddSavingViewModel : ViewModel() {

    private val apiService = RetrofitClient.apiService

    private val _availableTypes = MutableLiveData<JsonArray?>()
    val availableTypes: LiveData<JsonArray?> = _availableTypes

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    private val _addResult = MutableLiveData<JsonObject?>()
    val addResult: LiveData<JsonObject?> = _addResult

    init {
        loadAvailableTypes()
    }

    /** GET v1/savings/available-types; the types are the "data" array. */
    fun loadAvailableTypes() {
        _error.value = null
        viewModelScope.launch {
            try {
                val res = apiService.getAvailableSavingTypes()
                if (res["status"]?.asBoolean == true) {
                    _availableTypes.value = res.arrOrNull("data") ?: JsonArray()
                } else {
                    _error.value = res["message"]?.asString ?: "Gagal memuat jenis simpanan"
                }
            } catch (e: HttpException) {
                _error.value = errorBodyMessage(e)
            } catch (e: Exception) {
                _error.value = UIHelper.filterMessage(e.message) ?: "Terjadi kesalahan"
            }
        }
    }

    /** POST v1/savings/add; product_id and notes are left out when absent. */
    fun addSaving(typeCode: String, amount: Long, productId: Long?, notes: String?) {
        _isLoading.value = true
        _error.value = null
        viewModelScope.launch {
            try {
                val body = JsonObject().apply {
                    addProperty("type_code", typeCode)
                    addProperty("amount", amount)
                    if (productId != null) addProperty("product_id", productId)
                    if (!notes.isNullOrBlank()) addProperty("notes", notes)
                }
                val res = apiService.addSaving(body)
                if (res["status"]?.asBoolean == true) {
                    // Any non-null value tells the screen it succeeded, with or without a data object.
                    _addResult.value = res.get("data")?.takeIf { it.isJsonObject }?.asJsonObject ?: res
                } else {
                    _error.value = res["message"]?.asString ?: "Gagal menambahkan simpanan"
                }
            } catch (e: HttpException) {
                _error.value = errorBodyMessage(e)
            } catch (e: Exception) {
                _error.value = UIHelper.filterMessage(e.message) ?: "Terjadi kesalahan"
            } finally {
                _isLoading.value = false
            }
        }
    }

    private fun errorBodyMessage(e: HttpException): String {
        val raw = e.response()?.errorBody()?.string()
        return try {
            com.google.gson.JsonParser.parseString(raw).asJsonObject["message"]?.asString ?: "Error: ${e.code()}"
        } catch (_: Exception) {
            "Error ${e.code()}: ${UIHelper.filterMessage(e.message)}"
        }
    }
}
