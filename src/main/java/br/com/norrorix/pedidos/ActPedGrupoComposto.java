/*
 * Activity hosted inside an ActPedGrupo that builds a composite product split into 2, 3 or 4
 * parts, showing up to four part rows read from the controller's temporary composite. Every tap
 * goes through one listener that first blocks input with SetEnableEvents(false). Each action then
 * calls the shared pedidoController to set the part count, select a part, cancel or confirm, and
 * ends by re-enabling input. Selecting a part sends the parent ActPedGrupo to its initial tab and,
 * after an insert that succeeded, can move the grandparent ActPed to its product tab. On create it
 * stores itself in the parent's actPedGrupoComposto field and clears that field on destroy, so the
 * parent must be an ActPedGrupo.
 */
package br.com.norrorix.pedidos;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.norrorix.genericos.Funcoes;
import br.com.norrorix.genericos.MessageBox;
import br.com.norrorix.json.PedidosPedido;

public class ActPedGrupoComposto extends ActivityBase {

  /**
   * Each of the four rows pairs a layout with a name label and an info label; row n shows the nth
   * product of the composite's first product group.
   */
  private LinearLayout lay01;
  private LinearLayout lay02;
  private LinearLayout lay03;
  private LinearLayout lay04;
  private Button btn2;
  private Button btn3;
  private Button btn4;
  private TextView lbProd01;
  private TextView lbProd02;
  private TextView lbProd03;
  private TextView lbProd04;
  private TextView lbInfoProd01;
  private TextView lbInfoProd02;
  private TextView lbInfoProd03;
  private TextView lbInfoProd04;
  private Button btnCancelar;
  private Button btnConfirmar;
  
  /**
   * Shared by every clickable view on this screen. It disables input first so a second tap cannot
   * start another action before the current one finishes; every action reached from here ends by
   * calling SetEnableEvents(true).
   */
  private View.OnClickListener handlerClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      SetEnableEvents(false);
      switch (v.getId()) {
      // The 2, 3 and 4 buttons set how many parts the composite is split into.
      case R.id.btn2:
        UpdateList(2);
        break;
      case R.id.btn3:
        UpdateList(3);
        break;
      case R.id.btn4:
        UpdateList(4);
        break;
      // Tapping either label of a row selects that row's part, numbered from 1.
      case R.id.lbProd01:
      case R.id.lbInfoProd01:
        SelectItem(1);
        break;
      case R.id.lbProd02:
      case R.id.lbInfoProd02:
        SelectItem(2);
        break;
      case R.id.lbProd03:
      case R.id.lbInfoProd03:
        SelectItem(3);
        break;
      case R.id.lbProd04:
      case R.id.lbInfoProd04:
        SelectItem(4);
        break;
      case R.id.btnCancelar:
        DoCancelar();
        break;
      case R.id.btnConfirmar:
        DoConfirmar();
        break;
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ped_grupo_composto);

    lay01 = (LinearLayout)findViewById(R.id.lay01);
    lay02 = (LinearLayout)findViewById(R.id.lay02);
    lay03 = (LinearLayout)findViewById(R.id.lay03);
    lay04 = (LinearLayout)findViewById(R.id.lay04);

    btn2 = (Button)findViewById(R.id.btn2);
    btn3 = (Button)findViewById(R.id.btn3);
    btn4 = (Button)findViewById(R.id.btn4);

    btn2.setOnClickListener(handlerClickListener);
    btn3.setOnClickListener(handlerClickListener);
    btn4.setOnClickListener(handlerClickListener);

    lbProd01 = (TextView)findViewById(R.id.lbProd01);
    lbProd02 = (TextView)findViewById(R.id.lbProd02);
    lbProd03 = (TextView)findViewById(R.id.lbProd03);
    lbProd04 = (TextView)findViewById(R.id.lbProd04);

    lbProd01.setOnClickListener(handlerClickListener);
    lbProd02.setOnClickListener(handlerClickListener);
    lbProd03.setOnClickListener(handlerClickListener);
    lbProd04.setOnClickListener(handlerClickListener);

