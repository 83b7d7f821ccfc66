/*
 * Builds and posts a local notification when a broadcast arrives: onReceive reads the title,
 * message, sound and vibration flags, id and target activity class name from the intent extras,
 * then builds a NotificationCompat notification whose tap opens that activity. Before anything
 * else it stores the context, its resources and its package name in static fields, and the icon
 * helpers below read only those fields, so they work only after onReceive has set them. The small
 * icon falls back from a named drawable to the app icon to a launcher mipmap. The large icon is
 * searched in assets, app drawables and platform drawables, then scaled down to fit. Any exception
 * ends the attempt with a logged error and no notification.
 */
package com.aw.shootgame.kxhc.localnotification;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zalnovio.sdk.R;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Iterator;

/** @noinspection deprecation*/
public class LocalNotificationDisplayer extends BroadcastReceiver {
  /**
   * Overwritten by every onReceive call before the helpers run; the static helpers have no other
   * way to reach the context.
   */
  private static String packageName;
  private static Resources contextResources;
  private static Context serviceContext;

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      contextResources = context.getResources();
      serviceContext = context;
      packageName = context.getPackageName();

      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

      String message = intent.getStringExtra("message");
      String title = intent.getStringExtra("title");
      boolean useSound = intent.getBooleanExtra("useSound", false);
      boolean useVibration = intent.getBooleanExtra("useVibration", false);
      // Defaults to 1 when the extra is absent, so notifications sent without an id replace one
      // another; the same value is also the PendingIntent request code.
      int notificationId = intent.getIntExtra("id", 1);
      String theTargetClass = intent.getStringExtra("theTargetClass");

      NotificationCompat.Builder builder;
      int smallIconId = getSmallIconId();

      Intent mainIntent;
      // The class is loaded without being initialised. A missing or unknown name, or a class that
      // isn't an Activity, throws here and the catch below drops the notification.
      Class<? extends Activity> targetActivity = Class.forName(theTargetClass, false, context.getClassLoader()).asSubclass(Activity.class);
      mainIntent = new Intent(context, targetActivity);
      mainIntent.putExtra("PEAK_LOCAL", true);

