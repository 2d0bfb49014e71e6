/*
 * Builds and shows a modal alert as soon as it is constructed: the alert type picks a Portuguese
 * title and an icon, the button set picks which buttons appear, and each button click reports a
 * MessageBoxResult through doEvent to one registered listener. The listener is set after
 * construction, which works because results arrive only when the user taps a button.
 */
package br.com.norrorix.genericos;

import android.content.Context;
import android.content.DialogInterface;

import br.com.norrorix.pedidos.R;

public class MessageBox
{
	/**
	 * Only one listener is held; a later addOnMessageEventListener call replaces it, and while it
	 * is null button results are dropped.
	 */
	private OnMessageEventListener listener;
	private CustomAlertDialog alert;
	
	public MessageBox(Context context, String message, AlertType AlertType, AlertButtons Buttons) {
		// CustomAlertDialog sends a close-system-dialogs broadcast whenever it loses window focus.
		alert = new CustomAlertDialog(context);

        alert.setMessage(message);
		// Not cancelable, so back or an outside touch cannot close it; only a button ends the
		// dialog and reports a result.
		alert.setCancelable(false);

        switch (AlertType){
	        case WARNING: alert.setTitle("Atenção!"); break;
	        case INFORMATION: alert.setTitle("Informação!"); break;
	        case CONFIRMATION: alert.setTitle("Confirmação!"); break;
	        case ERROR: alert.setTitle("Erro!"); break;
        }

    	switch (AlertType)
        {
	    	case WARNING: alert.setIcon(R.drawable.msg_warning); break;
	    	case INFORMATION: alert.setIcon(R.drawable.msg_info); break;
	    	case ERROR: alert.setIcon(R.drawable.msg_error); break;
	    	case CONFIRMATION: alert.setIcon(R.drawable.msg_question); break;
        }

    	switch (Buttons)
    	{
    		// One positive button; each click reports its result before the dialog closes.
    		case OK:
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            	doEvent(MessageBoxResult.RESULT_OK);
                                dialog.dismiss();
                            }
                        });
				    		break;
    		case YES_NO:
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "SIM",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            	doEvent(MessageBoxResult.RESULT_YES);
                                dialog.dismiss();
                            }
                        });

                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "NÃO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            	doEvent(MessageBoxResult.RESULT_NO);
                                // Negative buttons close with cancel() instead of dismiss(); no
                                // cancel listener is set here.
                                dialog.cancel();
                            }
                        });

    					break;

    		case CONFIRM_CANCEL:
                alert.setButton(DialogInterface.BUTTON_POSITIVE, "CONFIRMAR",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            	doEvent(MessageBoxResult.RESULT_CONFIRM);
                                dialog.dismiss();
                            }
                        });

                alert.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCELAR",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            	doEvent(MessageBoxResult.RESULT_CANCEL);
                                dialog.cancel();
                            }
                        });
								break;
    		};

         // Shown from the constructor, so creating a MessageBox both builds and displays it.
         alert.show();
	}

	public enum AlertType{WARNING, INFORMATION, CONFIRMATION, ERROR}
	public enum AlertButtons{OK, YES_NO, CONFIRM_CANCEL}

	public void addOnMessageEventListener(OnMessageEventListener l) {
        listener = l;
    }

	/**
	 * Public, so a caller can also deliver a result to the listener itself.
	 */
	public void doEvent(MessageBoxResult result) {
        if(listener != null)
            listener.onEvent(result);
    }
}
