/*
 * Fetches events from EventRepository on the IO dispatcher and publishes the response, a loading
 * flag and an error message as LiveData for EventFragment. Creating the view model starts the
 * first load. Later loads come from pull-to-refresh and the retry button. A call made while a load
 * is running returns at once, so requests never overlap.
 */
package net.pelvinex.member.ui.event

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.pelvinex.member.data.repository.EventRepository

class EventViewModel : ViewModel() {

    private val repository = EventRepository()

    private val _eventsData = MutableLiveData<JsonObject?>()
    val eventsData: LiveData<JsonObject?> = _eventsData

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    init {
        load()
    }

    fun load(forceRefresh: Boolean = false) {
        // This check and the assignment below both run on the main thread, so two taps cannot both
        // pass it.
        if (_isLoading.value == true) return
        _isLoading.value = true
        // Clearing the old error hides the error panel while the reload runs.
        _error.value = null

        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                repository.getEvents()
            }
            result
                .onSuccess {
                    // The data is set before loading turns false, so the fragment binds the list
                    // before the skeleton is hidden.
                    _eventsData.value = it
                    _isLoading.value = false
                    _error.value = null
                }
                .onFailure {
                    _isLoading.value = false
                    // Fallback text used when the exception carries no message.
                    _error.value = it.message ?: "Terjadi kesalahan saat memuat event"
                }
        }
    }

    /** Retry button handler — reloads the events. */
    fun retry() = load(forceRefresh = true)
}
