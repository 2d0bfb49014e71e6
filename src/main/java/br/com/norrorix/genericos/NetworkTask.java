/*
 * Runs a network job supplied by a subclass on a background thread, with an optional progress
 * dialog reporting on it. The constructor picks an HttpProcess and sets its timeouts. startTask
 * launches the task: onPreExecute shows the dialog, doInBackground calls the onProcess hook and
 * returns retorno, and onPostExecute dismisses the dialog. Subclasses drive the dialog by setting
 * msg and calling publishProgress with a PROGRESS_* code as the first value, and they report
 * results through retorno using the RETURN_* codes.
 */
package br.com.norrorix.genericos;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import br.com.norrorix.internet.HttpConstants;
import br.com.norrorix.internet.HttpProcess;
import br.com.norrorix.internet.HttpProcessGoogle;

import java.net.URL;

public class NetworkTask extends AsyncTask< URL, Integer, Long>
{
	/**
	 * Result codes a subclass stores in retorno; doInBackground returns whatever retorno holds
	 * when onProcess ends.
	 */
	public static final int RETURN_ERROR_CONNECTION = -3;
	public static final int RETURN_WITH_EXCEPTION = -2;
	public static final int RETURN_ERROR_WIFI = -4;
	public static final int RETURN_ERROR = -1;
	public static final int RETURN_WARNING = 0;
	public static final int RETURN_OK = 1;

	/**
	 * Progress codes passed as the first publishProgress value; any further values carry that
	 * code's arguments.
	 */
	public static final int PROGRESS_DEFAULT = 0;
	public static final int PROGRESS_RETRY = 1;
	public static final int PROGRESS_CHANGE = 2;
	public static final int PROGRESS_SET_MAX = 3;
	public static final int PROGRESS_SET_POSITION = 4;

	/**
	 * Text shown by PROGRESS_DEFAULT and PROGRESS_RETRY; a subclass sets it before publishing
	 * progress.
	 */
	protected String	msg;
	int tentativas;

	final int max_tentativas = 7;

	private Context context;

	/**
	 * Exists only if showDialog was true at onPreExecute or PROGRESS_CHANGE, which is why every
	 * dialog call checks isShowDialog first.
	 */
	protected CustomProgressDialog progressDialog;

	protected long retorno = 0;

	protected HttpProcess hp;

	private boolean showDialog;

	private boolean showProgressBar;

	public NetworkTask( Context context, HttpConstants.HttpCommunicationMethod mode )
	{
		this.context = context;
		showDialog = true;
		showProgressBar = false;

		// Both listed modes build the same HttpProcessGoogle client.
		switch( mode )
		{
			case APACHE:
				hp = new HttpProcessGoogle();
				break;

			case GOOGLE:
				hp = new HttpProcessGoogle();
				break;

		}

		hp.setTimeoutConnection( 6000 );
		hp.setTimeoutRead( 15000 );
	}

	public void startTask()
	{
		// Uses the shared thread pool so several tasks can run at once instead of queueing on the
		// serial default executor.
		executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
	}

	/**
	 * Before starting background thread Show dialog
	 */
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();

		// The dialog is not cancelable, so it stays up while onProcess runs; onPostExecute removes
		// it.
		if( isShowDialog() )
		{
			progressDialog = new CustomProgressDialog( context );

			progressDialog.setTitle( "Aguarde . . ." );
			progressDialog.setMessage( "" );
			progressDialog.setCancelable( false );

			progressDialog.setIndeterminate( true );
			progressDialog.show();
		}
	}

	@Override
	protected Long doInBackground( URL... urls )
	{
		// Starts at RETURN_OK, so a subclass only writes retorno on failure or warning; exceptions
		// from onProcess are not caught here.
		retorno = RETURN_OK;

		onProcess();

		return retorno;
	}

	/**
	 * Hook that subclasses override with the real work; it runs off the UI thread, so it reaches
	 * the dialog only through publishProgress.
	 */
	protected void onProcess() 
	{
		retorno = RETURN_OK;
	}

	@Override
	protected void onProgressUpdate( Integer... progress )
	{
		if( isShowDialog() )
		{
			switch( progress[ 0 ] )
			{
				case PROGRESS_DEFAULT:
					progressDialog.setMessage( msg );
					break;

				case PROGRESS_RETRY:
					// Example: publishProgress(PROGRESS_RETRY, 3, 8) shows msg followed by
					// "Tentativa: 3/7", because the third value is shown minus one.
					progressDialog.setMessage( msg + "\nTentativa: "  + progress[ 1 ] + "/" + String.valueOf( (progress[ 2 ]-1 ) ) );
					break;

				case PROGRESS_SET_MAX:
					// SET_MAX and SET_POSITION only show once PROGRESS_CHANGE has rebuilt the
					// dialog as a horizontal bar; the first dialog is indeterminate.
					progressDialog.setMax( progress[ 1 ] );
					break;

				case PROGRESS_SET_POSITION:
					Log.d( "ANDRO_ASYNC", String.valueOf( progress[ 1 ] ) );
					progressDialog.setProgress( progress[ 1 ] );
					break;

				case PROGRESS_CHANGE:

					if( isShowDialog() )
					{
						// The old dialog is dismissed and replaced rather than restyled, keeping
						// the same title and cancel rule as onPreExecute.
						progressDialog.dismiss();
						progressDialog = new CustomProgressDialog( context );

						progressDialog.setTitle( "Aguarde . . ." );
						progressDialog.setMessage( "" );
						progressDialog.setCancelable( false );

						if( isShowProgressBar() )
						{
							progressDialog.setIndeterminate( false );
							progressDialog.setProgressStyle( CustomProgressDialog.STYLE_HORIZONTAL );
						}
						else
						{
							progressDialog.setIndeterminate( true );
							progressDialog.setProgressStyle( CustomProgressDialog.STYLE_SPINNER );
						}

						progressDialog.show();
					}
					break;
			}
		}
	}

	@Override
	protected void onPostExecute( Long retorno )
	{
		// Uses the same check as onPreExecute, which created the dialog only under that condition.
		if( isShowDialog() )
		{
			progressDialog.dismiss();
		}
	}

	/**
	 * Sleeps the calling thread; an interruption is printed and the method returns early without
	 * restoring the interrupt flag.
	 */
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

	public boolean isShowDialog()
	{
		return showDialog;
	}

	public void setShowDialog( boolean showDialog )
	{
		this.showDialog = showDialog;
	}

	public boolean isShowProgressBar()
	{
		return showProgressBar;
	}

	public void setShowProgressBar( boolean showProgressBar )
	{
		this.showProgressBar = showProgressBar;
		// Publishes PROGRESS_CHANGE so the dialog is rebuilt on the UI thread in the chosen style.
		this.publishProgress( PROGRESS_CHANGE );
	}
}
