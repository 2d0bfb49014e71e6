/*
 * Wraps the four message endpoints Contagem, Obter, ListaUsuarios and Enviar. Each request method
 * fills its own reusable request object and posts it through the shared HttpProcess, on which the
 * constructor sets basic-auth headers once. On success the method stores the parsed response,
 * which the matching getter returns. A getter returns null before its call first succeeds and
 * keeps the previous response after a failure, so callers should check the boolean result before
 * reading it.
 */
package br.com.norrorix.webservices;

import br.com.norrorix.internet.HttpProcess;
import br.com.norrorix.json.PedidosMensagem;
import br.com.norrorix.pedidos.AppPedidos;

public class WebServiceMensagem
{

	private PedidosMensagem.TPedidosMensagemContagemResponse 	pedidosMensagemContagemResponse;
	private PedidosMensagem.TPedidosMensagemObterResponse 		pedidosMensagemObterResponse;
	private PedidosMensagem.TPedidosMensagemListaUsuariosResponse 	pedidosMensagemListaUsuariosResponse;
	private PedidosMensagem.TPedidosMensagemEnviarResponse 		pedidosMensagemEnviarResponse;
	
	/**
	 * One request object per endpoint, created with the instance and overwritten on each call.
	 */
	private PedidosMensagem.TPedidosMensagemContagemRequest 	pedidosMensagemContagemRequest 		= (new PedidosMensagem()).new TPedidosMensagemContagemRequest();
	private PedidosMensagem.TPedidosMensagemObterRequest 		pedidosMensagemObterRequest			= (new PedidosMensagem()).new TPedidosMensagemObterRequest();	
	private PedidosMensagem.TPedidosMensagemListaUsuariosRequest 	pedidosMensagemListaUsuariosRequest	= (new PedidosMensagem()).new TPedidosMensagemListaUsuariosRequest();
	private PedidosMensagem.TPedidosMensagemEnviarRequest 		pedidosMensagemEnviarRequest		= (new PedidosMensagem()).new TPedidosMensagemEnviarRequest();
	
	private HttpProcess hp;
	private AppPedidos appPedidos;
	
	public WebServiceMensagem(AppPedidos appPedidos, HttpProcess hp)
	{
		this.appPedidos = appPedidos;
		this.hp = hp;
		hp.setHeaderBasicAuthentication(appPedidos.getBaseAuthentication());
	}

	public boolean GetMensagemContagemRequest()
	{
		boolean result = true;

		// This call sends only the terminal id.
		this.pedidosMensagemContagemRequest.fields.terminal_id = appPedidos.getConfig().id_terminal;
		
		if(this.hp.Post(appPedidos.getUrl() + "PedidosMensagemContagem", this.pedidosMensagemContagemRequest))
		{
			this.pedidosMensagemContagemResponse = this.hp.getResponseObject(PedidosMensagem.TPedidosMensagemContagemResponse.class);
			result = true;
		}
		else
			result = false;

		return result;
	}

	public PedidosMensagem.TPedidosMensagemContagemResponse GetMensagemContagemResponse()
	{
		return pedidosMensagemContagemResponse;
	}

	public boolean GetMensagemObterRequest()
	{
		boolean result = true;

		this.pedidosMensagemObterRequest.fields.terminal_id = appPedidos.getConfig().id_terminal;
		// The recipient is the logonId from the app parameters at the moment of the call, so the
		// messages asked for depend on whichever logon id is set then.
		this.pedidosMensagemObterRequest.fields.destinatario_id = appPedidos.getParametros().logonId;
		
		if(this.hp.Post(appPedidos.getUrl() + "PedidosMensagemObter", this.pedidosMensagemObterRequest))
		{
			this.pedidosMensagemObterResponse = this.hp.getResponseObject(PedidosMensagem.TPedidosMensagemObterResponse.class);
			result = true;
		}
		else
			result = false;

		return result;
	}

	public PedidosMensagem.TPedidosMensagemObterResponse GetMensagemObterResponse()
	{
		return pedidosMensagemObterResponse;
	}

	public boolean GetMensagemListaUsuariosRequest()
	{
		boolean result = true;

		this.pedidosMensagemListaUsuariosRequest.fields.terminal_id = appPedidos.getConfig().id_terminal;
		
		if(this.hp.Post(appPedidos.getUrl() + "PedidosMensagemListaUsuarios", this.pedidosMensagemListaUsuariosRequest))
		{
			this.pedidosMensagemListaUsuariosResponse = this.hp.getResponseObject(PedidosMensagem.TPedidosMensagemListaUsuariosResponse.class);
			result = true;
		}
		else
			result = false;

		return result;
	}

	public PedidosMensagem.TPedidosMensagemListaUsuariosResponse GetMensagemListaUsuariosResponse()
	{
		return pedidosMensagemListaUsuariosResponse;
	}

	/**
	 * The parameters are wrapper types and can be null; they are assigned to the request as given,
	 * nulls included.
	 */
	public boolean GetMensagemEnviarRequest(Boolean is_adiar, Boolean is_confirmar, Boolean is_responder, Integer mensagem_id, String mensagem, Integer adiar_minutos)
	{
		boolean result = true;

		this.pedidosMensagemEnviarRequest.fields.terminal_id = appPedidos.getConfig().id_terminal;
		this.pedidosMensagemEnviarRequest.fields.is_adiar 		= is_adiar;
		this.pedidosMensagemEnviarRequest.fields.is_confirmar 	= is_confirmar;
		this.pedidosMensagemEnviarRequest.fields.is_responder = is_responder;
		this.pedidosMensagemEnviarRequest.fields.mensagem_id = mensagem_id;
		this.pedidosMensagemEnviarRequest.fields.mensagem = mensagem;
		this.pedidosMensagemEnviarRequest.fields.adiar_minutos = adiar_minutos;
		
		// All seven fields set above are reassigned on every call, so none of them carries over
		// from an earlier send.
		if(this.hp.Post(appPedidos.getUrl() + "PedidosMensagemEnviar", this.pedidosMensagemEnviarRequest))
		{
			this.pedidosMensagemEnviarResponse = this.hp.getResponseObject(PedidosMensagem.TPedidosMensagemEnviarResponse.class);
			result = true;
		}
		else
			result = false;

		return result;
	}

	/**
	 * Returns the response of the last successful send, or null if no send has succeeded.
	 */
	public PedidosMensagem.TPedidosMensagemEnviarResponse GetMensagemEnviarResponse()
	{
		return pedidosMensagemEnviarResponse;
	}
	
}
