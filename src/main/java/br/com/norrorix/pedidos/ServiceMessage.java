/*
 * Polls a message-count endpoint for a terminal and employee, and alerts the user once messages
 * are waiting. onStart reads the connection settings, ids and interval from the start intent's
 * extras. It holds a partial wake lock and schedules the poll on a single-thread executor every
 * interval seconds, replacing any earlier schedule. When the reply reports a count above zero, the
 * task stops the service that the SERVICE_MESSAGE action names in this package. It then opens
 * ActMsgListener and vibrates for 800 ms. onDestroy releases the lock and shuts the executor down.
 */
package br.com.norrorix.pedidos;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import br.com.norrorix.internet.HttpBasicAuthentication;
import br.com.norrorix.internet.HttpProcess;
import br.com.norrorix.internet.HttpProcessGoogle;
import br.com.norrorix.json.PedidosMensagem;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ServiceMessage extends Service {
	private String webBaseUrl;
	private String webBaseUser;
	private String webBasePass;
	
	private Integer terminal_id;
	private Integer funcionario_id;
	private Integer interval;
	
	private PowerManager.WakeLock partWakeLock=null;
	private ScheduledExecutorService service = null;
	
	private static final String TAG = "ServiceKeepAlive";
    
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG,"Service onBind");
		throw new UnsupportedOperationException("Not yet implemented");
	}

    public void onStart(Intent intent, int startid) {
	    super.onStart(intent, startid);
	    
	    Log.i(TAG,"ServiceMessage onStart");
	    
    	Bundle extras;
    	
	    // Starts without an intent or extras keep the earlier settings and schedule.
	    if(intent==null){
	    	return;
	    }
	     
	    extras = intent.getExtras();
	    
	    if (extras == null) {
	    	return;
	    }
	    
	    webBaseUrl = extras.getString("webBaseUrl");
	    webBaseUser = extras.getString("webBaseUser");
	    webBasePass = extras.getString("webBasePass");
	    
	    terminal_id = extras.getInt("terminal_id");
	    // Missing ids and interval come back as 0; an interval of 0 makes scheduleAtFixedRate
	    // throw.
	    funcionario_id = extras.getInt("funcionario_id");
	    
	    interval = extras.getInt("interval");
	  		
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// A new start keeps the lock it already holds; onDestroy releases it.
		if (partWakeLock == null)
			partWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TagServiceMessage");
		// The isHeld guard keeps the lock count at one, matching the single release in onDestroy.
		if(partWakeLock != null && !partWakeLock.isHeld()) {
			partWakeLock.acquire();
		}

		Runnable task = new Runnable() {
			public void run() {
				PedidosMensagem.TPedidosMensagemContagemRequest req=new PedidosMensagem().new TPedidosMensagemContagemRequest();								
				
				HttpBasicAuthentication httpAuth = new HttpBasicAuthentication();
		        httpAuth.username = webBaseUser;
		        httpAuth.password = webBasePass;
		        
		        // Each tick is limited to about 2 s of connecting plus 2 s of reading, well inside
		        // a typical polling interval.
		        Integer connectionTimeout=2000;
		        Integer readTimeout=2000;
		        
		        HttpProcess http= new HttpProcessGoogle();
		        http.setTimeoutConnection(connectionTimeout);
		        http.setTimeoutRead(readTimeout);
		        http.setHeaderBasicAuthentication(httpAuth);
				
				req.fields.terminal_id=terminal_id; 
				req.fields.funcionario_id=funcionario_id;
				
	    		if(http.Post(webBaseUrl+"PedidosMensagemContagem", req)) {
            		Log.i(TAG,"MensagemContagemRequest OK.");
            		
            		// The response body is parsed only after a successful post; a failed post only
            		// logs.
            		PedidosMensagem.TPedidosMensagemContagemResponse rsp=http.getResponseObject(PedidosMensagem.TPedidosMensagemContagemResponse.class);            		
            		if(rsp.GetFields().contagem>0) {
               			Intent intentServico = new Intent("SERVICE_MESSAGE");
               			intentServico.setPackage(getPackageName());
               			// The implicit intent is limited to this package. When it resolves to this
               			// service, onDestroy shuts the executor down. shutdown lets the running
               			// tick finish, so the activity launch and vibration below still happen.
               			stopService(intentServico);
               			
        				Intent intentMsg = new Intent(ServiceMessage.this, ActMsgListener.class);            				
        		        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
        		        // context.
        		        intentMsg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		        startActivity(intentMsg);
        		        
    	            	Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
    	            	vibrator.vibrate(800);            			
            		}
	    		}
	    		else{
	    			Log.i(TAG,"MensagemContagemRequest FAILED.");
	    		}				
			}				
		};
		
		// A new start replaces the polling of the previous one.
		if (service != null) {
			service.shutdown();
		}
		service = Executors.newSingleThreadScheduledExecutor();
		// Both the first poll and every later one are spaced interval seconds apart.
		service.scheduleAtFixedRate(task, interval, interval, TimeUnit.SECONDS);
	}
  
    @Override
    public void onDestroy() {
		Log.i(TAG,"ServiceMessage onDestroy");	
   	    if(partWakeLock != null) {
   	    	partWakeLock.release();
	    }
   	    
        if (service != null) {
        	service.shutdown();
        }
    }

}
