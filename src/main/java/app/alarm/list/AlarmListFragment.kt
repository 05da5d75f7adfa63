/*
 * Shows the stored alarms in a list, or an empty-state layout when there are none. Each resume
 * reloads the entries from AlarmStore and sorts them by minute of day. When AlarmHelper returns no
 * next-alarm text, it also switches off and saves entries whose time has passed and that will not
 * fire again. A Handler counts seconds and redraws the list whenever the counter reaches a
 * multiple of 60. The editor activities, the delete dialog and the adapter report back through
 * this fragment's callbacks, which read currentAlarm to save, schedule or cancel that entry.
 */
package app.alarm.list

import android.annotation.SuppressLint
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mh.scan.skymutual.R
import com.umeng.analytics.MobclickAgent
import com.torvarel.tedfvf.alarm.AddAlarmActivity
import com.torvarel.tedfvf.alarm.AddIntervalAlarmActivity
import app.core.ui.base.BaseFragment
import app.feature.alarm.helper.AlarmHelper
import app.alarm.AlarmStore
import app.alarm.TimeUtils
import app.alarm.list.AlarmEntry
import app.alarm.list.interfaces.AlarmEventListener
import app.alarm.list.callback.ToggleAlarmInterface
import app.alarm.list.DateHelper
import app.common.util.StatusBarHelper
import app.common.util.ImageRotateUtil
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class AlarmListFragment : BaseFragment(), ToggleAlarmInterface, AlarmEventListener {

    private var alarmAdapter: AlarmListAdapter? = null
    /**
     * Replaced on each refresh and handed to the adapter after sorting, so a row position in the
     * click handler indexes the same entry.
     */
    private var alarms = ArrayList<AlarmEntry>()
    /**
     * Carries the self-reposting tick chain; every pending post is removed in onResume and
     * onDestroyView.
     */
    private val handler = Handler()
    private val calendar: Calendar = Calendar.getInstance()
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm:ss")
    /**
     * Seeded from TimeUtils.utcOffset on resume and raised by one each second; the list redraws
     * when it is divisible by 60, e.g. at 0, 60 and 120 when the seed is 0.
     */
    private var secondsTick: Int = 0
    private val tickIntervalMs: Long = 1000
    /**
     * Entry being added, edited or deleted; onStatusChanged dereferences it with !!, so it must be
     * set before an editor or the delete dialog reports back.
     */
    private var currentAlarm: AlarmEntry? = null
    /**
     * Id of the most recently swiped row, stored as text so it can be passed straight to
     * closeLayout.
     */
    private var selectedItem: String? = null

    override fun getLayoutId(): Int = R.layout.fragment_alarm_list

    override fun initData() {}

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the tick chain once the view is gone; otherwise each step keeps posting the next.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        secondsTick = TimeUtils.utcOffset
        refreshAlarmList()
        // stop a tick loop left from an earlier resume before starting a new one
        handler.removeCallbacksAndMessages(null)
        scheduleTick()
    }

    override fun onStop() {
        super.onStop()
        // Closes any swiped row and collapses the type buttons, so the screen is in its closed
        // state when the user comes back.
        applySelectedItem()
        hideTypeViews()
    }

    private fun refreshAlarmList() {
        alarms = AlarmStore.getAlarms()
        // Today's date for the day counts below, also after midnight.
        calendar.timeInMillis = System.currentTimeMillis()
        if (alarms.size <= 0) {
            requireView().findViewById<RecyclerView>(R.id.rcv_alarm_list).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_alarm_empty).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rcv_alarm_list).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_alarm_empty).visibility = View.GONE
            // Ascending and stable, so 07:30 (450) comes before 22:00 (1320), and entries with the
            // same minute keep their store order.
            alarms.sortBy { it.minuteOfDay }
            val nextAlarmTime = AlarmHelper.getNextAlarmClockText()

            // The cleanup below runs only when AlarmHelper returns an empty next-alarm text.
            if (nextAlarmTime.isEmpty()) {
                val iterator = alarms.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.type == 1) {
                        // For example, an entry at minute 450 is switched off once the current
                        // minute of day is 450 or later.
                        if (next.getAlarmId() == -1 && next.isEnabled()
                            && next.getMinuteOfDay() <= AlarmHelper.getCurrentMinuteOfDay()
                        ) {
                            next.setEnabled(false)
                            AlarmStore.instance.updateAlarm(next)
                        }
                    } else if (next.type == 2) {
                        // Minutes from now to the entry: its minute of day, minus the current one,
                        // plus the day count times 1440. The year is offset by 1900 and the stored
                        // month is lowered by one to fit the Date constructor. With 480 for the
                        // entry, 1320 now and a day count of 1, this gives 600, so the entry stays
                        // on.
                        val nextTime = next.getMinuteOfDay() -
                                AlarmHelper.getCurrentMinuteOfDay() +
                                DateHelper.daysBetween(
                                    Date(calendar.get(Calendar.YEAR) - 1900, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)),
                                    Date(next.getYear() - 1900, next.getMonth() - 1, next.getDay())
                                ) * 60 * 24
                        // An entry of this type whose month, day, hour and minute intervals are
                        // all zero or less does not repeat, so once its time has passed it is
                        // switched off and saved.
                        if (next.getIntervalDays() <= 0 && next.getIntervalHours() <= 0 &&
                            next.getIntervalMinutes() <= 0 && next.getIntervalMonths() <= 0 &&
                            next.isEnabled() && nextTime <= 0
                        ) {
                            next.setEnabled(false)
                            AlarmStore.instance.updateAlarm(next)
                        }
                    }
                }
            }

            // Entries switched off above are already changed in this list, so the redraw shows
            // their new state.
            alarmAdapter?.setList(alarms)
            alarmAdapter?.notifyDataSetChanged()
        }
    }

    private fun openAlarmEditor() {
        // Type 1 opens the normal editor and every other type opens the interval editor; the
        // fragment is passed in to receive the status callback.
        if (this.currentAlarm!!.type == 1) {
            AddAlarmActivity.launcher.start(activity!!, this.currentAlarm!!, this)
        } else {
            AddIntervalAlarmActivity.launcher.start(activity!!, this.currentAlarm!!, this)
        }
    }

    /**
     * Called by the adapter with an entry whose state has already changed; it saves the entry,
     * then schedules or cancels it, then redraws.
     */
    override fun toggleAlarm(alarm: AlarmEntry) {
        AlarmStore.instance.updateAlarm(alarm)
        this.scheduleAlarm(alarm)
        alarmAdapter?.notifyDataSetChanged()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showTypeViews() {
        requireView().findViewById<TextView>(R.id.tv_normal_alarm_clock_type).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_normal_alarm_clock_type).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_interval_alarm_clock_type).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_interval_alarm_clock_type).visibility = View.VISIBLE
        // The button icon changes with the type buttons, so its image shows whether they are open.
        requireView().findViewById<ImageView>(R.id.bt_alarm).setImageDrawable(resources.getDrawable(R.mipmap.ic_alarm_close, null))
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun hideTypeViews() {
        requireView().findViewById<TextView>(R.id.tv_normal_alarm_clock_type).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_normal_alarm_clock_type).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_interval_alarm_clock_type).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_interval_alarm_clock_type).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.bt_alarm).setImageDrawable(resources.getDrawable(R.mipmap.ic_alarm, null))
    }

    fun applySelectedItem() {
        if (!TextUtils.isEmpty(selectedItem)) {
            // The !! throws if the adapter or its viewBinder is null while a swiped id is
            // recorded.
            alarmAdapter?.viewBinder!!.closeLayout(selectedItem)
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView() {
        val context = requireActivity()
        StatusBarHelper.applyTopInset(context, requireView().findViewById<RelativeLayout>(R.id.rl_alarm_clock_top))
        StatusBarHelper.setDarkText(requireActivity(), true)
        requireView().findViewById<RecyclerView>(R.id.rcv_alarm_list).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // The fragment is passed as the ToggleAlarmInterface that receives the adapter's toggles.
        this.alarmAdapter = AlarmListAdapter(requireActivity(), this)
        requireView().findViewById<RecyclerView>(R.id.rcv_alarm_list).adapter = this.alarmAdapter

        val format = this.timeFormat.format(Date())
        calendar.firstDayOfWeek = Calendar.MONDAY
        requireView().findViewById<ImageView>(R.id.bt_alarm).setOnClickListener {
            ImageRotateUtil.perform(requireActivity()) {
                this@AlarmListFragment.applySelectedItem()
                // The visibility of the interval label is used as the open/closed state of the
                // type buttons.
                if (requireView().findViewById<TextView>(R.id.tv_interval_alarm_clock_type).visibility == View.VISIBLE) {
                    this@AlarmListFragment.hideTypeViews()
                } else {
                    this@AlarmListFragment.showTypeViews()
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_normal_alarm_clock_type).setOnClickListener {
            ImageRotateUtil.perform(requireActivity()) {
                // A new entry is kept in currentAlarm so the "add_alarm" callback can schedule it
                // after the editor saves it.
                this@AlarmListFragment.currentAlarm = AlarmHelper.createAlarm()
                AddAlarmActivity.launcher.start(activity!!, this@AlarmListFragment.currentAlarm!!, this@AlarmListFragment)
                this@AlarmListFragment.applySelectedItem()
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_interval_alarm_clock_type).setOnClickListener {
            ImageRotateUtil.perform(requireActivity()) {
                this@AlarmListFragment.currentAlarm = AlarmHelper.createAlarm()
                AddIntervalAlarmActivity.launcher.start(activity!!, this@AlarmListFragment.currentAlarm!!, this@AlarmListFragment)
                this@AlarmListFragment.applySelectedItem()
            }
        }

        // Only these two child views raise the child-click callback below.
        alarmAdapter?.addChildClickViewIds(R.id.btn_switch)
        alarmAdapter?.addChildClickViewIds(R.id.war)
        alarmAdapter?.setOnItemChildClickListener { baseQuickAdapter, view, i ->
            alarmAdapter!!.viewBinder!!.closeLayout(alarms[i].getId().toString())
            if (view.id == R.id.btn_switch) {
                // The event is logged on the tap, before the user confirms.
                MobclickAgent.onEvent(requireActivity(), "Delete_Alarm")
                ImageRotateUtil.perform(requireActivity()) {
                    val dialog = ConfirmDialog(requireActivity(), "是否删除该闹钟")
                    dialog.setListener(object : ConfirmDialog.OnConfirmListener {
                        override fun onConfirm() {
                            // Set before removal so the "delete_alarm" branch can switch off and
                            // cancel the removed entry; alarms[i] is read when the user confirms.
                            this@AlarmListFragment.currentAlarm = alarms[i]
                            AlarmStore.instance.removeAlarm(alarms[i])
                            onStatusChanged("delete_alarm")
                        }
                    })
                    dialog.show()
                }
            } else if (view.id == R.id.war) {
                this@AlarmListFragment.currentAlarm = alarms[i]
                openAlarmEditor()
            }
        }

        alarmAdapter?.setOnSwipeListener(object : AlarmListAdapter.OnSwipeListener {
            override fun onSwiped(id: Int?) {
                // A null id is stored as the text "null", which applySelectedItem treats as a
                // recorded swipe.
                selectedItem = id.toString()
            }
        })
    }

    /**
     * Enabled type 1 entries go to scheduleNextRepeating, other enabled entries go to
     * scheduleCommemorationDay, and disabled entries are cancelled.
     */
    private fun scheduleAlarm(alarm: AlarmEntry) {
        if (alarm.isEnabled()) {
            if (alarm.type == 1) {
                AlarmHelper.scheduleNextRepeating(alarm, false)
            } else {
                AlarmHelper.scheduleCommemorationDay(alarm, false)
            }
        } else {
            AlarmHelper.cancelAlarm(alarm)
        }
    }

    private fun scheduleTick() {
        // refresh the list once a minute
        if (secondsTick % 60 == 0) {
            alarmAdapter?.notifyDataSetChanged()
        }
        // Each step posts the next one 1000 ms later, so the chain runs until the Handler's
        // callbacks are removed.
        handler.postDelayed({
            secondsTick++
            scheduleTick()
        }, tickIntervalMs)
    }

    /**
     * Any status other than these two is ignored.
     */
    override fun onStatusChanged(status: String) {
        when (status) {
            "add_alarm" -> {
                refreshAlarmList()
                this.scheduleAlarm(currentAlarm!!)
            }
            "delete_alarm" -> {
                // Switching off first makes scheduleAlarm take the cancel path for the deleted
                // entry.
                currentAlarm!!.setEnabled(false)
                refreshAlarmList()
                this.scheduleAlarm(currentAlarm!!)
            }
        }
    }
}
