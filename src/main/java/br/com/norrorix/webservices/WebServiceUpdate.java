/*
 * Asks the server for an app package update, sending the terminal id, a fixed package name, the
 * MD5 of the installed package file and the app version. The parsed reply is kept for
 * getPedidosUpdateAndroidApkResponse. When the maximum heap is below 96 MB, the network call is
 * skipped and a locally built reply is reported instead, with retorno_id 3 and a low-memory
 * message. For the post, the read timeout of the shared HTTP client is raised to 40 seconds and
 * then restored.
 */
package br.com.norrorix.webservices;

import android.util.Log;

import br.com.norrorix.genericos.Funcoes;
import br.com.norrorix.internet.HttpProcess;
import br.com.norrorix.json.PedidosUpdate;
import br.com.norrorix.pedidos.AppPedidos;

public class WebServiceUpdate
{
	private static final String         TAG = "WebServiceUpdate";
	private AppPedidos appPedidos;
	private HttpProcess hp; 
	
	private PedidosUpdate.TPedidosUpdateAndroidApkRequest  pedidosUpdateAndroidApkRequest  = new PedidosUpdate().new TPedidosUpdateAndroidApkRequest();
	private PedidosUpdate.TPedidosUpdateAndroidApkResponse pedidosUpdateAndroidApkResponse;
	
	public WebServiceUpdate(AppPedidos appPedidos, HttpProcess hp)
	{
		this.appPedidos = appPedidos; 
		this.hp = hp;
		this.hp.setHeaderBasicAuthentication(appPedidos.getBaseAuthentication());
	}

	public boolean GetUpdate()
	{
		final Runtime runtime = Runtime.getRuntime();
		Runtime.getRuntime().gc();
		// maxMemory is in bytes and both divisions truncate, so a heap one byte short of 96 MB
		// (100,663,295 bytes) gives 95 and takes the low-memory path.
		final long maxHeapSizeInMB = runtime.maxMemory() / 1024 / 1024;
		Log.i(TAG,"maxMemory:" + Long.toString(maxHeapSizeInMB));

		if (maxHeapSizeInMB < 96)
		{ //poucos recursos..
			// The low-memory reply is built only when none exists, so a reply kept from an earlier
			// call is returned unchanged instead of the message. True here means a reply is
			// available, not that a post happened.
			if (pedidosUpdateAndroidApkResponse == null)
			{
				pedidosUpdateAndroidApkResponse = new PedidosUpdate().new TPedidosUpdateAndroidApkResponse();
				pedidosUpdateAndroidApkResponse.result[0] = new PedidosUpdate().new TPedidosUpdateAndroidApkResponse().new TDelphiHeader();
				pedidosUpdateAndroidApkResponse.result[0].fields = new PedidosUpdate().new TPedidosUpdateAndroidApkResponse().new FieldsRead();
				pedidosUpdateAndroidApkResponse.result[0].fields.retorno_id = 3;
				pedidosUpdateAndroidApkResponse.result[0].fields.retorno_msg = "Memória Insuficiente para atualização automática. "
					+ "Disponível: " + Long.toString(maxHeapSizeInMB) + " MB. "
					+ "Utilize aparelhos com mais memória RAM.";
			}
			return true;
		}

		pedidosUpdateAndroidApkRequest.fields.terminal_id                = appPedidos.getConfig().id_terminal;
		pedidosUpdateAndroidApkRequest.fields.nome                       = "Pedidos6.apk";	
		// With no install path the MD5 is sent as an empty string.
		if (appPedidos.getAndroidFullInstallInternal() != null)
			pedidosUpdateAndroidApkRequest.fields.md5 = Funcoes.GetMD5HashFromFile(appPedidos.getAndroidFullInstallInternal());
		else
			pedidosUpdateAndroidApkRequest.fields.md5 = "";
		pedidosUpdateAndroidApkRequest.fields.versao                     = appPedidos.getAppVersion();
		
		// The old timeout is saved first so the finally block can restore it even when Post
		// throws.
		Integer timeout = hp.getTimeoutRead();
		hp.setTimeoutRead(1000 * 40); //40s
		try
		{
			// An OutOfMemoryError during the post or the parse is logged and turns into a false
			// return, and the previous reply is kept.
			if (hp.Post(appPedidos.getUrl() + "PedidosUpdateAndroidApk", pedidosUpdateAndroidApkRequest) )
			{
				pedidosUpdateAndroidApkResponse = hp.getResponseObject(PedidosUpdate.TPedidosUpdateAndroidApkResponse.class);
				return true;
			}
		}
		catch (OutOfMemoryError e)
		{
			Log.i(TAG,e.getMessage());
		}
		finally
		{
			hp.setTimeoutRead(timeout);
		}
		return false; 
	}

	public PedidosUpdate.TPedidosUpdateAndroidApkResponse getPedidosUpdateAndroidApkResponse()
	{
		return pedidosUpdateAndroidApkResponse;
	}	
}
