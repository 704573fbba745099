/*
 * Fetches home-screen JSON from the repository and publishes it, a loading flag and any error
 * message as LiveData. On success it may also register the FCM token; retry clears the error
 * before reloading.
 */
package net.pelvinex.member.ui.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonObject
import kotlinx.coroutines.launch
import net.pelvinex.member.data.repository.HomeRepository
import net.pelvinex.member.notification.NotificationPermissionHelper
import net.pelvinex.member.ui.helper.objOrNull

class MainViewModel : ViewModel() {

    private val repository = HomeRepository()

    private val _homeData = MutableLiveData<JsonObject>()
    val homeData: LiveData<JsonObject> = _homeData

    /**
     * Starts true so the first frame shows loading.
     */
    private val _isLoading = MutableLiveData(true)
    val isLoading: LiveData<Boolean> = _isLoading

    private val _error = MutableLiveData<String?>()
    val error: LiveData<String?> = _error

    fun loadHomeData() {
        viewModelScope.launch {
            _isLoading.value = true
            repository.getHomeData().fold(
                onSuccess = { json ->
                    _homeData.value = json
                    _isLoading.value = false
                    val dataObj = json.objOrNull("data") ?: json
                    if (dataObj.get("require_fcm")?.asBoolean == true) {
                        // Runs only when require_fcm is true in the nested data object, or in the
                        // top level when there is none.
                        NotificationPermissionHelper.registerFcmToken(viewModelScope)
                    }
                },
                onFailure = {
                    _error.value = it.message ?: "Failed to load data"
                    _isLoading.value = false
                }
            )
        }
    }

    fun retry() {
        // A successful load never clears an earlier error, so it is reset here first.
        _error.value = null
        loadHomeData()
    }
}