      // Newer Android versions require a mutability flag on PendingIntents; below M the flags stay
      // 0.
      int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
      // Using the notification id as the request code keeps the PendingIntents for different ids
      // apart, so one notification's tap target doesn't replace another's.
      PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, mainIntent, pendingFlags);

       String channel_id = "com.aw.shootgame.kxhc.notification";



      // The channel is not created here, so on Android 8 and later the system shows the
      // notification only if a channel with this id already exists.
      builder = new NotificationCompat.Builder(context, channel_id);
      builder.setAutoCancel(true);
      builder.setContentTitle(title);
      builder.setContentText(message);
      builder.setContentIntent(contentIntent);
      builder.setSmallIcon(smallIconId);
      builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

      Bitmap largeIcon;
      largeIcon = getLargeIcon();
      if (largeIcon != null) {
        builder.setLargeIcon(largeIcon);
      }

      if (useSound) {
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioManager.STREAM_NOTIFICATION);
      }

      if (useVibration) {
        // Vibration pattern in milliseconds: wait 1000 ms, then vibrate for 1000 ms.
        builder.setVibrate(new long[]{1000, 1000});
      }

      // Green LED colour given without an alpha channel
      builder.setLights(0x00FF00,3000, 3000);


      notificationManager.notify(notificationId, builder.build());
    } catch (Exception io) {
      Log.e("AmxxlApi","Can not play local notification!",io);
    }

  }




    /**
     * Returns the first non-zero id from a drawable with this fixed name, the application's own
     * icon, then the ic_launcher mipmap; it can still return 0 when all three lookups fail.
     */
    private static int getSmallIconId() {
      int id = getDrawableId("ic_stat_onesignal_default");
      if (id != 0)
        return id;

      id = serviceContext.getApplicationInfo().icon;

      if (id == 0)
        id = contextResources.getIdentifier("ic_launcher", "mipmap", packageName);

      return id;
    }


    /**
     * Returns null below HONEYCOMB and when neither named image is found. An image already within
     * both size limits, or any failure while scaling, gives back the decoded bitmap unchanged.
     */
    private static Bitmap getLargeIcon() {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        return null;

      Bitmap bitmap;
      bitmap = getBitmapFromAssetsOrResourceName("ic_onesignal_large_icon_default");
      if (bitmap == null)
        bitmap = getBitmapFromAssetsOrResourceName("ic_gamethrive_large_icon_default");
      if (bitmap == null)
        return null;

      try {
        // getDimension returns pixels for the current density; the int cast drops the fraction.
        int resizeHeightSize = (int) contextResources.getDimension(R.dimen.notification_large_icon_height);
        int resizeWidthSize = (int) contextResources.getDimension(R.dimen.notification_large_icon_width);

        int bitmap_height = bitmap.getHeight();
        int bitmap_width = bitmap.getWidth();

        if (bitmap_width > resizeWidthSize || bitmap_height > resizeHeightSize) {
          if (bitmap_height > bitmap_width) {
            float ratio = ((float) resizeHeightSize / (float) bitmap_height);
            bitmap_height = resizeHeightSize;
            bitmap_width = (int) ((float) bitmap_width * ratio);
          } else if (bitmap_width > bitmap_height) {
            // The longer side is set to its limit and the other side keeps the aspect ratio. For
            // example, with a 64x64 limit a 256x128 bitmap gets ratio 0.25 and becomes 64x32,
            // while a square bitmap takes both limits directly.
            float ratio = ((float) resizeWidthSize / (float) bitmap_width);
            bitmap_width = resizeWidthSize;
            bitmap_height = (int) ((float) bitmap_height * ratio);
          } else {
            bitmap_height = resizeHeightSize;
            bitmap_width = resizeWidthSize;
          }

          return Bitmap.createScaledBitmap(bitmap, bitmap_width, bitmap_height, true);
        }
      } catch (Throwable t) {
      }

      return bitmap;
    }

    /**
     * Lookup order: the asset named exactly as given, then that name with each extension in list
     * order, then a drawable resource of that name. Returns the first bitmap that decodes, or
     * null.
     */
    private static Bitmap getBitmapFromAssetsOrResourceName(String bitmapName) {
      Bitmap bitmap = null;
      // Try loading the bitmap as an asset name first (includes the file extension)
      try (InputStream in = serviceContext.getAssets().open(bitmapName)) {
        bitmap = BitmapFactory.decodeStream(in);
      } catch (Throwable t) {
      }
      if (bitmap != null)
        return bitmap;

      // Try again with each known image extension added to the name, then as a resource
      try {
        for (String extension : Arrays.asList(".png",".webp", ".jpg",".gif", ".bmp")) {
          try (InputStream in = serviceContext.getAssets().open(bitmapName + extension)) {
            bitmap = BitmapFactory.decodeStream(in);
          } catch (Throwable t) {
            // An asset that can't be opened moves on to the next extension; one that opens but
            // decodes to null also falls through to the next.
            continue;
          }
          if (bitmap != null)
            return bitmap;
        }
        // Resource lookup runs only after every asset attempt has failed.
        int resourceId = getResourceIcon(bitmapName);
        if (resourceId != 0)
          return BitmapFactory.decodeResource(contextResources, resourceId);

      } catch (Throwable t) {}
      return null;
    }

    private static boolean isValidResourceName(String name) {
      return name != null && !name.matches("^[0-9]");
    }

    private static int getDrawableId(String resource_name) {
      return contextResources.getIdentifier(resource_name, "drawable", packageName);
    }

    /**
     * Looks in the app's drawables first, then reads the same-named field of android.R.drawable by
     * reflection; returns 0 when the name is rejected or neither lookup finds it.
     */
    private static int getResourceIcon(String resource_name) {
      if (!isValidResourceName(resource_name))
        return 0;

      int resource_id = getDrawableId(resource_name);
      if (resource_id != 0) {
        return resource_id;
      } else {
        try {
          Field drawable = android.R.drawable.class.getField(resource_name);
          // The argument is null because the field is static.
          return drawable.getInt(null);
        } catch (Throwable t) {
          return 0;
        }
      }
    }
  }
