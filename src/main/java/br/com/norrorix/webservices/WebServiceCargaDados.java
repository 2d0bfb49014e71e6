/*
 * Downloads this terminal's catalogue in steps and writes it into the local database.
 * GetCargaDadosGrupo must run first: it records the load header and keeps the group list, which
 * GetGrupoCounter, GetGrupoDescricao and GetCargaDadosGrupoProduto then index. A caller walks
 * indices 0 to GetGrupoCounter()-1, and each GetCargaDadosGrupoProduto call stores one group with
 * its products and their industry codes, ingredients and add-ons. GetCargaDadosProdPromocao loads
 * promotion rules on its own and turns their start and end times into ticks. Each download returns
 * false when the post fails and leaves any earlier response in place.
 */
package br.com.norrorix.webservices;

import br.com.norrorix.genericos.DateTimeFake;
import br.com.norrorix.internet.HttpProcess;
import br.com.norrorix.json.PedidosCargaDados;
import br.com.norrorix.pedidos.AppPedidos;
import br.com.norrorix.pedidos.database.TableAdicionais;
import br.com.norrorix.pedidos.database.TableCargaPocket;
import br.com.norrorix.pedidos.database.TableCargaPocketGrupo;
import br.com.norrorix.pedidos.database.TableCodIndustria;
import br.com.norrorix.pedidos.database.TableIngrediente;
import br.com.norrorix.pedidos.database.TableProduto;
import br.com.norrorix.pedidos.database.TableProdutoPromocao;

import java.util.ArrayList;

public class WebServiceCargaDados
{

	/**
	 * Holds the last group list; the group getters and GetCargaDadosGrupoProduto read it, and they
	 * throw NullPointerException if no group load has succeeded yet.
	 */
	private PedidosCargaDados.TPedidosCargaDadosGrupoResponse 			pedidosCargaDadosGrupoResponse;
	private PedidosCargaDados.TPedidosCargaDadosGrupoProdutosResponse 	pedidosCargaDadosGrupoProdutosResponse;
	private PedidosCargaDados.TPedidosCargaDadosProdutoPromocaoResponse pedidosCargaDadosProdutoPromocaoResponse;
	private PedidosCargaDados.TPedidosCargaDadosGrupoRequest 			pedidosCargaDadosGrupoRequest 			= (new PedidosCargaDados()).new TPedidosCargaDadosGrupoRequest();
	private PedidosCargaDados.TPedidosCargaDadosGrupoProdutosRequest 	pedidosCargaDadosGrupoProdutosRequest 	= (new PedidosCargaDados()).new TPedidosCargaDadosGrupoProdutosRequest();
	private PedidosCargaDados.TPedidosCargaDadosProdutoPromocaoRequest 	pedidosCargaDadosProdutoPromocaoRequest = (new PedidosCargaDados()).new TPedidosCargaDadosProdutoPromocaoRequest();
	private HttpProcess hp;
	private AppPedidos appPedidos;
	
	public WebServiceCargaDados(AppPedidos appPedidos, HttpProcess hp)
	{
		this.appPedidos = appPedidos;
		this.hp = hp;
		hp.setHeaderBasicAuthentication(appPedidos.getBaseAuthentication());
	}
	
	/**
	 * Delegates straight to the app database; nothing here reloads data afterwards.
	 */
	public void DropDatabase()
	{
		this.appPedidos.db.dropDatabase();
	}

	// GRUPOS //
	public boolean GetCargaDadosGrupo(int idCargaPocket)
	{
		boolean result = true;

		this.pedidosCargaDadosGrupoRequest.fields.terminal_id = appPedidos.getConfig().id_terminal;
		this.pedidosCargaDadosGrupoRequest.fields.id_cargapocket = idCargaPocket;
		
		if(this.hp.Post(appPedidos.getUrl() + "PedidosCargaDadosGrupo", this.pedidosCargaDadosGrupoRequest))
		{
			this.pedidosCargaDadosGrupoResponse = this.hp.getResponseObject(PedidosCargaDados.TPedidosCargaDadosGrupoResponse.class);

			// The load header is saved as soon as the response arrives, before the groups are
			// checked, so a load with no groups still leaves a cargapocket row.
			TableCargaPocket.Fields fields = new TableCargaPocket.Fields();
			fields.id_cargapocket = this.pedidosCargaDadosGrupoResponse.GetFields().id_cargapocket;
			fields.descricao = this.pedidosCargaDadosGrupoResponse.GetFields().descricao;
			this.appPedidos.db.getTableCargaPocket().add(fields);
			
			// Returns true only when there is at least one group to fetch. For example, three
			// groups give true and GetGrupoCounter returns 3, while an empty list gives false even
			// though the header row was already stored.
			result = (this.pedidosCargaDadosGrupoResponse.GetFields().grupos.size() > 0);
		}
		else
			result = false;

		return result;
	}

	public int GetGrupoCounter()
	{
		return this.pedidosCargaDadosGrupoResponse.GetFields().grupos.size();
	}

