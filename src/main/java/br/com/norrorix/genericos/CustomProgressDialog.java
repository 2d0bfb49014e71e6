package br.com.norrorix.genericos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

//Dialog de progresso que fecha os dialogos do sistema ao perder o foco
public class CustomProgressDialog extends ProgressDialog{

	public CustomProgressDialog(Context context)  {
		super(context); //construtor
	}


	//ao perder o foco, fecha os dialogos do sistema
    public void onWindowFocusChanged(boolean hasFocus) 
    {
        super.onWindowFocusChanged(hasFocus);

        // This runs only on focus loss, and each loss sends one broadcast. Regaining focus sends
        // nothing.
        if (!hasFocus) {
                // Close every kind of system dialog
                Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                getContext().sendBroadcast(closeDialog);
      }
    }

	
}
