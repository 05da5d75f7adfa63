package jdco.u3184sxwu317bwtu255.u3bduu3183u41au417u317b

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction

/** The fragment manager the calculator pages are handed (androidx.fragment). */
typealias ou3189u317cu3186_2 = FragmentManager

fun ou3189u317cu3186_2.oㅾКЗㆈㅽㆄㅾsws() = u3184sxwu317bwtu255(beginTransaction())

/** A fragment transaction of the calculator tab, handing on to androidx.fragment. */
class u3184sxwu317bwtu255(private val transaction: FragmentTransaction) {
    fun wㅽfl(containerId: Int, fragment: Fragment) = apply { transaction.add(containerId, fragment) }
    fun ЁvznㅾЛИㆆ(fragment: Fragment) = apply { transaction.show(fragment) }
    fun ㆄsxwㅻwtɕ(fragment: Fragment) = apply { transaction.hide(fragment) }
    fun oㅾКЗㆈㅽㆄㅾsws() = transaction.commit()
}

/** A pager adapter over fragments, handing on to androidx.fragment's FragmentPagerAdapter. */
abstract class u41bu418ju25bu419hu317cu317dvu_2(fm: ou3189u317cu3186_2) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    abstract fun ㅾathqㅾㆊㆆ(position: Int): Fragment
    abstract fun ㆉayijɛㆇ(): Int
    override fun getItem(position: Int) = ㅾathqㅾㆊㆆ(position)
    override fun getCount() = ㆉayijɛㆇ()
}
