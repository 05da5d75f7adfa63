/*
 * Feeds page paths to a ViewPager2, building each page as a full-size ImageView and loading the
 * picture from its path with Glide.
 */
package common.adapter.core

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/** The pages of the editors' pagers (ViewPager2): one picture per page, from its path. */
class ImageAdapter(private val activity: Activity) : RecyclerView.Adapter<ImageAdapter.Holder>() {
    /** The list handed in, not a copy: changes to it show after a notify. */
    var data: List<String>? = null
        /**
         * Only setData replaces the list, and that always redraws every page.
         */
        private set

    fun setData(list: List<String>?) {
        data = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = data?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = ImageView(parent.context)
        // ViewPager2 requires pages that fill it, and throws for other sizes.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.scaleType = ImageView.ScaleType.FIT_CENTER
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The !! holds because getItemCount is 0 whenever data is null.
        val path = data!![position]
        // The tag lets other code find which path a page view currently shows.
        holder.image.tag = path
        Glide.with(activity).load(path).into(holder.image)
    }

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)
}
