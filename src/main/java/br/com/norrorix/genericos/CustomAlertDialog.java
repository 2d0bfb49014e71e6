package br.com.norrorix.genericos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

//implementar o Dialog do Sistema da mesma forma que a classe CustomProgressDialog
public class CustomAlertDialog extends AlertDialog 
{
	public CustomAlertDialog(Context context) 
	{
		super(context); //construtor
	}
	
    /**
     * When this dialog loses window focus, it broadcasts a request for the system to close its own
     * dialogs, such as the notification shade.
     */
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);

        if (!hasFocus) {
                // Close every kind of system dialog
                Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                getContext().sendBroadcast(closeDialog);
      }
    }
       
}
