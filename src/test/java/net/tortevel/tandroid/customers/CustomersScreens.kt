/*
 * Shared helpers for the customer tests, built on CallsScreens sign-in and polling. Helpers here
 * reach the search screen from the user panel and read result rows by their visible texts. Others
 * find visible fragments at any nesting depth. MapHost shadows MapView and keeps each map callback
 * until ready() hands it a map. That map, and every object it returns, is a proxy that logs each
 * call's name and arguments in a shared static list.
 */
package net.tortevel.tandroid.customers

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.squareup.picasso.PicassoProvider
import java.lang.reflect.Proxy
import net.tortevel.tandroid.MainActivity
import net.tortevel.tandroid.R
import net.tortevel.tandroid.calls.CallsScreens
import net.tortevel.tandroid.calls.CallsScreens.texts
import net.tortevel.tandroid.calls.CallsScreens.waitFor
import net.tortevel.tandroid.search.SearchFragment
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup

/** What the customer tests share: a signed-in MainActivity, the search screen, fragments and rows. */
object CustomersScreens {

    /** Signs in through the login screen (the host starts Picasso's provider first, as Android does). */
    fun signedIn(): MainActivity {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "net.tortevel.tandroid.com.squareup.picasso")
        // Returns MainActivity right after sign-in, without beginning the day or enabling calls.
        return CallsScreens.main(CallsScreens.signIn())
    }

    /** User panel → toolbar "search" → types the text; returns the result list once it shows [count] cards. */
    fun search(activity: MainActivity, text: String, count: Int): RecyclerView {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.user
        // The search item belongs to the user panel's toolbar, so the panel must be visible before
        // the menu action runs.
        waitFor("user panel") { activity.supportFragmentManager.findFragmentByTag("user_dws_fragment")?.isVisible == true }
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.search, 0)
        val search = waitForFragment<SearchFragment>(activity)
        // The query is typed without submitting (false), so the results come from the text alone.
        search.searchView.setQuery(text, false)
        val results = activity.findViewById<RecyclerView>(R.id.customer_results)
        // Waits for exactly count rows. A search that shows any other number of rows times out
        // after 30 s.
        waitFor("$count cards") { results.childCount == count }
        return results
    }

    /**
     * Only attached children of the RecyclerView are returned, so these are the laid-out rows, not
     * every item.
     */
    fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    /**
     * Matches a row on an exact visible text and throws if no row matches.
     */
    fun row(list: RecyclerView, text: String): View = rows(list).first { text in texts(it) }

    fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        // The condition is true at once, so this only idles the main looper for one 20 ms step so
        // the click's posted work runs.
        CallsScreens.waitFor("idle") { true }
    }

    fun text(view: View, id: Int): String = view.findViewById<TextView>(id).text.toString()

    /** Every fragment of the activity, child fragments included. */
    fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * reified lets the type check run on T at runtime. The wait lasts up to 30 s for a visible
     * fragment of that type anywhere in the tree.
     */
    inline fun <reified T : Fragment> waitForFragment(activity: MainActivity): T {
        waitFor(T::class.java.simpleName) { fragments(activity.supportFragmentManager).any { it is T && it.isVisible } }
        return fragments(activity.supportFragmentManager).first { it is T && it.isVisible } as T
    }
}

/**
 * Google Play services' part for maps, absent here: it keeps each MapView's map callback and, on [ready], hands it a
 * map whose calls are recorded (maps of views still on screen only).
 */
@Implements(MapView::class)
class MapHost : ShadowViewGroup() {
    @Implementation
    fun getMapAsync(callback: OnMapReadyCallback) {
        // The real view is kept with the callback so ready() can skip maps whose views are no
        // longer attached.
        callbacks.add(realView to callback)
    }

    companion object {
        /**
         * Static, so they are kept across calls; ready() removes the callbacks it answers, and the
         * tests clear calls where they need to.
         */
        val callbacks = ArrayList<Pair<View, OnMapReadyCallback>>()
        val calls = ArrayList<Pair<String, List<Any?>>>()

        fun ready() {
            // The recording fake is passed to CameraUpdateFactory.zza, so the factory calls, such
            // as newLatLngZoom, are recorded too.
            CameraUpdateFactory.zza(fake(ICameraUpdateFactoryDelegate::class.java) as ICameraUpdateFactoryDelegate)
            // Callbacks of detached views stay in the list and are not answered.
            val shown = callbacks.filter { it.first.isAttachedToWindow }
            callbacks.removeAll(shown)
            shown.forEach { it.second.onMapReady(GoogleMap(fake(IGoogleMapDelegate::class.java) as IGoogleMapDelegate)) }
        }

        private fun fake(type: Class<*>): Any? = when {
            // Object methods are answered without recording. Any other call is recorded with its
            // name and arguments and returns a fake of its return type, so a returned interface is
            // again a recording proxy.
            type.isInterface -> Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
                when (method.name) {
                    "toString" -> type.simpleName
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === args[0]
                    else -> fake(method.returnType).also { calls.add(method.name to (args?.toList() ?: emptyList())) }
                }
            }
            // Primitive returns get false or zero, because a proxy cannot return null for a
            // primitive type.
            type == Boolean::class.javaPrimitiveType -> false
            type == Float::class.javaPrimitiveType -> 0f
            type == Int::class.javaPrimitiveType -> 0
            else -> null
        }
    }
}
