package net.pelvinex.member.ui.adapters

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.arrOrNull
import net.pelvinex.member.ui.helper.objAtOrNull
import net.pelvinex.member.ui.helper.strOrNull

/** Fragment for sub/grid-subcategory navigation: if an item has children show nested submenu dialog, otherwise show leaf toast. */
class SubCategoryFragment : Fragment() {

    companion object {
        fun newInstance(content: JsonObject): SubCategoryFragment {
            val fragment = SubCategoryFragment()
            // "sub_category" is used before "grid_sub_category". If both are missing, the grid is
            // empty. The items go in the arguments, which a fragment the system recreates gets back.
            fragment.arguments = Bundle().apply {
                putString("items", (content.children() ?: JsonArray()).toString())
            }
            return fragment
        }
    }

    private val items: JsonArray by lazy {
        arguments?.getString("items")?.let { JsonParser.parseString(it).asJsonArray } ?: JsonArray()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_sub_category, container, false)
        val recycler = view.findViewById<RecyclerView>(R.id.rv_sub_category)

        // place top-level items in the grid (limit shown to 10 items if present)
        val itemsToShow = JsonArray()
        // For example, 14 items show the first 10, and 3 items show all 3.
        val limit = minOf(10, items.size())
        for (i in 0 until limit) itemsToShow.add(items[i])

        // With 4 columns, 10 items fill two rows and put 2 in a third.
        recycler.layoutManager = GridLayoutManager(requireContext(), 4)
        recycler.adapter = CategoryAdapter(itemsToShow, false) { item ->
            val hasSub = item.children()?.size()?.let { it > 0 } ?: false
            if (hasSub) {
                showNestedSub(item)
            } else {
                Toast.makeText(requireContext(), item.strOrNull("title") ?: "", Toast.LENGTH_SHORT).show()
            }
        }

        return view
    }

    private fun showNestedSub(item: JsonObject) {
        val arr = item.children() ?: return
        // Entries that are not objects, or have no title, show as blank rows. This keeps each row
        // index matched to its element in arr, so which picks the right child.
        val titles = Array(arr.size()) { i -> arr.objAtOrNull(i)?.strOrNull("title") ?: "" }
        AlertDialog.Builder(requireContext())
            .setTitle(item.strOrNull("title") ?: "")
            .setItems(titles) { _, which ->
                val chosen = arr.objAtOrNull(which) ?: return@setItems
                val childHas = chosen.children()?.let { it.size() > 0 } ?: false
                if (childHas) {
                    // Each level opens a new dialog, so the depth follows the nesting of the JSON.
                    showNestedSub(chosen)
                } else {
                    Toast.makeText(requireContext(), chosen.strOrNull("title") ?: "", Toast.LENGTH_SHORT).show()
                }
            }
            .show()
    }
}

/** An item's children: "sub_category" before "grid_sub_category". */
private fun JsonObject.children(): JsonArray? =
    arrOrNull("sub_category") ?: arrOrNull("grid_sub_category")
