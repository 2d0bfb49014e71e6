/*
 * Keeps the device partly awake and, on a fixed schedule, posts a keep-alive request for one
 * terminal to a web endpoint. onStart reads the base URL, credentials, terminal id and interval
 * from the start intent's extras. It takes a partial wake lock and replaces any running schedule
 * with a single-thread scheduled executor that posts every interval seconds. The scheduled task
 * reads the service's fields each time it runs. onDestroy releases the lock and stops the
 * executor.
 */
package br.com.norrorix.pedidos;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import br.com.norrorix.internet.HttpBasicAuthentication;
import br.com.norrorix.internet.HttpProcess;
import br.com.norrorix.internet.HttpProcessGoogle;
import br.com.norrorix.json.PedidosFuncoes;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ServiceKeepAlive extends Service {	    
	private String webBaseUrl;
	private String webBaseUser;
	private String webBasePass;
	
	private Integer terminal_id;
	private Integer interval;
	
	private PowerManager.WakeLock partWakeLock=null;
	private ScheduledExecutorService service = null;
	
	private static final String TAG = "ServiceKeepAlive";
    
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG,"ServiceKeepAlive onBind");
		// Binding always throws, so the service can only be driven through startService.
		throw new UnsupportedOperationException("Not yet implemented");
	}

    public void onStart(Intent intent, int startid) {
	    super.onStart(intent, startid);
	    
	    Log.i(TAG,"Service onStart");
	    
    	Bundle extras;
    	
	    if(intent==null){
	    	// A start with no intent, or no extras, leaves the earlier settings, lock and schedule
	    	// untouched.
	    	return;
	    }
	     
	    extras = intent.getExtras();
	    
	    if (extras == null) {
	    	return;
	    }
	    
	    webBaseUrl = extras.getString("webBaseUrl");
	    webBaseUser = extras.getString("webBaseUser");
	    webBasePass = extras.getString("webBasePass");
	    
	    // getInt yields 0 for a missing key, and an interval of 0 makes scheduleAtFixedRate throw
	    // IllegalArgumentException.
	    terminal_id = extras.getInt("terminal_id");
	    interval = extras.getInt("interval");
	    
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// A new start keeps the lock it already holds; onDestroy releases it.
		if (partWakeLock == null)
			partWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TagServiceKeepAlive");
		// Wake locks count references by default, so acquiring again on every start would need
		// more than the single release in onDestroy.
		if(partWakeLock != null && !partWakeLock.isHeld()) {
			partWakeLock.acquire();
		}
	    
		Runnable task = new Runnable() {
			public void run() {
				// Request and HTTP client are built fresh on each tick, so no connection state is
				// carried between runs.
				PedidosFuncoes.TPedidosFuncoesKeepAliveRequest req=new PedidosFuncoes().new TPedidosFuncoesKeepAliveRequest();
				HttpBasicAuthentication httpAuth = new HttpBasicAuthentication();
		        httpAuth.username = webBaseUser;
		        httpAuth.password = webBasePass;
		        
		        Integer connectionTimeout=5000;
		        Integer readTimeout=5000;
		        
		        HttpProcess http= new HttpProcessGoogle();
		        http.setTimeoutConnection(connectionTimeout);
		        http.setTimeoutRead(readTimeout);
		        http.setHeaderBasicAuthentication(httpAuth);
				
				req.fields.terminal_id=terminal_id; 
	    		// The endpoint name is appended directly, so webBaseUrl must already end with its
	    		// path separator.
	    		if(http.Post(webBaseUrl+"PedidosFuncoesKeepAlive", req)) {
            		Log.i(TAG,"KeepAliveRequest OK.");
	    		}
	    		else{
	    			Log.i(TAG,"KeepAliveRequest FAILED.");
	    		}				
			}				
		};
		
		// A new start replaces the polling of the previous one.
		if (service != null) {
			service.shutdown();
		}
		service = Executors.newSingleThreadScheduledExecutor();
		// With an interval of 30 the first post happens after 30 s, then at 60 s, 90 s and so on.
		service.scheduleAtFixedRate(task, interval, interval, TimeUnit.SECONDS);
	}
    
    @Override
    public void onDestroy() {
		Log.i(TAG,"ServiceKeepAlive onDestroy");
   	    if(partWakeLock != null) {
   	    	partWakeLock.release();
	    }
   	    
        if (service != null) {
        	service.shutdown();
        }    	
    }

}
