package u41bu418ju25bu419hu317cu317dvu.u3bduu3183u41au417u317b.u3bduu3183u41au417u317b

import android.app.Activity
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

/** Told how compressing a page went. */
interface u3bduu317deu318axu416u419u317d_2 {
    fun onStart()

    fun νuㆃКЗㅻ(e: Throwable)

    fun wㅽfl(file: File)
}

/** Compresses a page before it is sent (hands on to Luban): the page, the size to leave alone (KB), the listener, then start. */
class u3189ayiju25bu3187_2 private constructor(activity: Activity) {
    private val builder = Luban.with(activity)

    fun oㆉㅼㆆ(path: String) = apply { builder.load(path) }

    fun ㆊyqㅼ(kb: Int) = apply { builder.ignoreBy(kb) }

    fun ㅾㅻㆃobt(listener: u3bduu317deu318axu416u419u317d_2) = apply {
        builder.setCompressListener(object : OnCompressListener {
            override fun onStart() = listener.onStart()

            override fun onSuccess(file: File) = listener.wㅽfl(file)

            override fun onError(e: Throwable) = listener.νuㆃКЗㅻ(e)
        })
    }

    fun oㅾКЗㆈㅽㆄㅾsws() = builder.launch()

    companion object {
        fun oㆉㅼㆆ(activity: Activity) = u3189ayiju25bu3187_2(activity)
    }
}
