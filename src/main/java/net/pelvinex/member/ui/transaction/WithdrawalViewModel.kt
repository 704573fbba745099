/*
 * Holds a paged list of past withdrawals and a withdrawal submission for a screen, publishing
 * results through LiveData. loadWithdrawals fetches 15 items per page and either replaces the list
 * (refresh) or appends to it (paging). currentPage, lastPage and hasMore track the position
 * between calls. submitWithdrawal posts an amount with optional notes and, on success, starts a
 * refresh. Both paths send HTTP failures through parseHttpError and put other exceptions into
 * error as a filtered message.
 */
package net.pelvinex.member.ui.transaction

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.launch
import net.pelvinex.member.data.network.RetrofitClient
import net.pelvinex.member.ui.helper.UIHelper
import net.pelvinex.member.ui.helper.arrOrNull
import net.pelvinex.member.ui.helper.intOrNull
import net.pelvinex.member.ui.helper.objOrNull
import net.pelvinex.member.ui.helper.strOrNull
import retrofit2.HttpException

class WithdrawalViewModel : ViewModel() {

    private val apiService = RetrofitClient.getApiService()

    private val _withdrawals = MutableLiveData<JsonArray>()
    val withdrawals: LiveData<JsonArray> = _withdrawals

    private val _totalCount = MutableLiveData<Int>()
    val totalCount: LiveData<Int> = _totalCount

    private val _isFirstLoading = MutableLiveData<Boolean>()
    val isFirstLoading: LiveData<Boolean> = _isFirstLoading

    private val _isPagingLoading = MutableLiveData<Boolean>()
    val isPagingLoading: LiveData<Boolean> = _isPagingLoading

    private val _isSubmitting = MutableLiveData<Boolean>()
    val isSubmitting: LiveData<Boolean> = _isSubmitting

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    private val _withdrawSuccess = MutableLiveData<JsonObject?>()
    val withdrawSuccess: LiveData<JsonObject?> = _withdrawSuccess

    private var currentPage = 1
    private var lastPage = 1
    private var hasMore = false

    init {
        loadWithdrawals(isRefresh = true)
    }

    fun loadWithdrawals(isRefresh: Boolean = false) {
        // Only one load runs at a time, so a call made while either flag is true is dropped,
        // including a refresh requested during paging.
        if (_isFirstLoading.value == true || _isPagingLoading.value == true) return

        val targetPage = if (isRefresh) 1 else currentPage + 1
        // Paging stops past the last known page; for example, currentPage 3 and lastPage 3 give
        // targetPage 4, which returns here.
        if (!isRefresh && targetPage > lastPage) return

        if (isRefresh) {
            _isFirstLoading.value = true
        } else {
            _isPagingLoading.value = true
        }
        _error.value = null

        viewModelScope.launch {
            try {
                val res = apiService.getWithdrawals(page = targetPage, perPage = 15)
                val status = res["status"]?.asBoolean ?: false

                if (status) {
                    val dataObj = res.objOrNull("data")
                    val itemsArr = dataObj?.arrOrNull("items") ?: JsonArray()

                    // Server values win; if current_page or last_page is missing they fall back to
                    // targetPage, which makes lastPage equal currentPage and ends further paging.
                    currentPage = dataObj?.intOrNull("current_page") ?: targetPage
                    lastPage = dataObj?.intOrNull("last_page") ?: targetPage
                    // hasMore is worked out from the page numbers only when the response has no
                    // has_more field.
                    hasMore = dataObj?.get("has_more")?.asBoolean ?: (currentPage < lastPage)
                    _totalCount.value = dataObj?.intOrNull("total") ?: itemsArr.size()

                    if (isRefresh) {
                        _withdrawals.value = itemsArr
                    } else {
                        // Copies the items already shown and then the new page into a fresh array,
                        // so the array published earlier is left unchanged.
                        val current = _withdrawals.value ?: JsonArray()
                        val merged = JsonArray()
                        merged.addAll(current)
                        merged.addAll(itemsArr)
                        _withdrawals.value = merged
                    }
                } else {
                    _error.value = res.strOrNull("message") ?: "Gagal memuat riwayat penarikan"
                }
            } catch (e: HttpException) {
                parseHttpError(e)
            } catch (e: Exception) {
                _error.value = UIHelper.filterMessage(e.message) ?: "Terjadi kesalahan"
            } finally {
                // Clears only the flag this request set, which lets the guard at the top accept
                // the next load.
                if (isRefresh) _isFirstLoading.value = false else _isPagingLoading.value = false
            }
        }
    }

    fun submitWithdrawal(amount: Long, notes: String? = null) {
        _isSubmitting.value = true
        _error.value = null
        // Reset before each submit so observers do not see a success from an earlier submission.
        _withdrawSuccess.value = null

        viewModelScope.launch {
            try {
                val body = JsonObject().apply {
                    addProperty("amount", amount)
                    // Null or blank notes are left out of the request body entirely.
                    if (!notes.isNullOrBlank()) addProperty("notes", notes)
                }
                val res = apiService.withdraw(body)
                val status = res["status"]?.asBoolean ?: false

                if (status) {
                    // The refresh that follows is skipped if a load is already in progress,
                    // because of the guard in loadWithdrawals.
                    _withdrawSuccess.value = res.objOrNull("data")
                    // Refresh list after successful withdrawal
                    loadWithdrawals(isRefresh = true)
                } else {
                    _error.value = res.strOrNull("message") ?: "Gagal memproses penarikan"
                }
            } catch (e: HttpException) {
                parseHttpError(e)
            } catch (e: Exception) {
                _error.value = UIHelper.filterMessage(e.message) ?: "Terjadi kesalahan"
            } finally {
                _isSubmitting.value = false
            }
        }
    }

    private fun parseHttpError(e: HttpException) {
        val errorBody = e.response()?.errorBody()?.string()
        try {
            // A null or non-JSON-object error body throws here, and the catch then builds the
            // message from the status code instead.
            val json = JsonParser.parseString(errorBody).asJsonObject
            _error.value = json.strOrNull("message") ?: "Error: ${e.code()}"
        } catch (ex: Exception) {
            _error.value = "Error ${e.code()}: ${UIHelper.filterMessage(e.message)}"
        }
    }

    /**
     * These return plain fields rather than LiveData, so callers must read them again after each
     * load to see new values.
     */
    fun getHasMore() = hasMore
    fun getCurrentPage() = currentPage
    fun getLastPage() = lastPage
}
