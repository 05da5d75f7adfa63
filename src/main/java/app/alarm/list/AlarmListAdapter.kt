/*
 * Renders each alarm row in a swipeable list: the time as HH:mm, a repeat or interval description,
 * a "rings in" hint while enabled, dimmed colors while disabled, and an enable checkbox. The
 * constructor creates a swipeable ViewBinder, which convert uses to bind every row's
 * SwipeRevealLayout under the alarm id. Checkbox clicks change the AlarmEntry in place and,
 * depending on its repeat value, save it through AlarmStore and pass it to ToggleAlarmInterface.
 * Opening a row by swipe reports the alarm id to the listener set through setOnSwipeListener.
 */
package app.alarm.list

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import app.alarm.list.callback.ToggleAlarmInterface
import app.alarm.list.AlarmEntry
import app.alarm.AlarmStore
import app.feature.alarm.helper.AlarmHelper as AlarmUtil
import app.common.util.ImageRotateUtil
import app.library.adapter.base.quick.BaseSwipeAdapter
import app.swipe.helper.ViewBinder
import com.baidu.ocr.ui.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout

class AlarmListAdapter : BaseSwipeAdapter<AlarmEntry, BaseViewHolder> {
    /**
     * Set once in the constructor and never cleared, so the non-null assertions in convert hold
     * after construction.
     */
    var viewBinder: ViewBinder?
        private set
    val activity: Activity
    /**
     * Stays null until setOnSwipeListener is called; until then, opening a row by swipe does
     * nothing.
     */
    private var swipeListener: OnSwipeListener? = null

    constructor(activity: Activity, toggleAlarmInterface: ToggleAlarmInterface) : super(R.layout.item_alarm) {
        this.activity = activity
        this.toggleAlarmInterface = toggleAlarmInterface
        viewBinder = ViewBinder()
        viewBinder!!.setSwipeable(true)
    }

    fun setOnSwipeListener(nsSwipeListener: OnSwipeListener) {
        swipeListener = nsSwipeListener
    }

