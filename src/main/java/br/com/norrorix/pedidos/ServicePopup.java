/*
 * Checks once a second whether the application should be brought back in front of the user. Each
 * tick skips its work while the application's CloseApp flag is set or the screen is off. Otherwise
 * it scans the running tasks for one whose base activity is an Act class of this package other
 * than ActRestore. When such a task exists and the package's process is not in the foreground, it
 * relaunches the app through its launcher intent. When none exists, it starts ActLogin with
 * disableInLogin set. A new start replaces the previous schedule, and onDestroy shuts it down.
 */
package br.com.norrorix.pedidos;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ServicePopup extends Service {
	private AppPedidos appPedidos;
	private ScheduledExecutorService service = null;
	
	private static final String TAG = "ServicePopup";

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
    /**
     * Returns false when the package has no launch intent or when starting it throws, true once
     * the activity start has been requested.
     */
    public static boolean openApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i == null) {
                return false;
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
	    
		// The application object is cast to AppPedidos, whose CloseApp flag the task reads on
		// every tick.
		appPedidos=(AppPedidos)getApplication();
		
		Runnable task = new Runnable() {
			public void run() {
				if(appPedidos.CloseApp){
					Log.i(TAG,"Tick CloseApp");
					return;
				}
				

				PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
				if (!powerManager.isScreenOn()){
					return;
				}
				
				ActivityManager activityManager = (ActivityManager) ServicePopup.this.getBaseContext().getSystemService(ACTIVITY_SERVICE);			
				List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(Integer.MAX_VALUE);				
				List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
				boolean isActivityFound=false;
				// Look for a task of this application, ignoring the restore screen
				for (int i = 0; i < taskList.size(); i++) {
					// The prefix test matches any class of the package whose name begins with Act,
					// such as ActLogin; ActRestore is excluded explicitly.
					if ((!taskList.get(i).baseActivity.getClassName().equals("br.com.norrorix.pedidos.ActRestore"))
						&&(taskList.get(i).baseActivity.getClassName().contains("br.com.norrorix.pedidos.Act"))) {
						isActivityFound = true;
				        for(ActivityManager.RunningAppProcessInfo info : procInfos) {
				        	// Only the process named exactly after the package counts, and the
				        	// scan stops at its first entry.
				        	if(!info.processName.equals("br.com.norrorix.pedidos")) continue;
				            if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
								// The app is already in front, so this tick does nothing.
								return;
				            }
				            break;
				        }						
						break;
					}
				}

				if (isActivityFound) {
					Log.i(TAG,"Appication Open -> br.com.norrorix.pedidos");
					openApp(getApplicationContext(), "br.com.norrorix.pedidos");
				}
				else{
					Log.i(TAG,"Application Restore -> ActRestore.class");
					Bundle extras=new Bundle();
					extras.putBoolean("disableInLogin", true);
					
    				Intent intentLogin = new Intent(ServicePopup.this, ActLogin.class);            				
    		        intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		        intentLogin.putExtras(extras);
    		        startActivity(intentLogin);
				}

			}
		};

		// A new start replaces the check of the previous one.
		if (service != null) {
			service.shutdown();
		}
		service = Executors.newSingleThreadScheduledExecutor();
		// The first check runs after 1 s and then every second.
		service.scheduleAtFixedRate(task, 1, 1, TimeUnit.SECONDS);
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (service != null) {
        	// shutdown lets a tick already in progress finish before the executor stops.
        	while(!service.isShutdown()) {
        		service.shutdown();
        	}
        }
		Log.i(TAG,"ServicePopup Destroy");    	
    }


}
