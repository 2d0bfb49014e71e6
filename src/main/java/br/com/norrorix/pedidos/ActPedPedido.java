/*
 * Android screen that lists the current order's item groups, lets the user select a row and act on
 * it, and then saves the order or sends it to the server. UpdateLista rebuilds the rows from
 * appPedidos.pedidoController, either from the order's own groups or from a grouped view headed by
 * a banner row. It highlights the selected row, shows only the action buttons that fit that row,
 * and then calls UpdateTotal to refresh the header labels. Every button goes through one listener
 * that first disables all controls with SetEnableEvents(false) and turns them back on when the
 * action ends. Save and send hand off to ActPedPedidoTask instead, whose onPostExecute re-enables
 * the controls or leaves for ActAbre. Item transfer opens ActPedPedidoTransf for a result, and
 * onActivityResult applies the transferred quantity to the row held in ordemSelecionado.
 */
package br.com.norrorix.pedidos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import br.com.norrorix.genericos.Funcoes;
import br.com.norrorix.genericos.MessageBox;
import br.com.norrorix.genericos.MessageBox.AlertButtons;
import br.com.norrorix.genericos.MessageBox.AlertType;
import br.com.norrorix.genericos.NetworkTask;
import br.com.norrorix.json.PedidosPedido;
import br.com.norrorix.pedidos.listbox.ListViewProdPedidoAdapter;
import br.com.norrorix.webservices.WebServicePedido;

import java.util.ArrayList;
import java.util.List;

public class ActPedPedido extends ActivityBase {


	/**
	 * Request code passed to startActivityForResult in goTransfer and checked in onActivityResult
	 * to recognise the transfer screen's answer.
	 */
	public static final int ACTIVITY_TRANSFER = 0;
    /**
     * Values passed to ActPedPedidoTask as funcao; they choose both the work done in onProcess and
     * the follow-up in onPostExecute.
     */
    private static final int PROGRESS_GRAVAR = 101;
    private static final int PROGRESS_ENVIAR = 102;
	/**
	 * Rebuilt on every UpdateLista call. onItemClick reads rows back from it by list position, so
	 * it must match what the ListView shows.
	 */
	private ListViewProdPedidoAdapter adapter;
    /**
     * Created once in onCreate and cleared and refilled by UpdateLista, so the adapter always
     * wraps this same list instance.
     */
    private ArrayList<ListViewProdPedidoAdapter.ListViewProdPedidoItem> itemList;
	private Button btnCancelarPedido;
	private Button btnGravarPedido;
	private Button btnEnviarPedido;
    private Button btnAgrupa;
    private Button btnTransf;
    private Button btnClonar;
	private Button btnApagarItem;
    private Button btnQuantInc;
    private Button btnQuantDec;
	private TextView lbInfo01;
	private TextView lbInfo02;
	private ListView listViewPedido;
    private CheckBox cbFechamento;
	/**
	 * Chooses the row source in UpdateLista: false uses the order's own groups, true uses
	 * pedidoController.getListaAgrupado() with a header row first. The Agrupa button toggles it.
	 */
	private boolean isAgrupado = false;
	/**
	 * Last list position passed to UpdateLista, before any header adjustment. Quantity and delete
	 * actions pass it back to UpdateLista so the same row stays highlighted after the rebuild.
	 */
	private int selectedRowAux = -1;
    /**
     * ordem of the group at the highlighted row, or -1 when nothing is selected. Every item action
     * and the transfer result use it to tell the controller which group to change. UpdateLista
     * resets it before it picks a row.
     */
    private int ordemSelecionado = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is not filled here. onResume fills it through goBottomList, so the first
		// display and every return to this screen go through the same rebuild.
		setContentView(R.layout.ped_pedido1);

		lbInfo01 = (TextView)findViewById(R.id.lbInfo01);
		lbInfo02 = (TextView)findViewById(R.id.lbInfo02);
        btnAgrupa = (Button)findViewById(R.id.btnAgrupa);
        btnTransf = (Button)findViewById(R.id.btnTransf);
        btnClonar = (Button)findViewById(R.id.btnClonar);
        btnQuantDec = (Button)findViewById(R.id.btnQuantDec);
        btnQuantInc = (Button)findViewById(R.id.btnQuantInc);
		btnApagarItem = (Button)findViewById(R.id.btnApagarItem);
		btnCancelarPedido = (Button)findViewById(R.id.btnCancelarPedido);
		btnGravarPedido = (Button)findViewById(R.id.btnGravarPedido);
		btnEnviarPedido = (Button)findViewById(R.id.btnEnviarPedido);
		cbFechamento = (CheckBox)findViewById(R.id.cbFechamento);

