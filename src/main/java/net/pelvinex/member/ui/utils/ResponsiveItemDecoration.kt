package net.pelvinex.member.ui.utils

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal gap of spacingDp between the itemCount items of a horizontal list; none after the
 * last one.
 */
class ResponsiveItemDecoration(
    context: Context,
    private val itemCount: Int,
    spacingDp: Int
) : RecyclerView.ItemDecoration() {

    private val spacing = (spacingDp * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.right = if (position < itemCount - 1) spacing else 0
    }
}
