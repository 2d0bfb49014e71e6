/*
 * Wraps the order endpoints of the server as pairs of a call and a getter. Each Get method fills a
 * request object and posts it to the application's base URL with the endpoint name appended. On
 * success it parses the reply into a field that the matching getter returns. Every call except the
 * write takes the terminal identity from the application config, and the HTTP client gets its
 * basic-authentication header once, at construction. Callers should check the boolean before
 * reading the getter, since a failed post leaves the field holding the previous reply, or null if
 * no call has succeeded yet.
 */
package br.com.norrorix.webservices;

import br.com.norrorix.internet.HttpProcess;
import br.com.norrorix.json.PedidosPedido;
import br.com.norrorix.pedidos.AppPedidos;

public class WebServicePedido 
{
	/**
	 * Each request object is created once per instance and reused, so each call overwrites the
	 * fields it assigns and any field it leaves alone keeps the value from an earlier call.
	 */
	private PedidosPedido.TPedidosPedidoVerificaRequest pedidosPedidoVerificaRequest = new PedidosPedido().new TPedidosPedidoVerificaRequest();
	/**
	 * This and the other response fields start null and are replaced only after a successful post.
	 */
	private PedidosPedido.TPedidosPedidoVerificaResponse pedidosPedidoVerificaResponse;

	private PedidosPedido.TPedidosPedidoReadRequest pedidosPedidoReadRequest = new PedidosPedido().new TPedidosPedidoReadRequest();
	private PedidosPedido.TPedidosPedidoReadResponse  pedidosPedidoReadResponse;

	/**
	 * No write request is held here; the caller builds it and passes it to GetPedidoWrite.
	 */
	private PedidosPedido.TPedidosPedidoWriteResponse pedidosPedidoWriteResponse;
	
	private PedidosPedido.TPedidosPedidoMesaStatusRequest pedidosPedidoMesaStatusRequest = new PedidosPedido().new TPedidosPedidoMesaStatusRequest();
	private PedidosPedido.TPedidosPedidoMesaStatusResponse pedidosPedidoMesaStatusResponse;
	
	private PedidosPedido.TPedidosPedidoMesaTrocaRequest pedidosPedidoMesaTrocaRequest = new PedidosPedido().new TPedidosPedidoMesaTrocaRequest();
	private PedidosPedido.TPedidosPedidoMesaTrocaResponse pedidosPedidoMesaTrocaResponse;
	
	private PedidosPedido.TPedidosPedidoRestricoesRequest pedidosPedidoRestricoesRequest = new PedidosPedido().new TPedidosPedidoRestricoesRequest();
	private PedidosPedido.TPedidosPedidoRestricoesResponse pedidosPedidoRestricoesResponse;
	
	private PedidosPedido.TPedidosPedidoTransferenciaRequest pedidosPedidoTransferenciaRequest = new PedidosPedido().new TPedidosPedidoTransferenciaRequest();
	private PedidosPedido.TPedidosPedidoTransferenciaResponse pedidosPedidoTransferenciaResponse;



    private AppPedidos appPedidos;
    private HttpProcess hp; 
	
    public WebServicePedido(AppPedidos appPedidos,HttpProcess hp)
    {
    	this.appPedidos = appPedidos; 
    	this.hp = hp;
    	// The header is set on the HttpProcess object passed in, so it stays on that object for
    	// every later post through it, not only posts made by this class.
    	this.hp.setHeaderBasicAuthentication(appPedidos.getBaseAuthentication());
    }
	
	/**
	 * True means only that the post succeeded and a reply was parsed, not that the server accepted
	 * the order. The check reply is then read from getPedidosPedidoVerificaResponse.
	 */
	public boolean GetPedidoVerifica(String movimento_tipo, Integer movimento_numero)
	{
		pedidosPedidoVerificaRequest.fields.movimento_tipo   = movimento_tipo;
		pedidosPedidoVerificaRequest.fields.movimento_numero = movimento_numero;
		pedidosPedidoVerificaRequest.fields.terminal_tipo    = appPedidos.getConfig().tipo_terminal;
		pedidosPedidoVerificaRequest.fields.terminal_id      = appPedidos.getConfig().id_terminal;
		
		if (hp.Post(appPedidos.getUrl() + "PedidosPedidoVerifica", pedidosPedidoVerificaRequest) )
		{
			pedidosPedidoVerificaResponse = hp.getResponseObject(PedidosPedido.TPedidosPedidoVerificaResponse.class);
			return true;
		}
	    return false; 
	}	
	
