// Holds the SDK's app-wide receiver of package installs, which marks installs of clicked ads.
package com.online.sdk.balinter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * A single instance keeps the application context and, once registration succeeds, the install
 * receiver.
 */
public final class SdkCore {

    private static SdkCore instance;

    private Context context;
    private BroadcastReceiver receiver;

    private SdkCore(Context context) {
        // The application context is kept so that the singleton and the receiver registered on it
        // are not tied to any one activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used. Later calls ignore their argument.
     */
    public static synchronized SdkCore getInstance(Context context) {
        if (instance == null) {
            instance = new SdkCore(context);
        }
        return instance;
    }

    /**
     * Registers the install receiver on the application context the first time only.
     */
    public synchronized void ensureReceiver() {
        // receiver is set only after a successful registration, so a failed attempt is tried again
        // on the next call.
        if (receiver != null) {
            return;
        }
        try {
            BroadcastReceiver installReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    try {
                        if (intent.getData() == null) {
                            return;
                        }
                        // Package broadcasts carry data such as "package:com.example.app", whose
                        // scheme-specific part is the bare package name "com.example.app".
                        String pkg = intent.getData().getSchemeSpecificPart();
                        // Uses the stored application context, not the receiver's ctx, together
                        // with the installed package's name.
                        ClickTable.reportInstalled(context, pkg);
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            // Package broadcasts come from the system, so the receiver is exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 and later need an explicit export flag for runtime receivers. Older
                // versions take the two-argument overload.
                context.registerReceiver(installReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(installReceiver, filter);
            }
            receiver = installReceiver;
        } catch (Exception e) {
            Logger.log(e);
        }
    }
}
