/*
 * Schedules and cancels exact wake-up alarms for a work spec id. setAlarm first looks up the
 * system id stored for the spec. If there is one, it cancels the old alarm and re-registers under
 * that same id. Otherwise it takes a new id from a counter in the preferences table, stores the
 * spec-to-id mapping and then registers the alarm.
 */
package app.alarms;

import workutils.AlarmLock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.a_2;
import androidx.work.impl.model.Preference;
import androidx.work.impl.model.SystemIdInfo;

import worklog.Logger;

import workimpl.WorkManagerImpl;

import workdao.PreferenceDao;
import workdao.PreferenceDaoImpl;
import workdao.SystemIdInfoDao;

public final class AlarmScheduler
{
    /**
     * Value the id counter restarts from once Integer.MAX_VALUE has been handed out.
     */
    public static final int DEFAULT_ID = 0;

    static
    {
        Logger.tagWithPrefix("Alarms");
    }

    public static void cancelAlarm(Context context, String entityId, int alarmId)
    {
        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_NO_CREATE makes getService return null rather than create a PendingIntent, so
        // cancel runs only when one matching this request code and intent already exists.
        final PendingIntent alarmIntent =
            PendingIntent.getService(
                context,
                alarmId,
                a_2.a(context, entityId),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

        if (alarmIntent != null && alarmManager != null)
        {
            final Logger logger = Logger.get();
            String.format("Cancelling existing alarm with (workSpecId, systemId) (%s, %s)", entityId, Integer.valueOf(alarmId));
            logger.debug();
            alarmManager.cancel(alarmIntent);
        }
    }

    /**
     * Sets an exact alarm for the given work spec. An existing alarm for it is cancelled first.
     */
    public static void setAlarm(Context context, WorkManagerImpl workManagerImpl, String entityId, long time)
    {
        final WorkDatabase workDatabase = workManagerImpl.workDatabase;
        final SystemIdInfoDao systemIdInfoDao = (SystemIdInfoDao) workDatabase.systemIdInfoDao();
        final SystemIdInfo systemIdInfo = systemIdInfoDao.getSystemIdInfo(entityId);

        // check and update any existing alarm
        if (systemIdInfo != null)
        {
            // cancel existing alarm
            cancelAlarm(context, entityId, systemIdInfo.systemId);

            // reschedule new alarm
            final int alarmId = systemIdInfo.systemId;
            final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // This uses the same request code and intent as cancelAlarm, so it matches the
            // PendingIntent just cancelled; the id counter is not advanced on this path.
            final PendingIntent alarmIntent =
                PendingIntent.getService(
                    context,
                    alarmId,
                    a_2.a(context, entityId),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (alarmManager != null) alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, alarmIntent);
            return;
        }

        // take the next alarm id and store its successor, wrapping around at Integer.MAX_VALUE
        final int alarmId;
        // The class lock plus the transaction make reading and bumping the counter a single step
        // within this process. Example: stored 41 yields id 41 and stores 42; stored
        // Integer.MAX_VALUE yields that id and stores 0; nothing stored yields 0 and stores 1.
        synchronized (AlarmLock.class)
        {
            workDatabase.beginTransaction();
            try
            {
                final PreferenceDao preferenceDao = workDatabase.preferenceDao();
                final Long l = ((PreferenceDaoImpl)preferenceDao).getLongValue("next_alarm_manager_id");
                alarmId = (l != null) ? l.intValue() : 0;
                int nextId = (alarmId == Integer.MAX_VALUE) ? DEFAULT_ID : (alarmId + 1);
                final Preference nextIdPreference = new Preference("next_alarm_manager_id", nextId);
                ((PreferenceDaoImpl)preferenceDao).insertPreference(nextIdPreference);
                workDatabase.setTransactionSuccessful();
            } finally {
                workDatabase.endTransaction();
            }
        }

        // store the alarm id for this work spec
        systemIdInfoDao.insertSystemIdInfo(new SystemIdInfo(entityId, alarmId));

        final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent alarmIntent =
            PendingIntent.getService(
                context,
                alarmId,
                a_2.a(context, entityId),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC_WAKEUP treats time as wall-clock epoch milliseconds. The spec-to-id mapping is
        // already saved here, even when no AlarmManager is available.
        if (alarmManager != null) alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, alarmIntent);
    }
}