	public PedidosPedido.TPedidosPedidoVerificaResponse getPedidosPedidoVerificaResponse()
	{
		return pedidosPedidoVerificaResponse;
	}
	
	/**
	 * Same flow as the check call, sent to the read endpoint; the reply is read from
	 * getPedidosReadResponse.
	 */
	public boolean GetPedidoRead(String movimento_tipo, Integer movimento_numero)   
	{
		pedidosPedidoReadRequest.fields.movimento_tipo  	= movimento_tipo;
		pedidosPedidoReadRequest.fields.movimento_numero 	= movimento_numero;
		pedidosPedidoReadRequest.fields.terminal_tipo    	= appPedidos.getConfig().tipo_terminal;
		pedidosPedidoReadRequest.fields.terminal_id      	= appPedidos.getConfig().id_terminal;
		
		if (hp.Post(appPedidos.getUrl() + "PedidosPedidoRead", pedidosPedidoReadRequest) )
		{
			pedidosPedidoReadResponse = hp.getResponseObject(PedidosPedido.TPedidosPedidoReadResponse.class);
			return true;
		}
	    return false; 
	}	
	
	public PedidosPedido.TPedidosPedidoReadResponse getPedidosReadResponse()
	{
		return pedidosPedidoReadResponse;
	}	


	/**
	 * The caller's request is posted as given, so unlike the other calls no terminal fields are
	 * filled in here.
	 */
	public boolean GetPedidoWrite(PedidosPedido.TPedidosPedidoWriteRequest request)
	{
		if (hp.Post(appPedidos.getUrl() + "PedidosPedidoWrite",request) )
		{
			pedidosPedidoWriteResponse = hp.getResponseObject(PedidosPedido.TPedidosPedidoWriteResponse.class);
			return true;
		}
		return false;
	}	
	
	public PedidosPedido.TPedidosPedidoWriteResponse getPedidosPedidoWriteResponse()
	{
		return pedidosPedidoWriteResponse;
	}	
	
	
	/**
	 * Only the terminal id and the action string are sent; the action is passed through without
	 * any check.
	 */
	public boolean GetPedidoMesaStatus(String action)
	{
		pedidosPedidoMesaStatusRequest.fields.terminal_id      	= appPedidos.getConfig().id_terminal;
		pedidosPedidoMesaStatusRequest.fields.action 			= action;
		
		if (hp.Post(appPedidos.getUrl() + "PedidosPedidoMesaStatus", pedidosPedidoMesaStatusRequest) )
		{
			pedidosPedidoMesaStatusResponse = hp.getResponseObject(PedidosPedido.TPedidosPedidoMesaStatusResponse.class);
			return true;
		}
	    return false; 
	}	
	
	public PedidosPedido.TPedidosPedidoMesaStatusResponse getPedidosPedidoMesaStatusResponse()
	{
		return pedidosPedidoMesaStatusResponse;
	}
	
	/**
	 * The boxed arguments are stored as given, so a null origem, destino or id_funcionario goes
	 * into the request as null.
	 */
	public boolean GetPedidoMesaTroca(Integer origem, Integer destino,Integer id_funcionario)
	{
		pedidosPedidoMesaTrocaRequest.fields.terminal_id 		= appPedidos.getConfig().id_terminal;
		pedidosPedidoMesaTrocaRequest.fields.origem 			= origem;
		pedidosPedidoMesaTrocaRequest.fields.destino 			= destino;
		pedidosPedidoMesaTrocaRequest.fields.id_funcionario 	= id_funcionario;
		
		if (hp.Post(appPedidos.getUrl() + "PedidosPedidoMesaTroca", pedidosPedidoMesaTrocaRequest) )
		{
			pedidosPedidoMesaTrocaResponse = hp.getResponseObject(PedidosPedido.TPedidosPedidoMesaTrocaResponse.class);
			return true;
		}
	    return false; 
	}	
	
