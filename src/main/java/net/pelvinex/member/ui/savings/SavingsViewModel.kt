package net.pelvinex.member.ui.savings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import net.pelvinex.member.data.repository.SavingsRepository

class SavingsViewModel : ViewModel() {

    private val repository = SavingsRepository()

    private val _savingsData = MutableLiveData<JsonObject?>()
    val savingsData: LiveData<JsonObject?> = _savingsData

    private val _isLoading = MutableLiveData(true)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    private val _balanceHidden = MutableLiveData(false)
    val balanceHidden: LiveData<Boolean> = _balanceHidden

    /**
     * The first load starts on creation, which is why isLoading starts true.
     */
    init { load() }

    /** Loads the savings data; forceRefresh is passed on to the repository. */
    fun load(forceRefresh: Boolean = false) {
        viewModelScope.launch {
            _isLoading.value = true
            // Clear any earlier error so it isn't shown during the new request.
            _error.value = null
            // On failure savingsData keeps its previous value; isLoading is cleared on both
            // outcomes, on failure before the error so hiding the skeleton does not hide the
            // error view.
            repository.getSavings(forceRefresh)
                .onSuccess { _savingsData.value = it; _isLoading.value = false }
                .onFailure { _isLoading.value = false; _error.value = it.message ?: "Gagal memuat data" }
        }
    }

    fun retry() {
        _error.value = null
        // Retry goes through the repository without forcing a refresh.
        load()
    }

    /** Toggle the balance visibility. */
    fun toggleBalanceHidden() {
        // A null value counts as visible, so the first toggle hides the balance.
        _balanceHidden.value = !(_balanceHidden.value ?: false)
    }

    fun onAction(action: String) {
        // No action is taken for any value
        when (action) {
            "savings_transfer" -> { }
        }
    }
}
