/*
 * Base for dialog fragments that inflates a subclass-supplied layout, optionally drops the title
 * and plays an entry animation, then in onStart makes the window background transparent and sets
 * its width to the screen width times a ratio. Showing goes through showDialog, which under a
 * shared lock commits a removal and then re-adds the fragment under a fixed tag, recording the
 * outcome in committed. dismiss uses state-loss dismissal and sets committed from whether that
 * threw. showByTag instead resets DialogFragment's private dismissal flags by reflection before
 * adding or showing by tag. After state is saved, a reflective lookup caches a noteStateNotSaved
 * method and its owner so that later saves invoke it directly.
 */
package app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import java.lang.reflect.Field
import java.lang.reflect.Method
import androidx.fragment.app.DialogFragment as CompatDialogFragment
import androidx.fragment.app.FragmentManager as CompatFragmentManager

abstract class BaseDialogFragment : CompatDialogFragment() {
    /**
     * Pixel width applied to the window in onStart, or WRAP_CONTENT when the ratio is zero.
     */
    var dialogWidth = 0
    /**
     * Guards committed in both dismiss and showDialog. committed is true after showDialog's add
     * succeeds or after dismissal throws, and showDialog skips re-adding while it is true.
     */
    val lock = Any()
    var committed = false

    // 缓存通过反射得到的 noteStateNotSaved 方法及其所属对象
    private var stateNotSavedMethod: Method? = null
    private var fragmentsHolder: Any? = null
    /**
     * Simple class names at which the superclass walk in fixStateNotSaved stops.
     */
    private val contextClassNames = arrayOf("Activity", "FragmentActivity")
    private var rootView: View?=null
    /**
     * Fraction of the screen width: 1.0 fills the width and 0 means wrap content.
     */
    var currentWidthRatio=1.0f

    private var cache: HashMap<*, *>? = null //缓存
    private var displayMetrics : DisplayMetrics? =null

