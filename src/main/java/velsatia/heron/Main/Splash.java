package velsatia.heron.Main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TimePicker;
import android.widget.Toast;

import velsatia.heron.Doexer.Reminder.AlarmReceiver;
import velsatia.heron.R;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

/**
 * Launch screen. On first run it copies the bundled databases, then waits splashDelay ms. After
 * that it either asks for a reminder time or opens Main2Activity.
 */
public class Splash extends AppCompatActivity {

    /**
     * In milliseconds: 3000 gives a three-second splash. Static, so it can be changed before the
     * activity is created.
     */
    public static int splashDelay = 3000;
    private InterstitialAd interstitialAd;

    // Biến lưu giờ và phút
    private int reminderHour = 18;  // Giá trị mặc định: 6 PM
    private int reminderMinute = 0;  // Giá trị mặc định: 0 phút

    /**
     * Posted once from onCreate. "check1time" defaults to 1, so with no stored value the time
     * picker is shown. Nothing happens if the splash was closed during the delay.
     */
    class SplashRunnable implements Runnable{

        public void run() {
            if (isFinishing()) return;
            // Chỉ tiếp tục workflow nếu InterstitialAd không hiển thị
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                return;  // Không làm gì để chờ InterstitialAd hiển thị
            }

            // Nếu không có InterstitialAd, tiếp tục workflow như bình thường
            SharedPreferences sharedPreferences = getSharedPreferences("mysharepre", MODE_PRIVATE);
            int check = sharedPreferences.getInt("check1time", 1);
            if (check == 1) {
                showReminderPicker(); // Hiển thị TimePickerDialog
            } else {
                openMainActivity(); // Nếu không cần, mở Main2Activity
            }
        }
    }

    /**
     * finish() removes the splash, so back from Main2Activity does not return here.
     */
    private void openMainActivity() {
        Intent intent = new Intent(Splash.this, Main2Activity.class);
        startActivity(intent);
        finish();
    }

    // Hiển thị TimePickerDialog
    private void showReminderPicker() {
        // Saving and moving on happen only in onTimeSet. The dialog is created in 24-hour mode, so
        // hourOfDay is 0 to 23.
        class ReminderTimeListener implements TimePickerDialog.OnTimeSetListener {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                reminderHour = hourOfDay;
                reminderMinute = minute;
                saveReminder(reminderHour, reminderMinute);
            }

            private void saveReminder(int hourOfDay, int minute) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("hour", hourOfDay);
                contentValues.put("minute", minute);
                // Format Time field as HH:mm
                String timeString = String.format("%02d:%02d", hourOfDay, minute);
                contentValues.put("Time", timeString);
                // Every save uses idReminder 0 and turns all seven days on.
                contentValues.put("idReminder", 0);  // Default id
                contentValues.put("isRepeatOn", "1");  // Repeat on by default
                contentValues.put("day1", 1);
                contentValues.put("day2", 1);
                contentValues.put("day3", 1);
                contentValues.put("day4", 1);
                contentValues.put("day5", 1);
                contentValues.put("day6", 1);
                contentValues.put("day7", 1);
                SQLiteDatabase database = openOrCreateDatabase("databasework", MODE_PRIVATE, null);
                database.insert("reminder", null, contentValues);
                database.close();

                // Đặt lại cờ check1time trong SharedPreferences
                SharedPreferences sharedPreferences = getSharedPreferences("mysharepre", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("check1time", 0);
                editor.commit();

                // Đặt báo thức cho từng ngày trong tuần
                for (int i = 1; i < 8; i++) {
                    scheduleAlarm(Splash.this, i - 1, i, hourOfDay, minute);
                }

                openMainActivity();
            }
        }
            TimePickerDialog timePickerDialog = new TimePickerDialog(this, new ReminderTimeListener(), reminderHour, reminderMinute, true);
            timePickerDialog.setTitle(getString(R.string.td_set_reminder));
            // Hiển thị TimePickerDialog
            timePickerDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Áp dụng ngôn ngữ đã lưu trước khi inflate layout
        LocaleHelper localeHelper = new LocaleHelper();
        localeHelper.applyLocale(this);

        // Must come before setContentView, or requestWindowFeature throws.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Kiểm tra và copy database nếu cần
        copyDatabaseWork();
        copyDatabaseWork2();

        setContentView(R.layout.activity_splash);

        // Runs once on the main thread after splashDelay.
        new Handler().postDelayed(new SplashRunnable(), splashDelay);
    }

    /**
     * Sets the time of day, then moves the date to the given weekday inside the current week, or
     * of the next week once that time has passed. The alarm repeats every INTERVAL_DAY * 7 =
     * 604,800,000 ms, which is once a week.
     */
    public static void scheduleAlarm(Context context, int requestCode, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);

        // Kích hoạt vào các ngày từ 1 đến 7
        calendar.set(Calendar.DAY_OF_WEEK, day);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, alarmPendingIntent);
    }

    /**
     * Copies the asset only when no file exists, so data already in databasework is never
     * overwritten. On any error the part-copied file is deleted, so the next launch copies again,
     * and the error is shown as a long toast.
     */
    private void copyDatabaseWork() {
        boolean exist;
        File dbFile = getDatabasePath("databasework");
        exist = dbFile.exists();
        if (exist == false) {
            try {
                InputStream myInput = getAssets().open("databasework");
                String outputFilePath = getApplicationInfo().dataDir + "/databases/" + "databasework";
                File path = new File(getApplicationInfo().dataDir + "/databases/");
                if (path.exists() == false) {
                    path.mkdir();
                }
                OutputStream myOutput = new FileOutputStream(outputFilePath);
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop. The file is copied in 1
                // KB chunks.
                while ((length = myInput.read(buffer))>0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                myOutput.close();
                myInput.close();

            } catch (Exception ex) {
                dbFile.delete();
                Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same as copyDatabaseWork, for databasework2, the file MainActivity.migrateOldData reads
     * from.
     */
    private void copyDatabaseWork2() {
        boolean exist;
        File dbFile = getDatabasePath("databasework2");
        exist = dbFile.exists();
        if (exist == false) {
            try {
                InputStream myInput = getAssets().open("databasework2");
                String outputFilePath = getApplicationInfo().dataDir + "/databases/" + "databasework2";
                File path = new File(getApplicationInfo().dataDir + "/databases/");
                if (path.exists() == false) {
                    path.mkdir();
                }
                OutputStream myOutput = new FileOutputStream(outputFilePath);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer))>0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                myOutput.close();
                myInput.close();

            } catch (Exception ex) {
                dbFile.delete();
                Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
