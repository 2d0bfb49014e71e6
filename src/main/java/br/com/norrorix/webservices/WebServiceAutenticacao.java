/*
 * Wraps the login and logout calls to the order server. Each method fills a reusable request
 * object with the terminal id from the app configuration; login also sends device data and the
 * password. It posts the request to the server URL with the endpoint name appended and, on
 * success, stores the parsed response for its getter. The constructor sets basic-auth headers on
 * the shared HttpProcess, so every later post from it carries them. Getters return null until a
 * call has succeeded, and they keep the last successful response after a failure.
 */
package br.com.norrorix.webservices;

import br.com.norrorix.internet.HttpProcess;
import br.com.norrorix.json.PedidosAutenticacao;
import br.com.norrorix.pedidos.AppPedidos;

public class WebServiceAutenticacao
{

	private PedidosAutenticacao.TPedidosAutenticacaoLoginResponse 		pedidosAutenticacaoLoginResponse;
	private PedidosAutenticacao.TPedidosAutenticacaoLogoutResponse 		pedidosAutenticacaoLogoutResponse;
	/**
	 * Built once per instance; each call overwrites the fields it uses before posting, so values
	 * from an earlier call do not remain in those fields.
	 */
	private PedidosAutenticacao.TPedidosAutenticacaoLoginRequest 		pedidosAutenticacaoLoginRequest 	= (new PedidosAutenticacao()).new TPedidosAutenticacaoLoginRequest();
	private PedidosAutenticacao.TPedidosAutenticacaoLogoutRequest 		pedidosAutenticacaoLogoutRequest 	= (new PedidosAutenticacao()).new TPedidosAutenticacaoLogoutRequest();
	private HttpProcess hp;
	private AppPedidos appPedidos;
	
	public WebServiceAutenticacao(AppPedidos appPedidos, HttpProcess hp)
	{
		this.appPedidos = appPedidos;
		this.hp = hp;
		hp.setHeaderBasicAuthentication(appPedidos.getBaseAuthentication());
	}

	// LOGIN //
	public boolean GetLoginUsuario(String senha)
	{
		boolean result = true;

		this.pedidosAutenticacaoLoginRequest.fields.terminal_id = appPedidos.getConfig().id_terminal;
		this.pedidosAutenticacaoLoginRequest.fields.marca = appPedidos.getDevice().marca;
		this.pedidosAutenticacaoLoginRequest.fields.modelo = appPedidos.getDevice().modelo;
		this.pedidosAutenticacaoLoginRequest.fields.macAddress = appPedidos.getDevice().macAddress;
		this.pedidosAutenticacaoLoginRequest.fields.ip = appPedidos.getDevice().ip;
		this.pedidosAutenticacaoLoginRequest.fields.senha = senha;
		
		// The endpoint name is appended directly to getUrl() with no separator added, so the base
		// URL must already end where the endpoint name begins.
		if(this.hp.Post(appPedidos.getUrl() + "PedidosAutenticacaoLogin", this.pedidosAutenticacaoLoginRequest))
		{
			// The response is parsed only when Post returns true; a false result leaves the
			// previous response in place and returns false.
			this.pedidosAutenticacaoLoginResponse = this.hp.getResponseObject(PedidosAutenticacao.TPedidosAutenticacaoLoginResponse.class);
			result = true;
		}
		else
			result = false;

		return result;
	}

	public PedidosAutenticacao.TPedidosAutenticacaoLoginResponse getPedidosAutenticacaoLoginResponse()
	{
		return pedidosAutenticacaoLoginResponse;
	}

	// LOGOUT //
	public boolean GetLogoutUsuario()
	{
		boolean result = true;

		this.pedidosAutenticacaoLogoutRequest.fields.terminal_id = appPedidos.getConfig().id_terminal;

		// Logout sends only the terminal id; neither the password nor the device data is included.
		if(this.hp.Post(appPedidos.getUrl() + "PedidosAutenticacaoLogout", this.pedidosAutenticacaoLogoutRequest))
		{
			this.pedidosAutenticacaoLogoutResponse = this.hp.getResponseObject(PedidosAutenticacao.TPedidosAutenticacaoLogoutResponse.class);
			result = true;
		}
		else
			result = false;

		return result;
	}

	public PedidosAutenticacao.TPedidosAutenticacaoLogoutResponse getPedidosAutenticacaoLogoutResponse()
	{
		return pedidosAutenticacaoLogoutResponse;
	}
	
}
