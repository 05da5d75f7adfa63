/*
 * Shows a full-width bottom dialog for picking a year, month and day with three number pickers,
 * starting from the given values. Changes to the year or month cap the day picker at that month's
 * length. Any change shows the tip view while the selection equals today's date. On confirm, today
 * and the picked date are built as "y-M-d 00:00" strings and passed to DateHelper.checkDateOrder.
 * Only a passing check sends the date to the listener; otherwise a toast is shown. The dialog
 * dismisses in every case.
 */
package app.alarm.list

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mh.scan.skymutual.R
import com.shawnlin.numberpicker.NumberPicker
import app.common.util.ToastUtil
import app.alarm.list.DateHelper
import java.util.Calendar

class DateChooserDialog(context: Context,val startYear:Int,val startMonth:Int,val startDay:Int) : Dialog(context, R.style.JMAlarmDialogTheme) {

    private var yearPicker: NumberPicker?=null
    private var monthPicker: NumberPicker?=null
    private var dayPicker: NumberPicker?=null
    private var tipView: TextView?=null
    /**
     * Captured once at construction and used as "today" for both the tip check and the confirm
     * check.
     */
    private var calendar:Calendar

    init {
        calendar = Calendar.getInstance()
    }

    private var listener: OnDateSelectedListener?=null

    fun setListener(listener: OnDateSelectedListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jm_alarm_date_dialog)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window!!
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        initViews()
    }

    private fun initViews() {
        yearPicker = findViewById(R.id.years)
        monthPicker = findViewById(R.id.months)
        dayPicker = findViewById(R.id.days)
        tipView = findViewById(R.id.tip)

        findViewById<View>(R.id.cancel).setOnClickListener(ButtonClickListener())
        findViewById<View>(R.id.confirm).setOnClickListener(ButtonClickListener())

        // The pickers are seeded before their listeners are attached. This keeps these assignments
        // from firing the change handlers.
        yearPicker?.value = startYear
        monthPicker?.value = startMonth
        dayPicker?.value = startDay
        updateTipVisibility()
        // This initial pass sizes the day range to the start month before the user changes
        // anything.
        updateMaxDay()
        yearPicker?.setOnValueChangedListener { picker, oldVal, newVal ->
            updateTipVisibility()
            updateMaxDay()
        }
        monthPicker?.setOnValueChangedListener { picker, oldVal, newVal ->
            updateTipVisibility()
            updateMaxDay()
        }
        // The day does not affect the month length, so only the tip needs refreshing.
        dayPicker?.setOnValueChangedListener { picker, oldVal, newVal -> updateTipVisibility() }
    }

    private fun updateTipVisibility() {
        // Calendar.MONTH counts from zero while the month picker counts from one, hence the +1.
        // For example, if today is 5 March 2024, picking 2024/3/5 shows the tip.
        if (yearPicker?.value == calendar.get(Calendar.YEAR)
            && monthPicker?.value == calendar.get(Calendar.MONTH) + 1
            && dayPicker?.value == calendar.get(Calendar.DAY_OF_MONTH)
        )
            tipView?.visibility = View.VISIBLE
        else
            tipView?.visibility = View.INVISIBLE
    }

    /**
     * 刷新月最大天数
     */
    private fun updateMaxDay() {
        // Divisibility by 4 alone decides February. For example, 2024 gives 29 days and 2023 gives
        // 28.
        if (yearPicker!!.value % 4 == 0 && monthPicker?.value == 2) {
            dayPicker?.maxValue = 29
        } else if (yearPicker!!.value % 4 != 0 && monthPicker?.value == 2) {
            dayPicker?.maxValue = 28
        } else if (monthPicker?.value == 1 ||
            monthPicker?.value == 3 ||
            monthPicker?.value == 5 ||
            monthPicker?.value == 7 ||
            monthPicker?.value == 8 ||
            monthPicker?.value == 10 ||
            monthPicker?.value == 12
        )
            dayPicker?.maxValue = 31
        else if (monthPicker?.value == 4 ||
            monthPicker?.value == 6 ||
            monthPicker?.value == 9 ||
            monthPicker?.value == 11
        )
            dayPicker?.maxValue = 30
    }

    inner class ButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.cancel -> {
                    dismiss()
                }

                R.id.confirm -> {
                    // With no listener set, no check runs and the dialog simply closes.
                    listener?.let {
                        // Neither date string is zero-padded, for example "2024-3-5 00:00". Both
                        // strings use the same format for the comparison.
                        val curDate = "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " 00:00"
                        val validateDate = DateHelper.checkDateOrder(curDate, "" + yearPicker?.value + "-" + monthPicker?.value + "-" + dayPicker?.value + " 00:00")
                        // The picker values reach the listener only when checkDateOrder returns
                        // true for today followed by the picked date.
                        if (validateDate) {
                            val year = yearPicker!!.value
                            val month = monthPicker!!.value
                            val day = dayPicker!!.value
                            it.onDateSelected(year, month, day)
                        } else {
                            ToastUtil.show("起始日期不能早于当前日期")
                        }
                    }
                    // This runs after both the accepted and the rejected paths, so a rejected pick
                    // also closes the dialog.
                    dismiss()
                }
            }
        }
    }

    interface OnDateSelectedListener {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }
}