	/**
	 * index must run from 0 to GetGrupoCounter()-1; outside that range the list lookup throws
	 * IndexOutOfBoundsException.
	 */
	public String GetGrupoDescricao(int index)
	{
		return this.pedidosCargaDadosGrupoResponse.GetFields().grupos.get(index).fields.descricao;
	}

	// PRODUTOS //
	public boolean GetCargaDadosGrupoProduto(int index)
	{
		boolean result = true;

		// index picks a group from the last GetCargaDadosGrupo response, and that group's id is
		// what the server is asked for.
		PedidosCargaDados.TPedidosCargaDadosGrupoResponse.TGrupo grupo = this.pedidosCargaDadosGrupoResponse.GetFields().grupos.get(index);
		
		this.pedidosCargaDadosGrupoProdutosRequest.fields.terminal_id = appPedidos.getConfig().id_terminal;
		this.pedidosCargaDadosGrupoProdutosRequest.fields.id_grupocargapocket = grupo.fields.id_grupocargapocket;
		
		if(this.hp.Post(appPedidos.getUrl() + "PedidosCargaDadosGrupoProdutos", this.pedidosCargaDadosGrupoProdutosRequest))
		{
			this.pedidosCargaDadosGrupoProdutosResponse = this.hp.getResponseObject(PedidosCargaDados.TPedidosCargaDadosGrupoProdutosResponse.class);
			
			TableCargaPocketGrupo.Fields fields = new TableCargaPocketGrupo.Fields();
			fields.id_grupocargapocket = pedidosCargaDadosGrupoProdutosResponse.GetFields().id_grupocargapocket;
			fields.fk_cargapocket = pedidosCargaDadosGrupoProdutosResponse.GetFields().fk_cargapocket;
			fields.descricao = pedidosCargaDadosGrupoProdutosResponse.GetFields().descricao;
			// A group without an image is stored with a null buffer and size 0, so the two image
			// columns stay consistent.
			if(pedidosCargaDadosGrupoProdutosResponse.GetFields().imagem != null)
			{
				fields.imagem = pedidosCargaDadosGrupoProdutosResponse.GetFields().imagem.GetBuffer();
				fields.imagem_size = pedidosCargaDadosGrupoProdutosResponse.GetFields().imagem.GetSize();
			}
			else
			{
				fields.imagem = null;
				fields.imagem_size = 0;
			}
			this.appPedidos.db.getTableCargaPocketGrupo().add(fields);
			
			// A missing product list is replaced by an empty one, so the loop below runs zero
			// times instead of failing, and the method still returns true for a group with no
			// products.
			if(pedidosCargaDadosGrupoProdutosResponse.GetFields().produtos == null)
				pedidosCargaDadosGrupoProdutosResponse.GetFields().produtos = new ArrayList<PedidosCargaDados.TPedidosCargaDadosGrupoProdutosResponse.TProduto>(); 
			
			for (PedidosCargaDados.TPedidosCargaDadosGrupoProdutosResponse.TProduto produto : pedidosCargaDadosGrupoProdutosResponse.GetFields().produtos)
			{
				TableProduto.Fields fieldsProduto = new TableProduto.Fields(); 	
				// The product's group key comes from the request id, not from the response's
				// id_grupocargapocket, so products link to the group that was asked for.
				fieldsProduto.fk_grupocargapocket = pedidosCargaDadosGrupoProdutosRequest.fields.id_grupocargapocket;
				fieldsProduto.id_produto = produto.fields.id_produto;
				fieldsProduto.codinterno = produto.fields.codinterno;
				fieldsProduto.nome = produto.fields.nome;
				fieldsProduto.precovenda = produto.fields.precovenda;
				fieldsProduto.qtdepadrao = produto.fields.qtdepadrao;
				fieldsProduto.id_unidademedida = produto.fields.id_unidademedida;
				fieldsProduto.sigla = produto.fields.sigla;
				fieldsProduto.valoresinteiros = produto.fields.valoresinteiros;
				fieldsProduto.prodcompostovenda = produto.fields.prodcompostovenda;
				fieldsProduto.taxaservico = produto.fields.taxaservico;
				
				this.appPedidos.db.getTableProduto().add(fieldsProduto);

				// CODIGOS INDUSTRIA //
				if(produto.fields.codindustria == null)
					produto.fields.codindustria = new ArrayList<PedidosCargaDados.TPedidosCargaDadosGrupoProdutosResponse.TCodIndustria>();
				else
				{
					for (PedidosCargaDados.TPedidosCargaDadosGrupoProdutosResponse.TCodIndustria codIndustria: produto.fields.codindustria)
					{
						TableCodIndustria.Fields fieldsCodIndustria =  new TableCodIndustria.Fields();
						fieldsCodIndustria.fk_produto = produto.fields.id_produto;
						fieldsCodIndustria.codigo = codIndustria.fields.codigo;

						this.appPedidos.db.getTableCodIndustria().add(fieldsCodIndustria);
					}	
				}

				// INGREDIENTES //
				if(produto.fields.ingredientes == null)
					produto.fields.ingredientes = new ArrayList<PedidosCargaDados.TPedidosCargaDadosGrupoProdutosResponse.TIngrediente>();
				else
				{
					for (PedidosCargaDados.TPedidosCargaDadosGrupoProdutosResponse.TIngrediente ingrediente : produto.fields.ingredientes)
					{
						TableIngrediente.Fields fieldsIngrediente =  new TableIngrediente.Fields();
						fieldsIngrediente.fk_produto = produto.fields.id_produto;
						fieldsIngrediente.id_produto = ingrediente.fields.id_produto;
						fieldsIngrediente.nome = ingrediente.fields.nome;
						fieldsIngrediente.qtde = ingrediente.fields.qtde;
						fieldsIngrediente.codinterno = ingrediente.fields.codinterno;
						fieldsIngrediente.selecionado = ingrediente.fields.selecionado;
						
						this.appPedidos.db.getTableIngrediente().add(fieldsIngrediente);
					}
				}

				// ADICIONAIS //
				if(produto.fields.adicionais == null)
					produto.fields.adicionais = new ArrayList<PedidosCargaDados.TPedidosCargaDadosGrupoProdutosResponse.TAdicional>();
				else
				{
					for (PedidosCargaDados.TPedidosCargaDadosGrupoProdutosResponse.TAdicional adicional: produto.fields.adicionais)
					{
						TableAdicionais.Fields fieldsAdicionais =  new TableAdicionais.Fields();
						fieldsAdicionais.id_produto = produto.fields.id_produto;
						fieldsAdicionais.id_adprod = adicional.fields.id_adprod;
						fieldsAdicionais.descricao = adicional.fields.descricao;
						fieldsAdicionais.valor = adicional.fields.valor;
						fieldsAdicionais.quant_selecionada = adicional.fields.quant_selecionada;
						
						this.appPedidos.db.getTableAdicionais().add(fieldsAdicionais);
					}
				}

			}
		}
		else
			result = false;

		return result;
	}
	
