/*
 * Posts a reminder notification each time the receiver gets a broadcast. Every post uses
 * notification id 1000, so a new reminder replaces one still showing instead of adding another.
 */
package velsatia.heron.Doexer.Reminder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import velsatia.heron.Main.MainActivity;
import velsatia.heron.R;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		long when = System.currentTimeMillis();
		 NotificationManager notificationManager = (NotificationManager)
                 context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent; tapping opens
		// MainActivity, clearing activities above an existing instance.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Auto-cancel removes the notification on tap. The vibrate pattern alternates wait and
		// vibrate in milliseconds, starting with a wait: wait 1 s, vibrate 1 s, wait 1 s, vibrate
		// 1 s, wait 1 s.
		NotificationCompat.Builder buil=new NotificationCompat.Builder(context)
		  .setSmallIcon(R.drawable.icon)
		  .setContentTitle(context.getString(R.string.do_exercise))
		  .setContentText(context.getString(R.string.tip_reminder_alert))
		  .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
		  .setAutoCancel(true)
		  .setWhen(when)
		  .setContentIntent(contentIntent)
		  .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });

		 notificationManager.notify(1000, buil.build());
	}
}
