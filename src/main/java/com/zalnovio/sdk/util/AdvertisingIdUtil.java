/*
 * Gets the advertising id by binding straight to Play services' identifier service and making one
 * raw Binder call. getGoogleAdId checks that the Play services package is installed and binds with
 * an intent aimed at that package. It then waits on a one-slot queue for onServiceConnected to
 * hand over the IBinder, sends a parcel holding the interface token and reads the id string from
 * the reply. A null context, a missing package, a refused bind, a timeout or a failed call all
 * return "". Once binding has succeeded, the service is unbound in a finally block.
 */
package com.zalnovio.sdk.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id from Google Play services' identifier service. Blocking, so it
 * must not run on the main thread.
 */
public class AdvertisingIdUtil {
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /**
     * The advertising id, or "" when Play services is missing or does not answer.
     */
    public static String getGoogleAdId(Context context) {
        if (context == null) {
            return "";
        }
        try {
            context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogTool.w("Google Play services not installed");
            return "";
        }
        // ServiceConnection callbacks arrive on the main thread. If this method ran there, poll
        // would block the very thread that must deliver onServiceConnected, and every call would
        // time out after 10 seconds.
        LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    binders.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Drops a binder that has not been taken yet, so poll does not hand back one whose
                // service has gone away.
                binders.clear();
            }
        };
        Intent intent = new Intent(SERVICE_ACTION);
        // Setting the package makes the intent explicit, which bindService requires for service
        // intents on current Android versions.
        intent.setPackage(GMS_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            return "";
        }
        try {
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                return "";
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(SERVICE_DESCRIPTOR);
                // Flags 0 make this a two-way call, so reply is filled by the time transact
                // returns.
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // Rethrows an exception the service wrote into the reply; the catch below turns it
                // into "".
                reply.readException();
                String id = reply.readString();
                return id == null ? "" : id;
            } finally {
                reply.recycle();
                data.recycle();
            }
        } catch (Exception e) {
            LogTool.e(e);
            return "";
        } finally {
            try {
                // Runs after a successful bind whether the id was read or not, releasing the
                // connection made on the same context.
                context.unbindService(connection);
            } catch (Exception e) {
                LogTool.e(e);
            }
        }
    }
}