    open fun hasNoTitle():Boolean = true
    abstract fun getLayoutId():Int
    /**
     * By default this forwards to onContentViewCreated, so subclasses may override either one.
     */
    open fun initViews(view: View?, savedInstanceState: Bundle?) = onContentViewCreated(view, savedInstanceState)
    open fun onContentViewCreated(view: View?, savedInstanceState: Bundle?) {}
    open fun getWidthRatio(): Float = currentWidthRatio
    open fun getAnimStyle():Int = 0
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):View {
        // onStart reads displayMetrics whenever getWidthRatio() is non-zero.
        displayMetrics = requireActivity().resources.displayMetrics
        // Title removal is requested here because window features must be set before the dialog's
        // content view is installed.
        if (hasNoTitle()) {
            if (dialog != null) {
                dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
        }
        // A zero layout id is rejected with a RuntimeException instead of being inflated.
        if (getLayoutId() == 0) {
            throw RuntimeException("需要设置布局文件")
        }
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews runs before rootView is assigned, so subclasses must use the passed view
        // rather than rootView.
        initViews(view,savedInstanceState)
        rootView = view
        if (getAnimStyle() != 0) {
            rootView!!.startAnimation(AnimationUtils.loadAnimation(activity, getAnimStyle()))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after the superclass has saved state, so the reflective noteStateNotSaved call
        // comes last.
        fixStateNotSaved()
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            val dialog = dialog
            if (dialog!!.window != null) {
                val window = dialog.window
                window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#00000000")))
                val params = window.attributes
                // Example: a 1080 px wide screen with a ratio of 0.8 gives a dialogWidth of 864,
                // while a ratio of 0 gives WRAP_CONTENT.
                currentWidthRatio = getWidthRatio()
                if (currentWidthRatio == 0f){
                    dialogWidth = WindowManager.LayoutParams.WRAP_CONTENT
                } else{
                    dialogWidth = (displayMetrics!!.widthPixels * currentWidthRatio).toInt()
                }
                params.width = dialogWidth
                window.attributes = params
            }
        }
    }

    /**
     * 销毁
     */
    override fun dismiss() {
        synchronized(lock) {
            // committed becomes false when dismissAllowingStateLoss returns normally and true when
            // it throws, and the exception is swallowed.
            committed = try {
                super.dismissAllowingStateLoss()
                false
            } catch (ignored: Exception) {
                true
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 清理缓存对象
        clearCache()
    }

    open fun clearCache() {
        cache?.clear() //清理缓存对象

    }

    /**
     * 更改Fragment
     * @param fragmentManager
     */
    fun showDialog(fragmentManager: CompatFragmentManager) {
        isCancelable = isCancelable
        synchronized(lock) {
            // The removal is committed first. Then, only if committed is false, the fragment is
            // dismissed if it is still added and re-added under a fixed tag. Any exception resets
            // committed to false.
            val transaction = fragmentManager.beginTransaction()
            transaction.remove(this)
            transaction.commit()
            if (!committed) {
                try {
                    if (isAdded) {
                        dismiss()
                    }
                    if (!isAdded) {
                        val transactionNext = fragmentManager.beginTransaction()
                        transactionNext.add(this, "MNHGEDSOV")
                        transactionNext.commit()
                        committed = true
                    }
                } catch (ignored: Exception) {
                    committed = false
                }
            }
        }
    }

    /**
     * Overload without a tag that delegates to showDialog.
     */
    fun show(fragmentManager: CompatFragmentManager) = showDialog(fragmentManager)

    fun showByTag(fragmentManager: CompatFragmentManager, tag: String?) {
        // 通过反射重置对话框的显示状态
        try {
            // Clearing mDismissed and setting mShownByMe by reflection makes DialogFragment treat
            // the fragment as shown. A missing or inaccessible field is printed and skipped.
            val fieldDismissed = CompatDialogFragment::class.java.getDeclaredField("mDismissed")
            fieldDismissed.isAccessible = true
            fieldDismissed[this] = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val fieldShowByMe = CompatDialogFragment::class.java.getDeclaredField("mShownByMe")
            fieldShowByMe.isAccessible = true
            fieldShowByMe[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft = fragmentManager.beginTransaction()
        // An existing fragment with this tag is shown instead of adding this instance a second
        // time.
        val prevFragment = fragmentManager.findFragmentByTag(tag)
        if (prevFragment != null) {
            ft.show(prevFragment)
        } else {
            ft.add(this, tag)
        }
        ft.commit()
    }


    /**
     * Walks from the runtime class up toward Object and returns the first declared method matching
     * the name and parameter types, or null if none matches. Object itself is not searched.
     */
    open fun findDeclaredMethod(`object`: Any, methodName: String, vararg parameterTypes: Class<*>): Method? {
        var clazz: Class<*> = `object`.javaClass
        while (clazz != Any::class.java) {
            try {
                return clazz.getDeclaredMethod(methodName, *parameterTypes)
            } catch (e: Exception) {
                //extends to parent class
            }
            clazz = clazz.superclass!!
        }
        return null
    }

    @Throws(NoSuchFieldException::class)
    open fun findAccessibleField(clazz: Class<*>, fieldName: String): Field? {
        try {
            val field = clazz.getDeclaredField(fieldName)
            field.isAccessible = true
            return field
        } finally {
            clazz.superclass
        }
    }

    /**
     * Builds a transaction that removes the fragment found under this fragment's tag and adds it
     * to the back stack, then calls showDialog, which begins its own transactions.
     */
    fun removeFragment(fragmentManager: CompatFragmentManager) {
        val transaction = fragmentManager.beginTransaction()
        val fragmentOne = fragmentManager.findFragmentByTag(tag)
        if (fragmentOne != null) {
            transaction.remove(fragmentOne)
        }
        transaction.addToBackStack(null)
        showDialog(fragmentManager)
    }
    
    open fun fixStateNotSaved() {
        // Does nothing below Honeycomb.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return
        }
        try {
            // A method and holder cached by an earlier call are reused, which skips the lookups.
            if (stateNotSavedMethod != null && fragmentsHolder != null) {
                stateNotSavedMethod!!.invoke(fragmentsHolder)
            } else {
                // 向上查找 Activity / FragmentActivity 父类
                var parent: Class<*> = this.javaClass
                // Climbs the superclasses of this fragment until one's simple name is Activity or
                // FragmentActivity. If none matches, the !! on a null superclass throws and the
                // outer catch ends the call.
                do {
                    parent = parent.superclass!!
                } while (contextClassNames[0] != parent.simpleName && contextClassNames[1] != parent.simpleName)
                val mFragments = findAccessibleField(parent, "mFragments")
                if (mFragments != null) {
                    // The field value read from this object is cached as the holder, and
                    // noteStateNotSaved is then searched for up its class hierarchy.
                    val fragmentManager = mFragments[this]
                    fragmentsHolder = fragmentManager
                    stateNotSavedMethod = if (fragmentManager != null) {
                        findDeclaredMethod(fragmentManager, "noteStateNotSaved")
                    } else {
                        null
                    }
                    if (stateNotSavedMethod != null) {
                        stateNotSavedMethod!!.invoke(fragmentsHolder)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }





}
