package net.tortevel.tandroid.tools;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import net.tortevel.tandroid.TsekApp;

public class Monitoring {
    private static Monitoring singleton;

    private Intent batteryStatus;

    private Monitoring() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver only returns the current sticky battery intent, and this one snapshot is
        // kept until getBatteryCharge takes a fresh one.
        batteryStatus = TsekApp.getAppContext().registerReceiver(null, filter);
    }

    public static double getBatteryCharge() {
        var instance = getInstance();
        // The sticky intent is read again on every call, so each check-in reports the charge of the moment.
        instance.batteryStatus = TsekApp.getAppContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = instance.batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = instance.batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fraction of full charge, e.g. level 45 with scale 100 gives 0.45.
        return (double) level/scale;
    }

    /**
     * Created on first use, with no locking.
     */
    public static Monitoring getInstance() {
        if (singleton == null) {
            singleton = new Monitoring();
        }

        return singleton;
    }
}