	public PedidosPedido.TPedidosPedidoMesaTrocaResponse getPedidosPedidoMesaTrocaResponse()
	{
		return pedidosPedidoMesaTrocaResponse;
	}	
	

	
	public boolean GetPedidoRestricoes(String movimento, Integer numero, Integer local)
	{
		pedidosPedidoRestricoesRequest.fields.terminal_id 		 = appPedidos.getConfig().id_terminal;
		// The movement string packs a one-character type followed by digits: "M12" gives type "M"
		// and number 12. An empty string makes substring throw StringIndexOutOfBoundsException. A
		// lone type character or a non-digit tail makes Integer.valueOf throw
		// NumberFormatException. Either exception happens before the post.
		pedidosPedidoRestricoesRequest.fields.movimento_tipo 	 = movimento.substring(0,1);
		pedidosPedidoRestricoesRequest.fields.movimento_numero 	 = Integer.valueOf(movimento.substring(1));
		pedidosPedidoRestricoesRequest.fields.numero 			 = numero;
		pedidosPedidoRestricoesRequest.fields.local 			 = local;

		if (hp.Post(appPedidos.getUrl() + "PedidosPedidoRestricoes", pedidosPedidoRestricoesRequest) )
		{
			pedidosPedidoRestricoesResponse = hp.getResponseObject(PedidosPedido.TPedidosPedidoRestricoesResponse.class);
			return true;
		}
	    return false; 
	}	
	
	public PedidosPedido.TPedidosPedidoRestricoesResponse getPedidosPedidoRestricoesResponse()
	{
		return pedidosPedidoRestricoesResponse;
	}		

	
	
	
	/**
	 * A parse error in either movement string throws partway through, leaving the reused request
	 * partly updated. For example, a bad destination leaves the new origin and item fields in
	 * place but the old destination.
	 */
	public boolean GetPedidoTransferencia(String movimento_origem, String movimento_destino, int funcionario_id, boolean composto, int composto_grupo, int ordem, double quantidade)
	{
		pedidosPedidoTransferenciaRequest.fields.terminal_id 	    	= appPedidos.getConfig().id_terminal;

		// Both movement strings are split like the restrictions call, "M12" into type "M" and
		// number 12, with the same exceptions on short or non-numeric input.
		pedidosPedidoTransferenciaRequest.fields.movimento_origem_tipo 	= movimento_origem.substring(0,1);
		pedidosPedidoTransferenciaRequest.fields.movimento_origem_numero	= Integer.valueOf(movimento_origem.substring(1));
		
		// The item fields composto, composto_grupo, ordem and quantidade are copied unchanged from
		// the arguments.
		pedidosPedidoTransferenciaRequest.fields.composto 					= composto;
		pedidosPedidoTransferenciaRequest.fields.composto_grupo 			= composto_grupo;
		pedidosPedidoTransferenciaRequest.fields.ordem 						= ordem;
		pedidosPedidoTransferenciaRequest.fields.quantidade   			    = quantidade;

		pedidosPedidoTransferenciaRequest.fields.movimento_destino_tipo 	= movimento_destino.substring(0,1);
		pedidosPedidoTransferenciaRequest.fields.movimento_destino_numero   = Integer.valueOf(movimento_destino.substring(1));
		pedidosPedidoTransferenciaRequest.fields.funcionario_id 			= funcionario_id;
		
		if (hp.Post(appPedidos.getUrl() + "PedidosPedidoTransferencia", pedidosPedidoTransferenciaRequest) )
		{
			pedidosPedidoTransferenciaResponse = hp.getResponseObject(PedidosPedido.TPedidosPedidoTransferenciaResponse.class);
			return true;
		}
	    return false; 
	}	
	
	public PedidosPedido.TPedidosPedidoTransferenciaResponse getPedidosPedidoTransferenciasResponse()
	{
		return pedidosPedidoTransferenciaResponse;
	}		
}