		lbInfo02.setOnClickListener(handlerClickListener);
		// The tag chooses the total mode shown by UpdateTotal: 0 means the whole account, 1 means
		// only this order. It must be an Integer because UpdateTotal and the click handler cast it
		// with (int).
		lbInfo02.setTag(0);
        btnAgrupa.setOnClickListener(handlerClickListener);
        btnTransf.setOnClickListener(handlerClickListener);
        btnClonar.setOnClickListener(handlerClickListener);
        btnQuantDec.setOnClickListener(handlerClickListener);
        btnQuantInc.setOnClickListener(handlerClickListener);
		btnApagarItem.setOnClickListener(handlerClickListener);
		btnCancelarPedido.setOnClickListener(handlerClickListener);
		btnGravarPedido.setOnClickListener(handlerClickListener);
		btnEnviarPedido.setOnClickListener(handlerClickListener);

		// INVISIBLE, not GONE, keeps the button's space in the layout when saving is disabled by
		// configuration.
		if (appPedidos.getConfigAux().habilita_gravar_pedido)
			btnGravarPedido.setVisibility(View.VISIBLE);
		else
			btnGravarPedido.setVisibility(View.INVISIBLE);
		
		listViewPedido = (ListView)findViewById(R.id.listViewPedido);
		itemList = new ArrayList<>();
		listViewPedido.setOnItemClickListener(handlerItemClickListener);
	}

	@Override
	public void onResume() {
		super.onResume();

		// goBottomList rebuilds the rows from the controller with no selection. Any change made
		// while this screen was hidden, such as a transfer result, therefore appears before the
		// controls are re-enabled.
		goBottomList();
		SetEnableEvents(true);
	}
	
	/**
	 * Turns every interactive control on or off together, both enabled and clickable. The guard
	 * against the inherited isEnableEvents flag skips the work when the state is already the
	 * requested one. Click actions call it with false first, which blocks repeated taps while an
	 * action or network task is running.
	 */
	public void SetEnableEvents(boolean enable) {
		if (isEnableEvents != enable) {

			isEnableEvents = enable;

			listViewPedido.setEnabled(enable);
            cbFechamento.setEnabled(enable);
            btnAgrupa.setEnabled(enable);
            btnTransf.setEnabled(enable);
            btnClonar.setEnabled(enable);
            btnQuantDec.setEnabled(enable);
            btnQuantInc.setEnabled(enable);
			btnApagarItem.setEnabled(enable);
			btnCancelarPedido.setEnabled(enable);
			btnGravarPedido.setEnabled(enable);
			btnEnviarPedido.setEnabled(enable);
			lbInfo02.setEnabled(enable);

			listViewPedido.setClickable(enable);
            cbFechamento.setClickable(enable);
            btnAgrupa.setClickable(enable);
            btnTransf.setClickable(enable);
            btnClonar.setClickable(enable);
            btnQuantDec.setClickable(enable);
            btnQuantInc.setClickable(enable);
			btnApagarItem.setClickable(enable);
			btnCancelarPedido.setClickable(enable);
			btnGravarPedido.setClickable(enable);
			btnEnviarPedido.setClickable(enable);
			lbInfo02.setClickable(enable);

		}
	}

	/**
	 * Rebuilds all rows. keepSelectedRow is the list position to highlight, and -1 means no
	 * highlight. The scroll offset is saved first and restored after the new adapter is set, so
	 * the rebuild does not jump the view.
	 */
	public void UpdateLista(int keepSelectedRow) {

		selectedRowAux = keepSelectedRow;
        ordemSelecionado = -1;

		// Saves the first visible position and its pixel offset. For example, if row 4 is first
		// and scrolled 12 px up, top is -12 and setSelectionFromTop(4, -12) later restores exactly
		// that view.
		int index = listViewPedido.getFirstVisiblePosition();
		View v = listViewPedido.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();

		itemList.clear();
        // Action buttons start hidden on every rebuild. Only the branch that finds the selected
        // row shows the ones that apply, so with no selection, or in grouped view, none of them
        // are visible.
        btnTransf.setVisibility(View.INVISIBLE);
        btnClonar.setVisibility(View.INVISIBLE);
        btnQuantInc.setVisibility(View.INVISIBLE);
        btnQuantDec.setVisibility(View.INVISIBLE);
        btnApagarItem.setVisibility(View.INVISIBLE);

        // Without the view permission, the order is not read at all, and a single invalid-state
        // row explaining the missing access level takes its place.
        if (appPedidos.getPermissoes().flagVendaVisualizar) {
            String text;
            ListViewProdPedidoAdapter.ListViewProdPedidoItem item;

            PedidosPedido.TPedidosPedidoReadResponse recordset = appPedidos.pedidoController.getCurrentPedido();
            List<PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo> lista;
            // In grouped view, tapping list position 3 reaches here with keepSelectedRow 3. After
            // the header decrement it becomes 2, so the third group (indexAux 2), shown at
            // position 3, is highlighted.
            if (isAgrupado) {

                lista = appPedidos.pedidoController.getListaAgrupado();

                item = new ListViewProdPedidoAdapter.ListViewProdPedidoItem();
                item.setAntigo(true);
                item.setExcluido(false);
                item.setTitulo(" **( VISUALIZAÇÃO AGRUPADA )**");
                // Bloco -1 marks the header. Data rows are numbered from 0 by ++i below.
                item.setBloco(-1);
                item.setListaHorizontal(appPedidos.getConfig().tela_largura_lista);
                item.setTipoLista(appPedidos.getConfig().tipo_lista);
                itemList.add(item);

                // O cabeçalho ocupa a primeira linha da lista
                keepSelectedRow--;

            } else {
                lista = recordset.GetFields().produtosGrupo;
            }

            int indexAux = 0;
            int i = -1;
            for (PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo produtoGrupo : lista) {

                item = new ListViewProdPedidoAdapter.ListViewProdPedidoItem();

                item.setAntigo(!produtoGrupo.fields.flag_inserir);
                item.setExcluido(produtoGrupo.fields.flag_excluir);

                // indexAux counts only data rows, so the comparison uses the header-adjusted
                // keepSelectedRow. The highlight state replaces the new, deleted or sent state for
                // that single row.
                if (indexAux == keepSelectedRow) {
                    item.setState(ListViewProdPedidoAdapter.STATE_ROW_SELECTED); // SELECIONADO
                    ordemSelecionado = produtoGrupo.fields.ordem;

                    // Grouped rows get no item buttons, since ordemSelecionado there refers to a
                    // grouped entry. New items (flag_inserir) may change quantity unless they are
                    // composite. Already sent items may only be transferred. Delete and clone
                    // apply to both kinds.
                    if (!isAgrupado) {
                        btnApagarItem.setVisibility(View.VISIBLE);
                        btnClonar.setVisibility(View.VISIBLE);
                        if (produtoGrupo.fields.flag_inserir) {
                            if (!produtoGrupo.fields.composto) {
                                btnQuantInc.setVisibility(View.VISIBLE);
                                btnQuantDec.setVisibility(View.VISIBLE);
                            }
                        } else {
                            btnTransf.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (produtoGrupo.fields.flag_inserir) {
                        item.setState(ListViewProdPedidoAdapter.STATE_ROW_NEW); // ENVIAR
                    } else if (produtoGrupo.fields.flag_excluir) {
                        item.setState(ListViewProdPedidoAdapter.STATE_ROW_DELETED); // HIBERNADO
                    } else {
                        item.setState(ListViewProdPedidoAdapter.STATE_ROW_OLD); // ENVIADO
                    }
                }

                // Builds the row text, one block per product: quantity, description padded to the
                // list width and, with the total permission, the line value valor × quantidade.
                // For example, 2 × 7.50 shows 15.00 at the end. Without the permission, the
                // description is padded 7 wider instead of showing the value.
                text = "";
                if (produtoGrupo.fields.produtos != null) {
                    for (PedidosPedido.TPedidosPedidoReadResponse.TProduto produto : produtoGrupo.fields.produtos) {
                        if (appPedidos.getPermissoes().flagVendaPocketVisualizarTotal) {
                            text = text.concat(String.format("%s", Funcoes.FormatarQuantidade(produto.fields.quantidade.doubleValue(), 6)) + " " + String.format("%s", Funcoes.PadLeft(produto.fields.produto_descricao, appPedidos.getConfig().tela_largura_lista) + " " + String.format("%s", Funcoes.FormatDouble(produto.fields.valor * produto.fields.quantidade, 6))));
                        } else {
                            text = text.concat(String.format("%s", Funcoes.FormatarQuantidade(produto.fields.quantidade.doubleValue(), 6)) + " " + String.format("%s", Funcoes.PadLeft(produto.fields.produto_descricao, appPedidos.getConfig().tela_largura_lista + 7)));
                        }
                        // Each extra is listed under its product on its own line, prefixed "AD ",
                        // and follows the same value and padding rule as the product line.
                        if (produto.fields.adicionais != null) {
                            for (PedidosPedido.TPedidosPedidoReadResponse.TAdicional adicional : produto.fields.adicionais) {
                                if (appPedidos.getPermissoes().flagVendaPocketVisualizarTotal) {
                                    text = text.concat("\n" + String.format("%s", Funcoes.FormatarQuantidade(adicional.fields.quantidade.doubleValue(), 6)) + " " + String.format("%s", Funcoes.PadLeft("AD " + adicional.fields.adprod_descricao, appPedidos.getConfig().tela_largura_lista) + " " + String.format("%s", Funcoes.FormatDouble(adicional.fields.valor * adicional.fields.quantidade, 6))));
                                } else {
                                    text = text.concat("\n" + String.format("%s", Funcoes.FormatarQuantidade(adicional.fields.quantidade.doubleValue(), 6)) + " " + String.format("%s", Funcoes.PadLeft("AD " + adicional.fields.adprod_descricao, appPedidos.getConfig().tela_largura_lista + 7)));
                                }
                            }
                        }
                        // observacoes is dereferenced without a null check, so the order data is
                        // expected to carry an empty string when there is no note.
                        if (produto.fields.observacoes.length() > 0) {
                            text = text.concat("\n" + produto.fields.observacoes);
                        }
                        // Each product block is run through removeBreakLineEnd before one newline
                        // is appended to separate it from the next. The call after the loop treats
                        // the end of the last block.
                        text = Funcoes.removeBreakLineEnd(text) + "\n";
                    }
                }

                text = Funcoes.removeBreakLineEnd(text);

                // Launch details are shown only for items already sent to the server, since new
                // items have none yet. Each part is switched by its own parameter, for example
                // "L:<hora> F:<nome> " when only the first two are on.
                if (!produtoGrupo.fields.flag_inserir) {
                    String infoVendedor = "";
                    if (appPedidos.getParametros().exibehoralanc) {
                        infoVendedor += "L:" + produtoGrupo.fields.lanc_hora + " ";
                    }
                    if (appPedidos.getParametros().exibefunclanc)
                        infoVendedor += "F:" + produtoGrupo.fields.lanc_func_nome + " ";
                    if (appPedidos.getParametros().exibetempomedioentrega)
                        infoVendedor += "T:" + produtoGrupo.fields.tempo_medio_entrega + " ";
                    if (infoVendedor.length() > 0)
                        text = text.concat("\n" + infoVendedor);
                }

                item.setTitulo(text);
                // ++i numbers data rows 0, 1, 2… in display order, independent of the header row.
                item.setBloco(++i);
                item.setListaHorizontal(appPedidos.getConfig().tela_largura_lista);
                item.setTipoLista(appPedidos.getConfig().tipo_lista);

    			// Adiciona
    			itemList.add(item);

    			indexAux++;
            }
        } else {
            ListViewProdPedidoAdapter.ListViewProdPedidoItem item;

            item = new ListViewProdPedidoAdapter.ListViewProdPedidoItem();
            item.setBloco(0);
            item.setState(ListViewProdPedidoAdapter.STATE_ROW_INVALID); // SUSPENSO/ERRO
            item.setAntigo(true);
            item.setExcluido(false);
            item.setListaHorizontal(appPedidos.getConfig().tela_largura_lista);
            item.setTipoLista(appPedidos.getConfig().tipo_lista);
            item.setTitulo("Funcionário " + appPedidos.getParametros().logonNome + "\nsem NÍVEL DE ACESSO.\nPara liberar, entre no menu\nUTIL - NÍVEIS DE ACESSO\nno programa do caixa.");
            itemList.add(item);
        }

		// A new adapter is built on each rebuild instead of notifying the old one.
		// setSelectionFromTop must come after setAdapter, or the new adapter would reset the
		// scroll.
		adapter = new ListViewProdPedidoAdapter(ActPedPedido.this,
                itemList
        );
		listViewPedido.setAdapter(adapter);
		listViewPedido.setSelectionFromTop(index, top);

		// Atualiza o total
        UpdateTotal();
	}

    /**
     * Fills both header labels. lbInfo01 gets the movement id, for example tipo "C" and numero 12
     * giving "C12", plus the complement when the parameters enable it. lbInfo02 gets a total, but
     * only with the total-view permission; otherwise it is left empty.
     */
    public void UpdateTotal() {

        String infoTotal = "";
        if (appPedidos.getPermissoes().flagVendaPocketVisualizarTotal) {
            // Tag 0 adds the amounts already on the account (the _anterior fields) to this
            // order's. For example, 50 + 5 + 5.50 earlier plus 20 + 2 + 2.20 now gives TOT+TX R$
            // 84.70, while tag 1 shows only PED+TX R$ 24.20. The service-fee fields are included
            // only when cobraTaxaServico is set.
            if ((int)lbInfo02.getTag() == 0) {
                if (appPedidos.getParametros().cobraTaxaServico) {
                    infoTotal += "TOT+TX R$ " + Funcoes.FormatDouble(
                            appPedidos.pedidoController.getCurrentPedido().GetFields().subtotal_anterior +
                            appPedidos.pedidoController.getCurrentPedido().GetFields().adicionais_anterior +
                            appPedidos.pedidoController.getCurrentPedido().GetFields().taxa_servico_anterior +
                            appPedidos.pedidoController.getCurrentPedido().GetFields().subtotal +
                            appPedidos.pedidoController.getCurrentPedido().GetFields().adicionais +
                            appPedidos.pedidoController.getCurrentPedido().GetFields().taxa_servico
                            , 7);
                } else {
                    infoTotal += "TOT R$ " + Funcoes.FormatDouble(
                            appPedidos.pedidoController.getCurrentPedido().GetFields().subtotal_anterior +
                            appPedidos.pedidoController.getCurrentPedido().GetFields().adicionais_anterior +
                            appPedidos.pedidoController.getCurrentPedido().GetFields().subtotal +
                            appPedidos.pedidoController.getCurrentPedido().GetFields().adicionais
                            , 7);
                }
            } else {
                if (appPedidos.getParametros().cobraTaxaServico) {
                    infoTotal += "PED+TX R$ " + Funcoes.FormatDouble(
                            appPedidos.pedidoController.getCurrentPedido().GetFields().subtotal +
                            appPedidos.pedidoController.getCurrentPedido().GetFields().adicionais +
                            appPedidos.pedidoController.getCurrentPedido().GetFields().taxa_servico
                            , 7);
                } else {
                    infoTotal += "PED R$ " + Funcoes.FormatDouble(
                            appPedidos.pedidoController.getCurrentPedido().GetFields().subtotal +
                            appPedidos.pedidoController.getCurrentPedido().GetFields().adicionais
                            , 7);
                }
            }
        }

		String info = appPedidos.pedidoController.getCurrentPedido().GetFields().movimento_tipo +
				appPedidos.pedidoController.getCurrentPedido().GetFields().movimento_numero;

		// The complement label depends on movement type: "C" uses the configured description text,
		// and every other type is labelled as a number of people.
		if (appPedidos.getParametros().possuiComplemento) {
			if (appPedidos.pedidoController.getCurrentPedido().GetFields().movimento_tipo.equals("C")) {
				info = info.concat(" " + appPedidos.getParametros().descricaoComplemento + appPedidos.pedidoController.getCurrentPedido().GetFields().complemento);
			} else {
				info = info.concat(" Pessoas:" + appPedidos.pedidoController.getCurrentPedido().GetFields().complemento);
			}
		}
		lbInfo01.setText(info);
		lbInfo02.setText(infoTotal);
	}

	/**
	 * Android delivers this before onResume. ordemSelecionado therefore still names the group that
	 * was transferred here, and the goBottomList in onResume, which resets the selection, runs
	 * only afterwards.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == ACTIVITY_TRANSFER) {
			switch(resultCode) {
				case RESULT_CANCELED: {
                    // SAIDA SUCESSO/FALHA (SEM TRANSFERENCIA)
					goBottomList();
					break;
				}
				case RESULT_OK: {
					Bundle extras = data.getExtras();
					if(extras != null) {

                        // SAIDA SUCESSO (COM TRANSFERENCIA)
						if (extras.getBoolean("total")) {
                            appPedidos.pedidoController.setApagarDefinitivo(ordemSelecionado);
						} else {
                            appPedidos.pedidoController.ProdutoQuantidadeAlterar(ordemSelecionado, -(float) extras.getDouble("quant"));
						}

					}
					break;
				}
			}

		}
		// Controls stay disabled until onResume runs next, which redraws the list with the
		// transfer applied and then re-enables them.
		SetEnableEvents(false);
	}

	public View.OnClickListener handlerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Disabling everything first blocks a second tap while this one is handled. Each
			// branch either re-enables the controls itself, or leaves them off for
			// ActPedPedidoTask or for a screen change.
			SetEnableEvents(false);

			switch (v.getId()) {

				// Both branches clear the selection with -1, because a row index from one view
				// does not point at the same group in the other.
				case R.id.btnAgrupa: {
					if (isAgrupado) {
						isAgrupado = false;
						UpdateLista(-1);
					} else {
						isAgrupado = true;
						UpdateLista(-1);
					}

					SetEnableEvents(true);
					break;
				}

                // Toggles the total mode stored in the tag between 0 (whole account) and 1 (this
                // order only) and redraws only the labels.
                case R.id.lbInfo02: {
                    int func = (int)lbInfo02.getTag();
                    if (func == 0) { // TOTAL
                        lbInfo02.setTag(1);
                    } else { // PEDIDO, EXCETO ANTERIOR
                        lbInfo02.setTag(0);
                    }
                    UpdateTotal();

                    SetEnableEvents(true);
                    break;
                }

				// The button is shown only for already sent items. goTransfer checks the item's
				// state again and opens the transfer screen, whose result comes back in
				// onActivityResult.
				case R.id.btnTransf: {
                    if (appPedidos.getPermissoes().flagPermiteTransferenciaDeItem) {
                        goTransfer(ordemSelecionado);
                    } else {
						new MessageBox(ActPedPedido.this, "Sem permissão de transferência.", AlertType.WARNING,
								AlertButtons.OK);
					}

                    SetEnableEvents(true);
                    break;
				}

                case R.id.btnClonar: {

                    // The clone result is checked only for the two failures that need a message.
                    // goBottomList then rebuilds the list with no selection and scrolls to the
                    // end.
                    PedidoController.AdicionarProdutoRetorno retornoClonar = appPedidos.pedidoController.ProdutoClonar(ordemSelecionado);
                    switch (retornoClonar) {
                        case ESTOURO_VALOR_LIMITE:
                            new MessageBox(ActPedPedido.this, "Quantidade não modificada.\nEstouro no limite do pedido.", AlertType.WARNING, AlertButtons.OK);
                            break;
                        case INEXISTENTE:
                            new MessageBox(ActPedPedido.this, "Produto não encontrado.\nVerifique.", AlertType.WARNING, AlertButtons.OK);
                            break;
                    }

                    goBottomList();
                    SetEnableEvents(true);
					break;
				}

                // Both buttons change the selected group's quantity by one unit. The controller
                // refuses changes that would exceed the order limit, fall below a valid quantity
                // or touch a composite item, and reports which one in retorno. The list is then
                // rebuilt keeping the same row highlighted.
                case R.id.btnQuantInc:
                case R.id.btnQuantDec: {

                    PedidoController.AdicionarProdutoRetorno retorno;

                    if (v.getId() == R.id.btnQuantDec) {
                        retorno = appPedidos.pedidoController.ProdutoQuantidadeAlterar(ordemSelecionado, -1.0f);
                    } else {
                        retorno = appPedidos.pedidoController.ProdutoQuantidadeAlterar(ordemSelecionado, 1.0f);
                    }

                    switch (retorno) {
                        case ESTOURO_VALOR_LIMITE:
                            new MessageBox(ActPedPedido.this, "Quantidade não modificada.\nEstouro no limite do pedido."
                                    , AlertType.WARNING, AlertButtons.OK);
                            break;
                        case DECREMENTO_INVALIDO:
                            new MessageBox(ActPedPedido.this, "Quantidade não modificada.\nQuantidade inválida."
                                    , AlertType.WARNING, AlertButtons.OK);
                            break;
                        case COMPOSTO_NAO_PERMITIDO:
                            new MessageBox(ActPedPedido.this, "Quantidade não modificada.\nNão permitido para composto."
                                    , AlertType.WARNING, AlertButtons.OK);
                            break;
                    }

                    UpdateLista(selectedRowAux);

                    SetEnableEvents(true);
                    break;
                }

                case R.id.btnApagarItem: {

                    // Items not yet sent can be deleted or restored freely. Items already sent
                    // also need the flagVendaExcluir permission. setApagarRecuperar flips the
                    // deleted state and returns false when it could not.
                    if (appPedidos.pedidoController.isFlagInserir(ordemSelecionado)) {
                        if (appPedidos.pedidoController.setApagarRecuperar(ordemSelecionado)) {
                            UpdateLista(selectedRowAux);
                        } else {
                            new MessageBox(ActPedPedido.this, "Erro ao apagar/recuperar.\nNão foi possível apagar/recuperar.", AlertType.WARNING,
                                    AlertButtons.OK);
                        }
                    } else {
                        if (appPedidos.getPermissoes().flagVendaExcluir) {
                            if (appPedidos.pedidoController.setApagarRecuperar(ordemSelecionado)) {
                                // A linha segue selecionada, e o botão passa a oferecer a ação inversa.
                                btnApagarItem.setText(btnApagarItem.getText().toString().equals("Apagar Item") ? "Recupera Item" : "Apagar Item");
                                UpdateLista(selectedRowAux);
                            } else {
                                new MessageBox(ActPedPedido.this, "Erro ao apagar/recuperar.\nNão foi possível apagar/recuperar.", AlertType.WARNING,
                                        AlertButtons.OK);
                            }
                        } else {
                            new MessageBox(ActPedPedido.this, "Sem permissão para excluir.", AlertType.WARNING,
                                    AlertButtons.OK);
                        }
                    }

                    SetEnableEvents(true);
                    break;
                }

                // Sending requires valid order data. A CPF/CNPJ error re-enables the controls and
                // moves to the identification tab so the document can be corrected.
                case R.id.btnEnviarPedido: {

                    PedidoController.ValidarDadosPedidoRetorno retorno = appPedidos.pedidoController.ValidarDadosPedido();
                    switch (retorno) {
                        case ERRO_CPF_CNPJ:
                            new MessageBox(ActPedPedido.this, "CPF ou CNPJ inválido.", AlertType.WARNING, AlertButtons.OK);
                            SetEnableEvents(true);
                            ActPed.tab_host.setCurrentTab(ActPed.TAB_IDENT);
                            break;
                        case PEDIDO_OK:
                            // RECUPERA O ESTADO DO CHECKBOX FECHAR PEDIDO
                            if (!appPedidos.pedidoController.isPedidoModificado() && !cbFechamento.isChecked()) {
                                Intent it = new Intent(ActPedPedido.this, ActAbre.class);
                                ActPedPedido.this.startActivity(it);
                                finish();
                                return;
                            }

                            // The close flag is copied into the order before the task starts, so
                            // it travels with the request. Controls stay disabled until the task's
                            // onPostExecute.
                            appPedidos.pedidoController.getCurrentPedido().GetFields().flag_fechar = cbFechamento.isChecked();
                            new ActPedPedidoTask(ActPedPedido.this, appPedidos, PROGRESS_ENVIAR).startTask();
                            break;
                    }
                    break;
                }

                // Saving runs the same validation as sending. It writes only when the order was
                // modified and has at least one group; otherwise it simply returns to ActAbre.
                case R.id.btnGravarPedido: {

                    PedidoController.ValidarDadosPedidoRetorno retorno = appPedidos.pedidoController.ValidarDadosPedido();
                    switch (retorno) {
                        case ERRO_CPF_CNPJ:
                            new MessageBox(ActPedPedido.this, "CPF ou CNPJ inválido.", AlertType.WARNING, AlertButtons.OK);
                            SetEnableEvents(true);
                            ActPed.tab_host.setCurrentTab(ActPed.TAB_IDENT);
                            return;
                        case PEDIDO_OK:
                            if (appPedidos.pedidoController.isPedidoModificado() && appPedidos.pedidoController.getCurrentPedido().GetFields().produtosGrupo.size() > 0) {
                                appPedidos.pedidoController.getCurrentPedido().GetFields().flag_fechar = cbFechamento.isChecked();
                                new ActPedPedidoTask(ActPedPedido.this, appPedidos, PROGRESS_GRAVAR).startTask();
                            } else {
                                Intent it = new Intent(ActPedPedido.this, ActAbre.class);
                                ActPedPedido.this.startActivity(it);
                                finish();
                            }
                            break;
                    }
                    break;
                }

                // Leaves without saving. Order changes made on this screen are not written by this
                // branch.
                case R.id.btnCancelarPedido: {
                    Intent it = new Intent(ActPedPedido.this, ActAbre.class);
                    ActPedPedido.this.startActivity(it);
                    finish();
                    break;
                }
			}
		}
	};

	/**
	 * The button label is set before the rebuild, from the row's state as it was drawn: a deleted
	 * row offers recovery and any other row offers deletion. position is the raw list position; in
	 * grouped view UpdateLista discounts the header.
	 */
	private AdapterView.OnItemClickListener handlerItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            if (((ListViewProdPedidoAdapter.ListViewProdPedidoItem) adapter.getItem(position)).getState() == ListViewProdPedidoAdapter.STATE_ROW_DELETED) {
                btnApagarItem.setText("Recupera Item");
            } else {
                btnApagarItem.setText("Apagar Item");
            }
			UpdateLista(position);
		}
	};

    /**
     * Runs save or send through NetworkTask, with funcao choosing which. msg and publishProgress
     * report the current step, and retorno carries the error code that onPostExecute turns into a
     * message.
     */
    private class ActPedPedidoTask extends NetworkTask {

		private WebServicePedido webServicePedido;
		private AppPedidos appPedidos;
		private Integer funcao;

		public ActPedPedidoTask(Context context, AppPedidos appPedidos, Integer funcao) {
            super(context, appPedidos.getHttpCommunicationMethod());
			this.appPedidos = appPedidos;
			this.funcao = funcao;
		}

		@Override
		protected void onProcess() {

            // Built from the task's hp connection each run. Only the send branch uses it.
            webServicePedido = new WebServicePedido(appPedidos, hp);

			switch (funcao) {

				// Saving is done by PedidoSalvarPedido without any connection check; a false
				// result becomes RETURN_ERROR.
				case PROGRESS_GRAVAR:
					msg = "Gravando . . .";
					publishProgress(PROGRESS_DEFAULT);
					if (!appPedidos.pedidoController.PedidoSalvarPedido()) {
						retorno = RETURN_ERROR;
						return;
					}

					break;

				// Checks run from local to remote: Wi-Fi first, then the server connection, then
				// the send itself. Each failure stops the task with its own code, so the message
				// in onPostExecute names the step that failed.
				case PROGRESS_ENVIAR:

					msg = "Verificando conexão.";
					publishProgress(PROGRESS_DEFAULT);
					if (!appPedidos.wifiValid(ActPedPedido.this)) {
						retorno = RETURN_ERROR_WIFI;
						return;
					}
					if (!appPedidos.checkConnection()) {
						retorno = RETURN_ERROR_CONNECTION;
						return;
					}
					msg = "Enviando . . .";
					publishProgress(PROGRESS_DEFAULT);
					if (!appPedidos.pedidoController.PedidoEnviarPedido(webServicePedido, true)) {
						retorno = RETURN_ERROR;
						return;
					}

					break;
			}

		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);

			// On success both functions leave for ActAbre. Each error code shows its own message
			// and keeps the user here with the controls re-enabled, so the action can be retried.
			switch (Funcoes.SafeLongToInt(result)) {
				case RETURN_OK:

					switch (funcao) {

						case PROGRESS_GRAVAR:
							Intent it = new Intent(ActPedPedido.this, ActAbre.class);
							ActPedPedido.this.startActivity(it);
							finish();
							break;

						case PROGRESS_ENVIAR:
							Intent it2 = new Intent(ActPedPedido.this, ActAbre.class);
							ActPedPedido.this.startActivity(it2);
							finish();
							break;
					}

					break;

                case RETURN_ERROR:
                    new MessageBox(ActPedPedido.this, "Ocorreu um erro.\nTente novamente.", AlertType.ERROR, AlertButtons.OK);
                    break;

                case RETURN_WITH_EXCEPTION:
                    new MessageBox(ActPedPedido.this, "Ocorreu uma exceção.\nTente novamente.", AlertType.ERROR, AlertButtons.OK);
                    break;

                case RETURN_ERROR_CONNECTION:
                    new MessageBox(ActPedPedido.this, "Sem conexão com GerPocket.\nTente novamente.", AlertType.ERROR, AlertButtons.OK);
                    break;

                case RETURN_ERROR_WIFI:
                    new MessageBox(ActPedPedido.this, "Sem conexão com Wifi.\nTente novamente.", AlertType.ERROR, AlertButtons.OK);
                    break;
			}

			SetEnableEvents(true);

		}

	}

	/**
	 * UpdateLista(-1) clears the selection and restores the old scroll. The following call then
	 * overrides that by moving to the last row, so the newest items are in view.
	 */
	public void goBottomList() {
		UpdateLista(-1);
		listViewPedido.setSelectionFromTop(listViewPedido.getCount(), listViewPedido.getCount());
	}

    /**
     * Opens the transfer screen for the group with this ordem and returns true only when it was
     * opened. Missing groups return false with no message; new or deleted groups show a warning
     * and return false.
     */
    public boolean goTransfer(int ordem) {

        PedidosPedido.TPedidosPedidoReadResponse.TProdutoGrupo produtoGrupo = appPedidos.pedidoController.getProdutoGrupoByOrdem(ordem);

        if (produtoGrupo != null) {
            if (produtoGrupo.fields.flag_inserir) {
                new MessageBox(ActPedPedido.this, "Transferência apenas para itens já enviados.", AlertType.WARNING,
                        AlertButtons.OK);
            } else if (produtoGrupo.fields.flag_excluir) {
                new MessageBox(ActPedPedido.this, "Transferência apenas para itens não excluídos.", AlertType.WARNING,
                        AlertButtons.OK);
            } else {

                Intent it = new Intent(ActPedPedido.this, ActPedPedidoTransf.class);
                String desc = "";
                // All product descriptions of the group are joined with line breaks for display on
                // the transfer screen.
                for (PedidosPedido.TPedidosPedidoReadResponse.TProduto p : produtoGrupo.fields.produtos) {
                    if (desc.length() > 0) {
                        desc += "\n";
                    }
                    desc += p.fields.produto_descricao;
                }
                Bundle params = new Bundle();
                params.putString("descricao", desc);
                params.putBoolean("composto", produtoGrupo.fields.composto);
                params.putInt("composto_grupo", produtoGrupo.fields.composto_grupo);
                params.putInt("ordem", produtoGrupo.fields.ordem);

                // Composite groups are sent with zero quantities. Simple groups use the first
                // product's quantity, cut to an int, as both the original and the maximum, with a
                // minimum of 1. For example, 3.0 gives original 3, range 1–3 and mov_quantidade
                // 3.0, while 2.5 would give 2.
                if (produtoGrupo.fields.composto) {
                    params.putInt("qtde_original", 0);
                    params.putInt("qtde_min", 0);
                    params.putInt("qtde_max", 0);
                    params.putString("mov_origem", appPedidos.pedidoController.getCurrentPedido().GetFields().movimento_tipo + appPedidos.pedidoController.getCurrentPedido().GetFields().movimento_numero);
                    params.putString("mov_destino", "");
                    params.putDouble("mov_quantidade", 0.0f);
                } else {
                    params.putInt("qtde_original", produtoGrupo.fields.produtos.get(0).fields.quantidade.intValue());
                    params.putInt("qtde_min", 1);
                    params.putInt("qtde_max", produtoGrupo.fields.produtos.get(0).fields.quantidade.intValue());
                    params.putString("mov_origem", appPedidos.pedidoController.getCurrentPedido().GetFields().movimento_tipo + appPedidos.pedidoController.getCurrentPedido().GetFields().movimento_numero);
                    params.putString("mov_destino", "");
                    params.putDouble("mov_quantidade", produtoGrupo.fields.produtos.get(0).fields.quantidade);
                }
                it.putExtras(params);
                startActivityForResult(it,
                        ACTIVITY_TRANSFER);
                return true;
            }
        }
        return false;
    }
}
