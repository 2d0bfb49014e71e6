/*
 * Runs a subclass's onProcess work on a background thread behind a fixed, non-cancelable progress
 * dialog. onPreExecute shows the dialog. doInBackground clears msg, calls onProcess and turns any
 * exception into RETURN_WITH_EXCEPTION. onPostExecute dismisses the dialog, and publishing
 * PROGRESS_DEFAULT replaces the dialog text with msg.
 */
package br.com.norrorix.genericos;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.net.URL;

public class ScreenTask extends AsyncTask< URL, Integer, Long>
{
	/**
	 * Unlike in NetworkTask, RETURN_ERROR here is 0 and RETURN_WITH_EXCEPTION is -1, so the two
	 * sets of codes are not interchangeable.
	 */
	public static final int RETURN_ERROR = 0;
	public static final int RETURN_OK = 1;
	public static final int RETURN_WITH_EXCEPTION = -1;

	public static final int PROGRESS_DEFAULT = 0;

	protected String	msg;

	private Context context;

	protected ProgressDialog progressDialog;

	long retorno = 0;

	public ScreenTask( Context context )
	{
		this.context = context;
	}

	/**
	 * Before starting background thread
	 * Show dialog
	 * */
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		progressDialog = ProgressDialog.show( context, "Aguarde . . .", "Processando dados.", true, false );
	}

	@Override
	protected Long doInBackground( URL... urls )
	{
		msg = "";

		try
		{
			// Preset to RETURN_OK; onProcess may overwrite it, and the catch below replaces it on
			// any exception.
			retorno = RETURN_OK;

			onProcess();
		}
		catch( Exception e )
		{
			e.printStackTrace();

			retorno = RETURN_WITH_EXCEPTION;
		}

		return retorno;
	}

	protected void onProcess() 
	{

	}

	@Override
	protected void onProgressUpdate( Integer... progress )
	{
		switch( progress[ 0 ] )
		{
			case PROGRESS_DEFAULT:
				progressDialog.setMessage( msg );
				break;
		}
	}

	@Override
	protected void onPostExecute( Long retorno )
	{
		progressDialog.dismiss();
	}

	protected void Delay( int milisegundos )
	{
		try
		{
			Thread.sleep( milisegundos );
		}
		catch( InterruptedException e )
		{
			e.printStackTrace();
		}
	}
}
