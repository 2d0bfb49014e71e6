/*
 * Asks the server for its current date and time. GetFuncoesDateTime posts the terminal id with the
 * action name and keeps the parsed response, and GetDateTime then reads that response's datetime
 * string. GetDateTime throws NullPointerException until a call has succeeded.
 */
package br.com.norrorix.webservices;

import br.com.norrorix.internet.HttpProcess;
import br.com.norrorix.json.PedidosFuncoes;
import br.com.norrorix.pedidos.AppPedidos;

public class WebServiceFuncoes
{

	private PedidosFuncoes.TPedidosFuncoesDateTimeResponse 	pedidosFuncoesDateTimeResponse;
	private PedidosFuncoes.TPedidosFuncoesDateTimeRequest 	pedidosFuncoesDateTimeRequest 	= (new PedidosFuncoes()).new TPedidosFuncoesDateTimeRequest();
	private HttpProcess hp;
	private AppPedidos appPedidos;
	
	public WebServiceFuncoes(AppPedidos appPedidos, HttpProcess hp)
	{
		this.appPedidos = appPedidos;
		this.hp = hp;
		hp.setHeaderBasicAuthentication(appPedidos.getBaseAuthentication());
	}

	public boolean GetFuncoesDateTime()
	{
		boolean result = false;

		this.pedidosFuncoesDateTimeRequest.fields.terminal_id = this.appPedidos.getConfig().id_terminal;
		this.pedidosFuncoesDateTimeRequest.fields.action = "DateTime";
		
		// After a failed post the last successful response stays in place, so GetDateTime can
		// return an earlier value.
		if(this.hp.Post(appPedidos.getUrl() + "PedidosFuncoesDateTime", this.pedidosFuncoesDateTimeRequest))
		{
			this.pedidosFuncoesDateTimeResponse = this.hp.getResponseObject(PedidosFuncoes.TPedidosFuncoesDateTimeResponse.class);
			result = true;
		}
		else
			result = false;

		return result;
	}

	public String GetDateTime()
	{
		return this.pedidosFuncoesDateTimeResponse.GetFields().datetime;
	}

}