    /**
     * Called for each visible row; because views are recycled, every visibility, text and color
     * that varies is set in both branches.
     */
    public override fun convert(holder: BaseViewHolder, item: AlarmEntry) {
        viewBinder!!.bind(holder.getView<SwipeRevealLayout>(R.id.swipeLayout), item.getId().toString())
        holder.setText(R.id.tv_title, item.getTitle())
        // Minute-of-day is turned into seconds and split back into hour and minute, e.g. 780 gives
        // 46800 seconds, hour 13, minute 0, shown as "13:00".
        val time = item.getMinuteOfDay() * 60
        val hour = time / 3600 % 24
        val minute = (time / 60 % 60).toInt()
        //13:00
        holder.setText(R.id.tv_time, String.format("%02d:%02d", hour, minute))
        if (item.getType() == 1) {
            holder.setText(R.id.tv_date_text, AlarmUtil.getRepeatText(item.getRepeat()))
        } else {
            // An interval alarm lists only its nonzero units after the prefix, e.g. days 2 and
            // hours 3 give the prefix followed by "2天3时"; with every unit zero it shows the
            // one-time label instead.
            if (item.getMonths() > 0 || item.getDays() > 0 || item.getHours() > 0 || item.getMinutes() > 0) {
                var dateText = "间隔"
                dateText += if ((item.getMonths() > 0)) "" + item.getMonths() + "月" else ""
                dateText += if ((item.getDays() > 0)) "" + item.getDays() + "天" else ""
                dateText += if ((item.getHours() > 0)) "" + item.getHours() + "时" else ""
                dateText += if ((item.getMinutes() > 0)) "" + item.getMinutes() + "分" else ""
                holder.setText(R.id.tv_date_text, dateText)
            } else {
                holder.setText(R.id.tv_date_text, "一次闹钟")
            }
        }
        if (item.isEnabled()) {
            holder.setTextColor(R.id.tv_time, context!!.getResources().getColor(R.color.colorAccent))
            holder.setTextColor(R.id.tv_title, Color.parseColor("#999999"))
            holder.setTextColor(R.id.tv_date_text, Color.parseColor("#999999"))
            holder.setTextColor(R.id.tv_hint, Color.parseColor("#999999"))
            holder.setTextColor(R.id.tv_done, Color.parseColor("#999999"))
            holder.setBackgroundResource(R.id.tv_done, R.drawable.shape_border_stroke_green_gray)
            if (item.getType() == 1) {
                // With repeat -1, a time of day at or before the current minute gets a fixed
                // "already rang" text rather than a countdown.
                if (item.getRepeat() == -1) {
                    if (item.getMinuteOfDay() <= AlarmUtil.getCurrentMinuteOfDay()) {
                        holder.setVisible(R.id.tv_hint, true)
                        holder.setText(R.id.tv_hint, "已经响铃")
                    } else {
                        holder.setVisible(R.id.tv_hint, true)
                        var reminderDate = AlarmUtil.scheduleNextRepeating(item, false)
                        reminderDate = "${reminderDate}后响铃"
                        holder.setText(R.id.tv_hint, reminderDate)
                    }
                } else {
                    holder.setVisible(R.id.tv_hint, true)
                    var reminderDate = AlarmUtil.scheduleNextRepeating(item, false)
                    reminderDate = "${reminderDate}后响铃"
                    holder.setText(R.id.tv_hint, reminderDate)
                }
            } else {
                // Interval alarms get a countdown from scheduleCommemorationDay; one-time alarms
                // with no units hide the hint.
                if (item.getMonths() > 0 || item.getDays() > 0 || item.getHours() > 0 || item.getMinutes() > 0) {
                    holder.setVisible(R.id.tv_hint, true)
                    var reminderDate = AlarmUtil.scheduleCommemorationDay(item, false)
                    reminderDate = "${reminderDate}后响铃"
                    holder.setText(R.id.tv_hint, reminderDate)
                } else {
                    holder.setVisible(R.id.tv_hint, false)
                }
            }
        } else {
            // Disabled rows use #AARRGGBB colors with alpha 0x60, so they look faded next to the
            // enabled colors.
            holder.setTextColor(R.id.tv_time, Color.parseColor("#604879FF"))
            holder.setTextColor(R.id.tv_title, Color.parseColor("#60999999"))
            holder.setTextColor(R.id.tv_date_text, Color.parseColor("#60999999"))
            holder.setVisible(R.id.tv_hint, false)
            holder.setTextColor(R.id.tv_done, Color.parseColor("#60999999"))
            holder.setBackgroundResource(R.id.tv_done, R.drawable.shape_border_stroke_green_gray60)
        }
        val checkBox = holder.getView<CheckBox>(R.id.checkbox)
        checkBox.setChecked(item.isEnabled())
        // The listener is set again on each bind, so it always refers to this row's current item.
        checkBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ImageRotateUtil.verifyStoragePermissions(activity) {}
                notifyDataSetChanged()
                // The entry is changed in place from the checkbox state before the branch below
                // decides how to report it.
                item.setEnabled(checkBox.isChecked)
                if (item.getRepeat() > 0) {
                    toggleAlarmInterface.toggleAlarm(item)
                } else if (item.getRepeat() == -1) {
                    // For repeat -1, a time already passed today moves the entry to repeat -2
                    // before it is saved and toggled.
                    if (item.getMinuteOfDay() <= AlarmUtil.getCurrentMinuteOfDay()) {
                        item.setRepeat(-2)
                    }
                    AlarmStore.updateAlarm(item)
                    toggleAlarmInterface.toggleAlarm(item)
                } else if (item.getRepeat() == -2) {
                    toggleAlarmInterface.toggleAlarm(item)
                } else {
                    // For any other repeat value, a click that checks the box is undone at once,
                    // so these alarms can only be switched off here.
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false)
                    } else {
                        toggleAlarmInterface.toggleAlarm(item)
                    }
                }
            }
        })
        // Only onOpened does anything; it passes the row's alarm id, not its position, to the
        // registered listener.
        holder.getView<SwipeRevealLayout>(R.id.swipeLayout).setSwipeListener(object : SwipeRevealLayout.SwipeListener {
            override fun onOpened(view: SwipeRevealLayout) {
                if (swipeListener != null) {
                    swipeListener?.onSwiped(item.getId())
                }
            }

            override fun onSlide(view: SwipeRevealLayout, v: Float) {
            }

            override fun onClosed(view: SwipeRevealLayout?) {
            }
        })
    }

    /**
     * Assigned in the constructor and used by the checkbox handler to report every enable or
     * disable change it passes on.
     */
    val toggleAlarmInterface: ToggleAlarmInterface

    /**
     * The id is declared nullable, but convert always passes item.getId().
     */
    interface OnSwipeListener {
        fun onSwiped(alarmId: Int?)
    }
}
