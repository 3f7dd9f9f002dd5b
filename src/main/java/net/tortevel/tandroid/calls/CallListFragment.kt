/*
 * Shows calls in a vertical RecyclerView: onCreateView attaches one adapter, and onViewCreated
 * observes Call.todayLiveData() and passes each emitted list through setCalls to that adapter.
 */
package net.tortevel.tandroid.calls

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.tortevel.tandroid.R

/**
 * Today's calls, one CallListAdapter card each, kept current from Call.todayLiveData().
 */
class CallListFragment : Fragment() {
    /**
     * Built on first use because requireContext() throws before the fragment is attached;
     * onCreateView is that first use.
     */
    private val adapter by lazy { CallListAdapter(requireContext(), ArrayList()) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fView = inflater.inflate(R.layout.list_fragment, container, false)
        val recyclerView = fView.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        return fView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed.
        Call.todayLiveData().observe(viewLifecycleOwner, Observer { setCalls(it) })
    }

    fun setCalls(calls: List<Call>) {
        adapter.setCalls(calls)
    }
}
