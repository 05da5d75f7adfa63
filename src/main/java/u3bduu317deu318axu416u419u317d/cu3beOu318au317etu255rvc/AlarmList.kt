package u3bduu317deu318axu416u419u317d.cu3beOu318au317etu255rvc

import app.alarm.list.AlarmEntry

/** Orders the alarms by their time of day. */
fun MutableList<AlarmEntry>.jtㆉㅾㅼЁvㆊbzКЗ() = sortBy { it.minuteOfDay }
