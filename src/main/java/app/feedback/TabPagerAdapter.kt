package app.feedback

import android.content.Context
import androidx.fragment.app.Fragment

class TabPagerAdapter(
    mContext: Context,
    fm: jdco.u3184sxwu317bwtu255.u3bduu3183u41au417u317b.ou3189u317cu3186_2,
    var fragments: List<Fragment>
) : jdco.u3184sxwu317bwtu255.u3bduu3183u41au417u317b.u41bu418ju25bu419hu317cu317dvu_2(fm) {

    /**
     * Positions run from 0 to fragments.size - 1; any other index throws
     * IndexOutOfBoundsException.
     */
    override fun ㅾathqㅾㆊㆆ(position: Int): Fragment {
        return this.fragments[position]
    }

    override fun ㆉayijɛㆇ(): Int {
        return this.fragments.size
    }
}