    lbInfoProd01 = (TextView)findViewById(R.id.lbInfoProd01);
    lbInfoProd02 = (TextView)findViewById(R.id.lbInfoProd02);
    lbInfoProd03 = (TextView)findViewById(R.id.lbInfoProd03);
    lbInfoProd04 = (TextView)findViewById(R.id.lbInfoProd04);

    lbInfoProd01.setOnClickListener(handlerClickListener);
    lbInfoProd02.setOnClickListener(handlerClickListener);
    lbInfoProd03.setOnClickListener(handlerClickListener);
    lbInfoProd04.setOnClickListener(handlerClickListener);

    btnCancelar = (Button)findViewById(R.id.btnCancelar);
    btnConfirmar = (Button)findViewById(R.id.btnConfirmar);

    btnCancelar.setOnClickListener(handlerClickListener);
    btnConfirmar.setOnClickListener(handlerClickListener);
    
    ((ActPedGrupo)getParent()).actPedGrupoComposto = this;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    
    // Passing 0 skips setCompostoPartes, so coming back to this screen only redraws the rows from
    // the current composite without changing its part count.
    UpdateList(0);
  }
  
  @Override
  protected void onDestroy()
  {
    ((ActPedGrupo)getParent()).actPedGrupoComposto = null;
    super.onDestroy();
  }

  /**
   * Cancel and confirm are only made non-clickable, not disabled, so unlike the other controls
   * they keep their enabled look while input is blocked.
   */
  public void SetEnableEvents(boolean enable)
  {
    btn2.setEnabled(enable);
    btn3.setEnabled(enable);
    btn4.setEnabled(enable);
    lbProd01.setEnabled(enable);
    lbProd02.setEnabled(enable);
    lbProd03.setEnabled(enable);
    lbProd04.setEnabled(enable);
    lbInfoProd01.setEnabled(enable);
    lbInfoProd02.setEnabled(enable);
    lbInfoProd03.setEnabled(enable);
    lbInfoProd04.setEnabled(enable);
    btn2.setClickable(enable);
    btn3.setClickable(enable);
    btn4.setClickable(enable);
    lbProd01.setClickable(enable);
    lbProd02.setClickable(enable);
    lbProd03.setClickable(enable);
    lbProd04.setClickable(enable);
    lbInfoProd01.setClickable(enable);
    lbInfoProd02.setClickable(enable);
    lbInfoProd03.setClickable(enable);
    lbInfoProd04.setClickable(enable);
    btnCancelar.setClickable(enable);
    btnConfirmar.setClickable(enable);
  }

  public void UpdateList(int value)
  {
    int i;

    // Values below 1 leave the part count unchanged; the UpdateList(0) call from onResume relies
    // on this.
    if (value >= 1) {
      appPedidos.pedidoController.setCompostoPartes(value);
    }

    // All rows are hidden first so that rows beyond the current product count stay hidden;
    // INVISIBLE keeps their space in the layout.
    lay01.setVisibility(View.INVISIBLE);
    lay02.setVisibility(View.INVISIBLE);
    lay03.setVisibility(View.INVISIBLE);
    lay04.setVisibility(View.INVISIBLE);

    i = 1;
    // Only the first product group is read, and only its first four products get a row; a fifth or
    // later product matches no case of the switch and is not shown.
    for(PedidosPedido.TPedidosPedidoReadResponse.TProduto produto : appPedidos.pedidoController.getCurrentPedidoCompostoTemp().GetFields().produtosGrupo.get(0).fields.produtos)
    {
      String produto_descricao = produto.fields.produto_descricao;
      String observacoes = produto.fields.observacoes;

      switch (i) {
      case 1:
        lay01.setVisibility(View.VISIBLE);
        // The description follows a "1." prefix and is centered by PadCenter in a width scaled by
        // tela_proporcao, e.g. 19.0 * 1.5 = 28.5, cast to 28. The observations go through
        // Funcoes.TruncLine with 2 and true.
        lbProd01.setText("1." + Funcoes.PadCenter(produto_descricao, (int)(19.0*appPedidos.getConfig().tela_proporcao)));
        lbInfoProd01.setText(Funcoes.TruncLine(observacoes, 2, true));
        break;
      case 2:
        lay02.setVisibility(View.VISIBLE);
        lbProd02.setText("2." + Funcoes.PadCenter(produto_descricao, (int)(19.0*appPedidos.getConfig().tela_proporcao)));
        lbInfoProd02.setText(Funcoes.TruncLine(observacoes, 2, true));
        break;
      case 3:
        lay03.setVisibility(View.VISIBLE);
        lbProd03.setText("3." + Funcoes.PadCenter(produto_descricao, (int)(19.0*appPedidos.getConfig().tela_proporcao)));
        lbInfoProd03.setText(Funcoes.TruncLine(observacoes, 2, true));
        break;
      case 4:
        lay04.setVisibility(View.VISIBLE);
        lbProd04.setText("4." + Funcoes.PadCenter(produto_descricao, (int)(19.0*appPedidos.getConfig().tela_proporcao)));
        lbInfoProd04.setText(Funcoes.TruncLine(observacoes, 2, true));
        break;
      }

      i++;
    }

    SetEnableEvents(true);
  }

  public void SelectItem(int value)
  {
    ActPedGrupo actPedGrupo;
    ActPed actPed;

    // Rows are numbered from 1 but setCompostoItem takes a 0-based index, so tapping row 1 selects
    // item 0.
    if (value >= 1) {
      appPedidos.pedidoController.setCompostoItem(value - 1);
    }

    // The parent group screen always returns to the tab set by apresInicialGrupo, whichever part
    // was chosen.
    actPedGrupo = (ActPedGrupo)getParent();
    actPedGrupo.setAba(appPedidos.getParametros().apresInicialGrupo);
    
    // A partir do segundo item, se a última adição foi inserida, muda o ActPed para a aba 1.
    if (value != 1 &&
        appPedidos.pedidoController.getUltimoAdicionarProdutoRetorno() == PedidoController.AdicionarProdutoRetorno.INSERIDO) {
      actPed = (ActPed)actPedGrupo.getParent();
      actPed.setAba(ActPed.TAB_PRODUTO);
    }
    
    SetEnableEvents(true);
  }

  /**
   * Cancels the composite in the controller, then resets this screen through Encerrar.
   */
  public void DoCancelar()
  {
    appPedidos.pedidoController.setCompostoCancelar();
    Encerrar();
  }

  public void DoConfirmar()
  {
    // An incomplete composite only shows a warning and re-enables input, leaving the parts as they
    // are so the user can keep choosing.
    if (appPedidos.pedidoController.isCompostoCompleto()) {
      PedidoController.AdicionarProdutoRetorno retorno = appPedidos.pedidoController.setCompostoConfirmar();
      
      // Tratamento de erro de inserção do produto.
      switch (retorno) {
      case ERRO:
        new MessageBox((ActPedGrupo)getParent(), "Ocorreu um erro durante\ninserção.", MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
        break;
      case INEXISTENTE:
        new MessageBox((ActPedGrupo)getParent(), "Produto não encontrado.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
        break;
      case ESTOURO_VALOR_LIMITE:
        new MessageBox((ActPedGrupo)getParent(), "Produto não incluso.\nEstouro no limite do pedido.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
        break;
      }
      
      // Encerrar runs whatever the result, so a failed insert still resets the screen; results not
      // listed in the switch, such as INSERIDO, show no message.
      Encerrar();
    }
    else {
      new MessageBox((ActPedGrupo)getParent(), "Composição incompleta.\nComplete para confirmar.", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
      SetEnableEvents(true);
    }
  }

  /**
   * Resets to two parts through UpdateList(2), which also redraws the rows and re-enables input,
   * then sends the parent back to its initial tab; the last call repeats the re-enable.
   */
  public void Encerrar()
  {
    UpdateList(2);
    ((ActPedGrupo)getParent()).setAba(appPedidos.getParametros().apresInicialGrupo);
    SetEnableEvents(true);
  }

}
