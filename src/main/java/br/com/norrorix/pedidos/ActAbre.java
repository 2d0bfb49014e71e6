/*
 * Hosts a three-tab screen whose tabs each run a child activity: INICIO, MESAS and PENDENTES, at
 * positions 0, 1 and 2. onCreate builds the tabs and installs tabChangedListener. That listener
 * restyles all tabs and allows MESAS and PENDENTES only with a logged-in user, and PENDENTES only
 * when stored orders exist. While the screen is resumed, ColorPendentesTask ticks every 500 ms,
 * and the UI thread blinks PENDENTES when the order controller reports orders to send. onPause
 * stops that loop through threadEnable and waits for it.
 */
package br.com.norrorix.pedidos;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.norrorix.genericos.MessageBox;

import java.net.URL;
import java.util.concurrent.TimeUnit;

public class ActAbre extends ActivityGroupBase
{
    /**
     * Runs after each tab switch, including the switches started by setAba and by this listener
     * itself.
     */
    private TabHost.OnTabChangeListener tabChangedListener =new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {

            // Resets all three tabs to the unselected look first, so only the branch below
            // repaints the chosen tab. A tab that fails its check keeps this unselected look.
            tabHost.getTabWidget().getChildAt(TAB_ABRE_INICIO).setBackgroundColor(Color.DKGRAY);
            tabHost.getTabWidget().getChildAt(TAB_ABRE_MESAS).setBackgroundColor(Color.DKGRAY);
            tabHost.getTabWidget().getChildAt(TAB_ABRE_ABERTOS).setBackgroundColor(Color.DKGRAY);
            ((LinearLayout.LayoutParams)tabHost.getTabWidget().getChildAt(TAB_ABRE_INICIO).getLayoutParams()).setMargins(0, 2, 2, 0);
            ((LinearLayout.LayoutParams) tabHost.getTabWidget().getChildAt(TAB_ABRE_MESAS).getLayoutParams()).setMargins(0, 2, 2, 0);
            ((LinearLayout.LayoutParams) tabHost.getTabWidget().getChildAt(TAB_ABRE_ABERTOS).getLayoutParams()).setMargins(0, 2, 2, 0);
            
        	((TextView) tabHost.getTabWidget().getChildAt(TAB_ABRE_INICIO).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
            ((TextView) tabHost.getTabWidget().getChildAt(TAB_ABRE_MESAS).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
        	((TextView) tabHost.getTabWidget().getChildAt(TAB_ABRE_ABERTOS).findViewById(android.R.id.title)).setTextColor(Color.WHITE);

            switch(tabHost.getCurrentTab())
            {
                case TAB_ABRE_INICIO:
                	tabHost.getTabWidget().getChildAt(TAB_ABRE_INICIO).setBackgroundColor(Color.parseColor("#E6E6E6"));
                	tabHost.setCurrentTab(TAB_ABRE_INICIO);
                	((TextView) tabHost.getTabWidget().getChildAt(TAB_ABRE_INICIO).findViewById(android.R.id.title)).setTextColor(Color.BLACK);
                    break;
                case TAB_ABRE_MESAS:
                	// A logonId of 0 blocks the tab: the warning asks for the user and the
                	// selected colors are not applied.
                	if (appPedidos.getParametros().logonId == 0)
                		new MessageBox(ActAbre.this, "Atenção! Informe o usuário.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
                	else
                	{
                    	tabHost.getTabWidget().getChildAt(TAB_ABRE_MESAS).setBackgroundColor(Color.parseColor("#E6E6E6"));
                    	tabHost.setCurrentTab(TAB_ABRE_MESAS);
                    	((TextView) tabHost.getTabWidget().getChildAt(TAB_ABRE_MESAS).findViewById(android.R.id.title)).setTextColor(Color.BLACK);
                    	// actAbreMesas must be non-null here. onCreate sets it to null, so it has
                    	// to be assigned before this tab is chosen, or this call throws
                    	// NullPointerException.
                    	actAbreMesas.setState(ActAbreMesas.State.ORDEM_MESA);
                	}
                    break;
                case TAB_ABRE_ABERTOS:
                	if (appPedidos.getParametros().logonId == 0)
                		new MessageBox(ActAbre.this, "Atenção! Informe o usuário.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
                	else
                	{
                		// PENDENTES opens only when the order table holds at least one order. With
                		// a count of 0 the code warns and falls back to INICIO.
                		if (appPedidos.db.getTablePedido().ConsultarTodos() > 0)
                		{
                			tabHost.getTabWidget().getChildAt(TAB_ABRE_ABERTOS).setBackgroundColor(Color.parseColor("#E6E6E6"));
                			tabHost.setCurrentTab(TAB_ABRE_ABERTOS);
                    	    ((TextView) tabHost.getTabWidget().getChildAt(TAB_ABRE_ABERTOS).findViewById(android.R.id.title)).setTextColor(Color.BLACK);
                		}
                		else
                		{
                    		new MessageBox(ActAbre.this, "Não hà pedidos pendentes de envio.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
                    		// setAba switches to tab 0, which fires this listener again and paints
                    		// INICIO as selected.
                    		setAba(TAB_ABRE_INICIO);
                		}
                	}
                	break;
            }
            
        }
    };

    
    public ActAbreInicio actAbreInicio;
    public ActAbreMesas actAbreMesas;
    public ActAbrePendentes actAbrePendentes;
    
    private TabHost tabHost;

    /**
     * These values must match the order of the addTab calls in onCreate, because getChildAt and
     * getCurrentTab work by position.
     */
    public static final int TAB_ABRE_INICIO = 0;
    public static final int TAB_ABRE_MESAS = 1;
    public static final int TAB_ABRE_ABERTOS = 2;

    private TabHost.TabSpec tabAbreInicio;
    private TabHost.TabSpec tabAbreMesas;
    private TabHost.TabSpec tabAbrePendentes;
    
    /**
     * The background loop runs while this is true and exits at its next check after it turns
     * false.
     */
    public boolean threadEnable = false;

    private ColorPendentesTask colorPendentesTask;
    
    private ActivityStatus activityStatus;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abre);
        
        actAbreInicio = null;
        actAbreMesas = null;
        actAbrePendentes = null;
        
        tabHost = (TabHost)findViewById(R.id.tabhost);
        // Setup with the local activity manager is required because each tab's content is an
        // Intent that starts an activity.
        tabHost.setup(this.getLocalActivityManager());

        // ABA INICIO
        tabAbreInicio = tabHost.newTabSpec("TAB_ABRE_INICIO");
        tabAbreInicio.setIndicator("INICIO");
        tabAbreInicio.setContent(new Intent(this, ActAbreInicio.class));
        tabHost.addTab(tabAbreInicio);
        
        // ABA MESAS
        tabAbreMesas = tabHost.newTabSpec("TAB_ABRE_MESAS");
        tabAbreMesas.setIndicator("MESAS");
    	tabAbreMesas.setContent(new Intent(this, ActAbreMesas.class));
        tabHost.addTab(tabAbreMesas);
        // INVISIBLE keeps the tab's slot in the widget, so MESAS stays at position 1 and PENDENTES
        // at 2.
        if (appPedidos.getParametros().permitirMesa == false)
        	tabHost.getTabWidget().getChildAt(TAB_ABRE_MESAS).setVisibility(View.INVISIBLE);

        // ABA PENDENTES
        tabAbrePendentes = tabHost.newTabSpec("TAB_ABRE_ABERTOS");
        tabAbrePendentes.setIndicator("PENDENTES");
        tabAbrePendentes.setContent(new Intent(this, ActAbrePendentes.class));
        tabHost.addTab(tabAbrePendentes);

        // A tela_altura_aba of 0 keeps the default heights; any other value is applied to every
        // tab.
        if (appPedidos.getConfig().tela_altura_aba != 0)
        	for (int i=0; i<tabHost.getTabWidget().getChildCount(); i++)
        		tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = appPedidos.getConfig().tela_altura_aba;

        tabHost.setOnTabChangedListener(tabChangedListener);

        (activityStatus = new ActivityStatus(this)).StatusBegin();

        // onResume overwrites this with true before starting the task, so this value only holds
        // until the first resume.
        threadEnable = appPedidos.pedidoController.isPedidoEnviar();
    }

    @Override
    public void onResume()
    {
    	super.onResume();

        // Must be set before execute; otherwise a false value left by onPause would end the new
        // task's loop at once.
        threadEnable = true;

        // A new task is created on each resume because an AsyncTask instance can be executed only
        // once.
        colorPendentesTask = new ColorPendentesTask();
        colorPendentesTask.execute();
        
        appPedidos.pedidoController.updatePedidoEnviar();
        
        appPedidos.StartServiceMessage();
    }
    
    @Override
    public void onPause()
    {
    	threadEnable = false;

        // Waits up to 2000 ms for the loop to see threadEnable false. The loop sleeps 500 ms per
        // pass, so it normally ends sooner, and a timeout or any other exception is only printed.
        try {colorPendentesTask.get(2000, TimeUnit.MILLISECONDS);} catch (Exception e) {e.printStackTrace();}
    	
    	super.onPause();
    }
    
    @Override
    public void onDestroy()
    {
    	// StatusStop pairs with StatusBegin from onCreate, and StopServiceMessage pairs with the
    	// StartServiceMessage called on each onResume.
    	activityStatus.StatusStop();
    	
		appPedidos.StopServiceMessage();
    	
    	super.onDestroy();
    }
    
    public void setAba(int aba) 
    {
        // Refreshes the controller's pending-send state before switching, so the blink task reads
        // the new value. setCurrentTab fires tabChangedListener only when the tab actually
        // changes.
        appPedidos.pedidoController.updatePedidoEnviar();
    	tabHost.setCurrentTab(aba);
   }
    
    public TabHost getTabHost()
    {
    	return tabHost;
    }
    
    // Blinks the pending tab while there are orders waiting to be sent
    private class ColorPendentesTask extends AsyncTask<URL, Integer, Long>
    {
    	/**
    	 * Alternates between 0 and 1 on each pass, and its value goes out through publishProgress.
    	 */
    	int threadColorToggle;

    	public ColorPendentesTask()
        {
            threadColorToggle = 0;
        }
        
        @Override
 		protected Long doInBackground(URL... urls)
 		{
 			// Each pass posts one value and sleeps 500 ms, so the posted values run 1, 0, 1, … and
 			// the tab's color flips twice a second.
 			while (threadEnable)
 			{
 				if (threadColorToggle == 0)
 				{
 					threadColorToggle = 1;
 					publishProgress(1);
 				}
 				else
 				{
 					threadColorToggle = 0;
 					publishProgress(0);
 				}
 				
 				Delay(500);
 			}
 			
    		return 0L;
        }

 	    @Override
     	protected void onProgressUpdate(Integer ... statusUpdate)
 	    {
 	    	// Checked on the UI thread at every tick, so blinking starts or stops within about 500
 	    	// ms of the controller's state changing.
 	    	if (appPedidos.pedidoController.isPedidoEnviar())
 	    	{
 	     		switch(statusUpdate[0])
 	     		{
 	     		// 0 paints the tab green with black text and 1 paints it dark gray with white
 	     		// text, giving one full blink each second.
 	     		case 0:	 
 	    	    	tabHost.getTabWidget().getChildAt(TAB_ABRE_ABERTOS).setBackgroundColor(Color.GREEN);
 	    	    	((TextView) tabHost.getTabWidget().getChildAt(TAB_ABRE_ABERTOS).findViewById(android.R.id.title)).setTextColor(Color.BLACK);
 	     			break;
 	     		case 1:
 	    	    	tabHost.getTabWidget().getChildAt(TAB_ABRE_ABERTOS).setBackgroundColor(Color.DKGRAY);
 	    	    	((TextView) tabHost.getTabWidget().getChildAt(TAB_ABRE_ABERTOS).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
 	     			break;
 	     		}
 	    	} 
 	    	else
 	    	{
 	    		// With nothing to send, the tab stops blinking and shows the selected or
 	    		// unselected look used by tabChangedListener.
 	    		if (tabHost.getCurrentTab() == TAB_ABRE_ABERTOS) 
 	    		{
 	    	    	tabHost.getTabWidget().getChildAt(TAB_ABRE_ABERTOS).setBackgroundColor(Color.parseColor("#E6E6E6"));
 	    	    	((TextView) tabHost.getTabWidget().getChildAt(TAB_ABRE_ABERTOS).findViewById(android.R.id.title)).setTextColor(Color.BLACK);
 	    		}
 	    		else
 	    		{
 	    	    	tabHost.getTabWidget().getChildAt(TAB_ABRE_ABERTOS).setBackgroundColor(Color.DKGRAY);
 	    	    	((TextView) tabHost.getTabWidget().getChildAt(TAB_ABRE_ABERTOS).findViewById(android.R.id.title)).setTextColor(Color.WHITE);
 	    		}
 	    	}
 		}
 		
 		/**
 		 * An interrupt is printed and swallowed, so only threadEnable ends the loop.
 		 */
 		protected void Delay(int time) { try {Thread.sleep(time);} catch (InterruptedException e) {e.printStackTrace();} }
    } 
 
}