	/**
	 * dataHora must be at least ten characters long. Its first ten characters, a space and each
	 * promotion's start or end time form the string that is converted to ticks, with dataHora
	 * itself passed as the reference. A shorter string throws StringIndexOutOfBoundsException as
	 * soon as any promotion is present.
	 */
	public boolean GetCargaDadosProdPromocao(String dataHora)
	{
		boolean result = true;

		this.pedidosCargaDadosProdutoPromocaoRequest.fields.terminal_id = appPedidos.getConfig().id_terminal;
		this.pedidosCargaDadosProdutoPromocaoRequest.fields.action = "ProdutoPromocao";

		if(this.hp.Post(appPedidos.getUrl() + "PedidosCargaDadosProdutoPromocao", this.pedidosCargaDadosProdutoPromocaoRequest))
		{
			this.pedidosCargaDadosProdutoPromocaoResponse = this.hp.getResponseObject(PedidosCargaDados.TPedidosCargaDadosProdutoPromocaoResponse.class);

			// A missing or empty promotion list adds no rows and still returns true.
			if(this.pedidosCargaDadosProdutoPromocaoResponse.GetFields().produtosPromocao == null)
				this.pedidosCargaDadosProdutoPromocaoResponse.GetFields().produtosPromocao = new ArrayList<PedidosCargaDados.TPedidosCargaDadosProdutoPromocaoResponse.TProdutoPromocao>();
			else
			{
				for(PedidosCargaDados.TPedidosCargaDadosProdutoPromocaoResponse.TProdutoPromocao produtoPromocao: this.pedidosCargaDadosProdutoPromocaoResponse.GetFields().produtosPromocao)
				{
					TableProdutoPromocao.Fields fieldsProdutoPromocao = new TableProdutoPromocao.Fields();
					
					fieldsProdutoPromocao.fk_produto = produtoPromocao.fields.fk_produto;
					fieldsProdutoPromocao.tipo = produtoPromocao.fields.tipo;
					fieldsProdutoPromocao.diaSemana = produtoPromocao.fields.diasemana;
					// With horainicio as the start time, the converted text is the first ten
					// characters of dataHora, a space, then horainicio, so every promotion window
					// gets the same leading part as dataHora.
					fieldsProdutoPromocao.horaInicioTick = DateTimeFake.ConvertTimeToLocalTick(dataHora, dataHora.substring(0, 10) + " " + produtoPromocao.fields.horainicio);
					fieldsProdutoPromocao.horaFinalTick = DateTimeFake.ConvertTimeToLocalTick(dataHora, dataHora.substring(0, 10) + " " + produtoPromocao.fields.horafinal);
					fieldsProdutoPromocao.porcdesc = produtoPromocao.fields.porcdesc;
					
					this.appPedidos.db.getTableProdutoPromocao().add(fieldsProdutoPromocao);
				}
			}
		}
		else
			result = false;

		return result;
	}
	
}
