/*
 * Holds a list of calls in a MutableLiveData created on first use and handed out only as read-only
 * LiveData, so only this class can set it.
 */
package net.tortevel.tandroid.calls

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class CallsViewModel : ViewModel() {
    private val callsLiveData by lazy { MutableLiveData<List<Call>>() }

    init {
        viewModelScope.launch {
        }
    }

    fun calls(): LiveData<List<Call>> = callsLiveData

}
