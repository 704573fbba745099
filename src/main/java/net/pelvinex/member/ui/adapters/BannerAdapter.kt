/*
 * Shows each banner object from the JSON array as a ViewPager2 page, loading its image with Glide
 * and passing its "url" string to onBannerClick when tapped. A runnable that reposts itself moves
 * the pager forward one page every autoScrollDelay milliseconds, wrapping back to the first page.
 * A page-change callback registered in init stops that loop while the user drags and restarts it
 * once scrolling is idle. startAutoScroll, stopAutoScroll and setAutoScrollEnabled control the
 * loop from outside, and isAutoScrollEnabled gates every restart.
 */
package net.pelvinex.member.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.gson.JsonArray
import net.pelvinex.member.R
import net.pelvinex.member.ui.helper.objAtOrNull
import net.pelvinex.member.ui.helper.toFullImageUrl
import net.pelvinex.member.ui.helper.glide.SvgSoftwareLayerSetter
import net.pelvinex.member.ui.helper.strOrNull

class BannerAdapter(
    private val banners: JsonArray,
    private val viewPager2: ViewPager2,
    private val onBannerClick: (String?) -> Unit
) : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

    /**
     * Posting it once keeps the carousel moving, because each run reposts itself until
     * removeCallbacks clears it. The modulo wraps the index: with 4 banners on page 3, the next
     * page is (3 + 1) % 4 = 0.
     */
    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            if (itemCount <= 1) return
            val nextItem = (viewPager2.currentItem + 1) % itemCount
            viewPager2.setCurrentItem(nextItem, true)
            viewPager2.postDelayed(this, autoScrollDelay)
        }
    }

    private var isAutoScrollEnabled = true
    private var autoScrollDelay = 3000L // 3 detik

    /**
     * The smooth scroll started by the runnable also ends in SCROLL_STATE_IDLE, so startAutoScroll
     * runs again after each step and restarts the full delay.
     */
    init {
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager2.SCROLL_STATE_IDLE -> startAutoScroll()
                    ViewPager2.SCROLL_STATE_DRAGGING -> stopAutoScroll()
                }
            }
        })
    }

    /**
     * Does nothing when disabled or when there are fewer than two banners. Removing any pending
     * post first keeps at most one runnable queued.
     */
    fun startAutoScroll() {
        if (isAutoScrollEnabled && itemCount > 1) {
            stopAutoScroll()
            viewPager2.postDelayed(autoScrollRunnable, autoScrollDelay)
        }
    }

    fun stopAutoScroll() {
        viewPager2.removeCallbacks(autoScrollRunnable)
    }

    fun setAutoScrollEnabled(enabled: Boolean) {
        isAutoScrollEnabled = enabled
        if (enabled) startAutoScroll() else stopAutoScroll()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_banner, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        // An entry that is not a JSON object binds nothing and leaves the holder as it was.
        val banner = banners.objAtOrNull(position) ?: return
        val imageUrl = banner.strOrNull("image")?.toFullImageUrl()
        val url = banner.strOrNull("url")

        Glide.with(holder.imageView.context)
            .load(imageUrl)
            .listener(SvgSoftwareLayerSetter())
            .placeholder(R.drawable.bg_placeholder)
            .error(R.drawable.bg_placeholder)
            .into(holder.imageView)

        // url is null when the key is missing or JSON null, and it is passed to the callback
        // unchanged.
        holder.imageView.setOnClickListener {
            onBannerClick(url)
        }
    }

    override fun getItemCount(): Int = banners.size()

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.iv_banner)
    }
}
