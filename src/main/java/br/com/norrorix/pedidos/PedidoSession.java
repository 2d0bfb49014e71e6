/*
 * Holds the product currently being added to an order. SetGrupo loads a group's product list.
 * SetProduto and SetProdutoCodInterno load one product with its add-ons and ingredients through
 * AppPedidos.db, then copy the first row's defaults into the public fields. Each load clears the
 * lists it fills, so rows from an earlier pick never mix in. Callers read the outcome through the
 * has* checks and the public fields.
 */
package br.com.norrorix.pedidos;

import br.com.norrorix.pedidos.database.TableAdicionais;
import br.com.norrorix.pedidos.database.TableIngrediente;
import br.com.norrorix.pedidos.database.TableProduto;

import java.util.ArrayList;

public class PedidoSession{

	/**
	 * Records how the current product was chosen. Only SetProduto sets it; SetProdutoCodInterno
	 * leaves the previous value.
	 */
	public enum ProdutoOrigem{
		Nenhum,
		Selecionado,
		CodigoDigitado,
		CodigoDeBarras,
		CodigoDeBarrasInterno
	}

	public ProdutoOrigem origem = ProdutoOrigem.Nenhum;

	public int id_grupo;
	public int id_produto;
	public String descricao;
	/**
	 * Starts at the product's qtdepadrao, and valor at precovenda. Both are public so screens can
	 * change them before the item is added.
	 */
	public double quantidade;
	public double valor;
	public String obs;
	public boolean prodcompostovenda;
	public boolean valoresinteiros;

	/**
	 * Filled by SetGrupo, while auxProdutos holds the single product picked by SetProduto or
	 * SetProdutoCodInterno.
	 */
	public ArrayList<TableProduto.Fields> auxGrupoProdutos;
	public ArrayList<TableProduto.Fields> auxProdutos;
	public ArrayList<TableAdicionais.Fields> auxAdicionais;
	public ArrayList<TableIngrediente.Fields> auxIngredientes;

	private AppPedidos appPedidos;

	public PedidoSession(AppPedidos appPedidos){
		super();
		this.appPedidos = appPedidos;
		auxGrupoProdutos = new ArrayList<TableProduto.Fields>();
		auxProdutos = new ArrayList<TableProduto.Fields>();
		auxAdicionais = new ArrayList<TableAdicionais.Fields>();
		auxIngredientes = new ArrayList<TableIngrediente.Fields>();
	}

	/**
	 * The group ID is stored even when the query finds nothing; hasGrupoProdutos is then false. If
	 * the product table is null, the list is only cleared.
	 */
	public void SetGrupo( int id_grupo ){
		this.id_grupo = id_grupo;
		auxGrupoProdutos.clear();
		if( appPedidos.db.getTableProduto() != null ){
			if( appPedidos.db.getTableProduto().queryCargaGrupo(id_grupo) > 0 ){
				auxGrupoProdutos.addAll( appPedidos.db.getTableProduto().getDataSet() );
			}
		}
	}

	public int getGrupo(){
		return this.id_grupo;
	}

	public boolean hasGrupoProdutos(){
		return auxGrupoProdutos.size() > 0;
	}

	/**
	 * Add-ons and ingredients are queried only when the product lookup returns rows. At least one
	 * row must match, since the fields are read from element 0 unconditionally. It returns true
	 * only for exactly one row; with several, the fields come from the first.
	 */
	public boolean SetProduto( int idProduto, ProdutoOrigem origem ){

		this.origem = origem;

		auxProdutos.clear();
		auxAdicionais.clear();
		auxIngredientes.clear();

		if( appPedidos.db.getTableProduto().queryIdProduto(idProduto) > 0 ){
			auxProdutos.addAll(appPedidos.db.getTableProduto().getDataSet());
			if( appPedidos.db.getTableAdicionais().queryProduto(idProduto) > 0 ){
				auxAdicionais.addAll(appPedidos.db.getTableAdicionais().getDataSet());
			}
			if( appPedidos.db.getTableIngrediente().queryProduto(idProduto) > 0 ){
				auxIngredientes.addAll(appPedidos.db.getTableIngrediente().getDataSet());
			}
		}

		id_produto = auxProdutos.get(0).id_produto;
		descricao = auxProdutos.get(0).nome;
		// Overwrites any group set by SetGrupo with the product's own fk_grupocargapocket, so
		// getGrupo then reports the product's group.
		id_grupo = auxProdutos.get(0).fk_grupocargapocket;
		quantidade = auxProdutos.get(0).qtdepadrao;
		valor = auxProdutos.get(0).precovenda;
		prodcompostovenda = auxProdutos.get(0).prodcompostovenda;
		valoresinteiros = auxProdutos.get(0).valoresinteiros;
		obs = "";

		return auxProdutos.size() == 1;

	}

	/**
	 * Loads data only when queryCodigo returns exactly 1. On 0 or several matches the lists stay
	 * empty, the fields keep their earlier values, and it returns false.
	 */
	public boolean SetProdutoCodInterno( String codigo ){
		auxProdutos.clear();
		auxAdicionais.clear();
		auxIngredientes.clear();
		if( appPedidos.db.getTableProduto().queryCodigo( codigo ) == 1 ){
			auxProdutos.addAll( appPedidos.db.getTableProduto().getDataSet() );
			if( appPedidos.db.getTableAdicionais().queryProduto(auxProdutos.get(0).id_produto) > 0 ){
				auxAdicionais.addAll( appPedidos.db.getTableAdicionais().getDataSet() );
			}
			if( appPedidos.db.getTableIngrediente().queryProduto(auxProdutos.get(0).id_produto) > 0 ){
				auxIngredientes.addAll( appPedidos.db.getTableIngrediente().getDataSet() );
			}
			id_produto = auxProdutos.get(0).id_produto;
			descricao = auxProdutos.get(0).nome;
			id_grupo = auxProdutos.get(0).fk_grupocargapocket;
			quantidade = auxProdutos.get(0).qtdepadrao;
			valor = auxProdutos.get(0).precovenda;
			prodcompostovenda = auxProdutos.get(0).prodcompostovenda;
			valoresinteiros = auxProdutos.get(0).valoresinteiros;
			obs = "";
		}
		return auxProdutos.size() == 1;
	}

	public int getProduto(){
		return this.id_produto;
	}

	public boolean hasProdutos(){
		return auxProdutos.size() > 0;
	}

	public boolean hasAdicionais(){
		return auxAdicionais.size() > 0;
	}

	public boolean hasIngredientes(){
		return auxIngredientes.size() > 0;
	}
}
