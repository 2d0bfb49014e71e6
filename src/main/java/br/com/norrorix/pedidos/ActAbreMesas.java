/*
 * Shows the restaurant tables as a grid of buttons inside the ActAbre parent activity, and lets
 * the user open a table or move an open table's orders to an empty one. Each mode button calls
 * setState, which starts an ActAbreMesasTask. The task checks Wifi and the server link, then
 * queries the WebServicePedido service. Its onPostExecute rebuilds the grid with DefineGrid and
 * paints each button with AtualizaItem. Table clicks go through handlerClick, whose behaviour
 * depends on the shared TrocaMesaStatus field. A transfer needs an origin click, then a
 * destination click, then a confirmation on ActBloqueio before the transfer task runs.
 */
package br.com.norrorix.pedidos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

import br.com.norrorix.genericos.Funcoes;
import br.com.norrorix.genericos.MessageBox;
import br.com.norrorix.genericos.MessageBoxResult;
import br.com.norrorix.genericos.NetworkTask;
import br.com.norrorix.genericos.OnMessageEventListener;
import br.com.norrorix.json.PedidosPedido;
import br.com.norrorix.webservices.WebServicePedido;

import java.util.ArrayList;

public class ActAbreMesas extends ActivityBase {

  public enum TrocaMesaStatus {
    DESATIVADO, OBTER_ORIGEM, OBTER_DESTINO, CONFIRMAR_TRANSFERENCIA
  }

  /**
   * Modes passed to setState; currentState keeps the last one requested.
   */
  public enum State {
    ORDEM_NONE, ORDEM_MESA, ORDEM_ATENCAO, TROCA_MESA
  }

  //Ação Bloqueio
  public final static int ACTION_BLOQUEIO = 0;

  /**
   * Selectors passed to ActAbreMesasTask as funcao; they choose the web service call in onProcess
   * and the result handling in onPostExecute.
   */
  private final static int PROGRESS_ORDEM_MESA = 101;
  private final static int PROGRESS_ORDEM_ATENCAO = 102;
  private final static int PROGRESS_TROCA_MESA = 103;


  private Button btnOrdemMesa;
  private Button btnOrdemAtencao;
  private Button btnTrocaMesa;

  private LinearLayout layMesas;
  private ScrollView svMesaImagem;
  private LinearLayout layMesaImagem;
  /**
   * Table count from the last DefineGrid call.
   */
  private int count = 0;
  /**
   * Table buttons in grid order, so position n matches the n-th table in the server response that
   * AtualizaItem paints.
   */
  private ArrayList<Button> arrayBtn = new ArrayList<Button>();

  private State currentState = State.ORDEM_NONE;

  /**
   * Table numbers picked in handlerClick and read by the transfer task. TrocaMesaStatus holds 0
   * (no transfer), 1 (waiting for origin) or 2 (waiting for destination).
   */
  private int TrocaMesaOrigem;
  private int TrocaMesaDestino;
  private int TrocaMesaStatus;

  /**
   * The parent must be an ActAbre, because it is cast without a check; this activity stores itself
   * in the parent's actAbreMesas so the parent can reach it until onDestroy clears the reference.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.abre_mesas);

    btnOrdemMesa = (Button) findViewById(R.id.btnOrdemMesa);
    btnOrdemAtencao = (Button) findViewById(R.id.btnOrdemAtencao);
    btnTrocaMesa = (Button) findViewById(R.id.btnTrocaMesa);
    layMesas = (LinearLayout) findViewById(R.id.layMesas);

    // The scroll view takes weight 1 so it fills the space left in layMesas; the vertical layout
    // inside it holds one horizontal row per line of tables.
    svMesaImagem = new ScrollView(this);
    svMesaImagem.setLayoutParams(new LayoutParams(
      LayoutParams.FILL_PARENT,
      LayoutParams.WRAP_CONTENT,
      1f));
    layMesas.addView(svMesaImagem);

    layMesaImagem = new LinearLayout(this);
    layMesaImagem.setWeightSum(1f);
    layMesaImagem.setLayoutParams(new LayoutParams(
      LayoutParams.FILL_PARENT,
      LayoutParams.FILL_PARENT,
      1f));
    layMesaImagem.setOrientation(LinearLayout.VERTICAL);
    svMesaImagem.addView(layMesaImagem);

    btnOrdemMesa.setOnClickListener(handlerClickListener);
    btnOrdemAtencao.setOnClickListener(handlerClickListener);
    btnTrocaMesa.setOnClickListener(handlerClickListener);

    // Without transfer permission the button is made INVISIBLE, which hides it but keeps its space
    // in the layout.
    if (!appPedidos.getPermissoes().flagPermiteTrocaMesa) {
      btnTrocaMesa.setVisibility(LinearLayout.INVISIBLE);
    }
    TrocaMesaStatus = 0;

    ((ActAbre) getParent()).actAbreMesas = this;

  }

  @Override
  protected void onDestroy() {
    ((ActAbre) getParent()).actAbreMesas = null;
    super.onDestroy();
  }

  /**
   * Changes the enabled and clickable state of the three mode buttons only when the flag actually
   * changes; the isEnableEvents flag comes from ActivityBase and is also checked by
   * handlerClickListener.
   */
  public void SetEnableEvents(boolean flag) {
    if (isEnableEvents != flag) {
      isEnableEvents = flag;

      btnOrdemMesa.setEnabled(flag);
      btnOrdemAtencao.setEnabled(flag);
      btnTrocaMesa.setEnabled(flag);

      btnOrdemMesa.setClickable(flag);
      btnOrdemAtencao.setClickable(flag);
      btnTrocaMesa.setClickable(flag);
    }
  }

  private View.OnClickListener handlerClickListener = new View.OnClickListener() {
    public void onClick(View v) {
      // Clicks are ignored while a query is running; the ordering buttons disable events
      // themselves, and the task's onPostExecute turns them back on.
      if (!isEnableEvents) {
        return;
      }
      switch (v.getId()) {
        case R.id.btnOrdemMesa:
          SetEnableEvents(false);
          setState(State.ORDEM_MESA);
          break;
        case R.id.btnOrdemAtencao:
          SetEnableEvents(false);
          setState(State.ORDEM_ATENCAO);
          break;
        // Transfer mode only toggles local state and does not disable events or contact the
        // server.
        case R.id.btnTrocaMesa:
          setState(State.TROCA_MESA);
          break;
      }
    }
  };

  /**
   * Highlights the chosen mode in orange and, for the two ordering modes, clears any transfer in
   * progress and reloads the grid from the server.
   */
  public void setState(State state) {

    currentState = state;

    switch (state) {
      case ORDEM_MESA:
        TrocaMesaStatus = 0;

        btnOrdemMesa.setVisibility(LinearLayout.VISIBLE);
        btnOrdemAtencao.setVisibility(LinearLayout.VISIBLE);

        btnOrdemMesa.setBackgroundResource(R.drawable.theme_button_orange);
        btnOrdemAtencao.setBackgroundResource(R.drawable.theme_button_gray);
        if (appPedidos.getPermissoes().flagPermiteTrocaMesa) {
          btnTrocaMesa.setVisibility(LinearLayout.VISIBLE);
          btnTrocaMesa.setBackgroundResource(R.drawable.theme_button_gray);
        }
        new ActAbreMesasTask(this, appPedidos, PROGRESS_ORDEM_MESA).startTask();
        break;
      case ORDEM_ATENCAO:
        TrocaMesaStatus = 0;

        btnOrdemMesa.setVisibility(LinearLayout.VISIBLE);
        btnOrdemAtencao.setVisibility(LinearLayout.VISIBLE);

        btnOrdemMesa.setBackgroundResource(R.drawable.theme_button_gray);
        btnOrdemAtencao.setBackgroundResource(R.drawable.theme_button_orange);
        if (appPedidos.getPermissoes().flagPermiteTrocaMesa) {
          // In attention order the transfer button is hidden, so a transfer can only be started
          // from the table order.
          btnTrocaMesa.setVisibility(LinearLayout.INVISIBLE);
          btnTrocaMesa.setBackgroundResource(R.drawable.theme_button_gray);
        }
        new ActAbreMesasTask(this, appPedidos, PROGRESS_ORDEM_ATENCAO).startTask();
        break;
      case TROCA_MESA:
        if (appPedidos.getPermissoes().flagPermiteTrocaMesa) {

          btnOrdemMesa.setVisibility(LinearLayout.VISIBLE);
          btnOrdemAtencao.setVisibility(LinearLayout.VISIBLE);
          btnTrocaMesa.setVisibility(LinearLayout.VISIBLE);

          btnOrdemMesa.setBackgroundResource(R.drawable.theme_button_gray);
          btnOrdemAtencao.setBackgroundResource(R.drawable.theme_button_gray);

          // 0 = desativado, 1 = obtendo a mesa de origem
          if (TrocaMesaStatus == 0) {
            btnTrocaMesa.setBackgroundResource(R.drawable.theme_button_orange);
            TrocaMesaStatus = 1;
          } else {
            btnOrdemMesa.setBackgroundResource(R.drawable.theme_button_orange);
            btnTrocaMesa.setBackgroundResource(R.drawable.theme_button_gray);
            TrocaMesaStatus = 0;
          }
        }
        break;
    }
  }

  /**
   * Background work for one of the three PROGRESS_ functions. webServicePedido is created in
   * onProcess and read in onPostExecute, so the results exist only after onProcess has run.
   */
  private class ActAbreMesasTask extends NetworkTask {
    private Integer funcao;
    private AppPedidos appPedidos;
    private WebServicePedido webServicePedido;

    public ActAbreMesasTask(Context context, AppPedidos appPedidos, Integer funcao) {
      super(context, appPedidos.getHttpCommunicationMethod());
      this.appPedidos = appPedidos;
      this.funcao = funcao;
    }

    @Override
    protected void onProcess() {

      webServicePedido = new WebServicePedido(appPedidos, hp);

      // Each step sets msg before publishProgress so the progress display shows the current step.
      msg = "Verificando conex\u00e3o.";
      publishProgress(PROGRESS_DEFAULT);
      // Wifi is checked before the server link, so a missing network reports RETURN_ERROR_WIFI
      // rather than a connection error; on success retorno is left as set by NetworkTask.
      if (!appPedidos.wifiValid(ActAbreMesas.this)) {
        retorno = RETURN_ERROR_WIFI;
        return;
      }

      if (!appPedidos.checkConnection()) {
        retorno = RETURN_ERROR_CONNECTION;
        return;
      }

      switch (funcao) {
        case PROGRESS_ORDEM_MESA:
          msg = "Consultando mesas.";
          publishProgress(PROGRESS_DEFAULT);
          // The ordering key is sent to the server, which returns the tables already sorted; the
          // grid keeps the order it receives.
          if (!webServicePedido.GetPedidoMesaStatus("ORDEM_MESA")) {
            retorno = RETURN_ERROR;
            return;
          }
          break;

        case PROGRESS_ORDEM_ATENCAO:
          msg = "Consultando mesas.";
          publishProgress(PROGRESS_DEFAULT);
          if (!webServicePedido.GetPedidoMesaStatus("ORDEM_ATENCAO")) {
            retorno = RETURN_ERROR;
            return;
          }
          break;

        case PROGRESS_TROCA_MESA:
          msg = "Trocando mesa.";
          publishProgress(PROGRESS_DEFAULT);
          // Sends the origin and destination picked in handlerClick together with the logged-in
          // user's logonId.
          if (!webServicePedido.GetPedidoMesaTroca(TrocaMesaOrigem, TrocaMesaDestino, appPedidos.getParametros().logonId)) {
            retorno = RETURN_ERROR;
            return;
          }
          break;
      }
    }

    @Override
    protected void onPostExecute(Long longRet) {

      super.onPostExecute(longRet);

      // The task's Long result is narrowed to int to match the RETURN_ codes. Every branch, error
      // or not, falls through to SetEnableEvents(true) at the end.
      switch (Funcoes.SafeLongToInt(longRet)) {
        case RETURN_ERROR_WIFI:
          new MessageBox(ActAbreMesas.this, "Sem conex\u00e3o com Wifi.\nTente novamente.", MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
          break;
        case RETURN_ERROR_CONNECTION:
          new MessageBox(ActAbreMesas.this, "Sem conex\u00e3o com GerPocket.\nTente novamente.", MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
          break;
        case RETURN_WITH_EXCEPTION:
          new MessageBox(ActAbreMesas.this, "Ocorreu uma exce\u00e7\u00e3o.\nTente novamente.", MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
          break;
        case RETURN_ERROR:
          new MessageBox(ActAbreMesas.this, "Ocorreu um erro.\nTente novamente.", MessageBox.AlertType.ERROR, MessageBox.AlertButtons.OK);
          break;
        case RETURN_OK:

          switch (funcao) {
            case PROGRESS_ORDEM_MESA:
              DefineGrid(webServicePedido.getPedidosPedidoMesaStatusResponse().GetFields().quantidade);
              int indice = 0;
              // quantidade sets the number of buttons, and each returned table fills the next
              // button in order. If mesas is null, the grid keeps DefineGrid's plain buttons.
              if (webServicePedido.getPedidosPedidoMesaStatusResponse().GetFields().mesas != null) {
                for (PedidosPedido.TPedidosPedidoMesaStatusResponse.TMesa mesa : webServicePedido.getPedidosPedidoMesaStatusResponse().GetFields().mesas) {
                  AtualizaItem(indice++, String.valueOf(mesa.fields.numero), mesa.fields.status);
                }
              }
              break;
            case PROGRESS_ORDEM_ATENCAO:
              DefineGrid(webServicePedido.getPedidosPedidoMesaStatusResponse().GetFields().quantidade);
              indice = 0;
              if (webServicePedido.getPedidosPedidoMesaStatusResponse().GetFields().mesas != null) {
                for (PedidosPedido.TPedidosPedidoMesaStatusResponse.TMesa mesa : webServicePedido.getPedidosPedidoMesaStatusResponse().GetFields().mesas) {
                  AtualizaItem(indice++, String.valueOf(mesa.fields.numero), mesa.fields.status);
                }
              }
              break;
            case PROGRESS_TROCA_MESA:
              // retorno_id 0 means the server accepted the transfer. Closing the message then
              // calls setState(ORDEM_MESA), which resets TrocaMesaStatus and reloads the grid. Any
              // other id only shows the server message, and the transfer state is left as it was.
              if (webServicePedido.getPedidosPedidoMesaTrocaResponse().GetFields().retorno_id == 0) {
                new MessageBox(
                  ActAbreMesas.this,
                  webServicePedido.getPedidosPedidoMesaTrocaResponse().GetFields().retorno_msg,
                  MessageBox.AlertType.INFORMATION,
                  MessageBox.AlertButtons.OK

                ).addOnMessageEventListener(new OnMessageEventListener() {
                  public void onEvent(MessageBoxResult result) {
                    setState(State.ORDEM_MESA);
                  }
                });
              } else {
                new MessageBox(
                  ActAbreMesas.this,
                  webServicePedido.getPedidosPedidoMesaTrocaResponse().GetFields().retorno_msg,
                  MessageBox.AlertType.WARNING,
                  MessageBox.AlertButtons.OK

                );
              }
              break;
          }
          break;
      }
      SetEnableEvents(true);
    }
  }


  /**
   * Rebuilds the grid from scratch for count tables, so earlier buttons and their tags are
   * discarded. Count 0 leaves an empty grid.
   */
  public void DefineGrid(int count) {

    this.count = count;

    // Column width is 70 dip scaled by the configured screen proportion; this one params object is
    // shared by every column cell.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
      new LinearLayout.LayoutParams(
        (int) Funcoes.ValueDIP(ActAbreMesas.this, (float) (70f * appPedidos.getConfig().tela_proporcao)),
        LayoutParams.FILL_PARENT,
        0.25f));

    layoutParams.setMargins(0, 0, 0, 0);

    layMesaImagem.removeAllViews();
    arrayBtn.clear();
    if (count == 0) {
      return;
    }

    // The column count follows the device width, with the last matching threshold winning. A width
    // of 850 gives 8 columns, and anything below 600 gives 4.
    int colunas = 4;

    if (appPedidos.getDevice().telaLargura >= 600) {
      colunas = 6;
    }
    if (appPedidos.getDevice().telaLargura >= 800) {
      colunas = 8;
    }
    if (appPedidos.getDevice().telaLargura >= 1000) {
      colunas = 10;
    }
    if (appPedidos.getDevice().telaLargura >= 1200) {
      colunas = 12;
    }
    if (appPedidos.getDevice().telaLargura >= 1400) {
      colunas = 14;
    }

    int linha = 0;
    int col = 0;
    int indice = 0;

    // Rows are added until the button count reaches count, with at most 500 rows. With count 10
    // and 4 columns the rows hold 4, 4 and 2 buttons.
    while (linha < 500) {

      LinearLayout layLinha = new LinearLayout(this);
      layLinha.setWeightSum(1f);
      layLinha.setLayoutParams(new LayoutParams(
        LayoutParams.WRAP_CONTENT,
        LayoutParams.FILL_PARENT,
        0.25f));
      layLinha.setOrientation(LinearLayout.HORIZONTAL);
      layMesaImagem.addView(layLinha);

      col = 0;
      while (col < colunas) {

        LinearLayout layColuna = new LinearLayout(this);
        layColuna.setWeightSum(1f);
        layColuna.setLayoutParams(layoutParams);
        layColuna.setOrientation(LinearLayout.VERTICAL);
        layColuna.setGravity(Gravity.CENTER);
        layColuna.setBackgroundColor(Color.parseColor("#000000"));
        layLinha.addView(layColuna);

        Button btnPedido = new Button(ActAbreMesas.this);
        btnPedido.setLayoutParams(layoutParams);
        btnPedido.setLayoutParams(new LayoutParams(
          LayoutParams.FILL_PARENT,
          LayoutParams.FILL_PARENT,
          1f));
        btnPedido.setTextSize(30f);
        // The Integer index tag is only temporary; AtualizaItem replaces it with a ButtonVars,
        // which handlerClick casts the tag to.
        btnPedido.setTag(indice);
        btnPedido.setBackgroundResource(R.drawable.theme_button_gray);
        btnPedido.setOnClickListener(handlerClick);
        layColuna.addView(btnPedido);

        arrayBtn.add(btnPedido);

        col++;
        indice++;
        // encerra os dois laços ao atingir a quantidade de mesas
        if (indice >= count) {
          // Setting linha to 500 ends the outer loop after the linha++ below.
          col = colunas;
          linha = 500;
        }
      }
      linha++;
    }
  }

  /**
   * Labels the button at indice with the table number and colours it by status. indice must be
   * below the count given to DefineGrid, because arrayBtn.get would otherwise fail.
   */
  public void AtualizaItem(int indice, String mesa, String status) {

    Button btn = arrayBtn.get(indice);
    btn.setText(mesa);

    ButtonVars buttonVars = new ButtonVars();
    // The table number is parsed back from its text, so mesa must be a decimal integer. The number
    // and status go in the tag for handlerClick.
    buttonVars.mesa = Integer.valueOf(mesa);
    buttonVars.status = status;
    btn.setTag(buttonVars);

    // Only these four statuses change the background; any other status keeps DefineGrid's gray.
    if (status.equals("VAZIA")) {
      btn.setBackgroundResource(R.drawable.theme_mesa_vazia);
    }
    if (status.equals("ABERTA")) {
      btn.setBackgroundResource(R.drawable.theme_mesa_aberta);
    }
    if (status.equals("FECHADA")) {
      btn.setBackgroundResource(R.drawable.theme_mesa_fechada);
    }
    if (status.equals("ATENCAO")) {
      btn.setBackgroundResource(R.drawable.theme_mesa_atencao);
    }
  }

  /**
   * Tag data a table button carries once AtualizaItem has run.
   */
  public class ButtonVars {
    int mesa;
    String status;
  }

  /**
   * Handles a click on a table button. With no transfer running it opens the table; in transfer
   * mode it records the origin or the destination. Events are disabled during the handler and
   * re-enabled at the end, including after a warning.
   */
  private View.OnClickListener handlerClick = new View.OnClickListener() {
    public void onClick(View v) {

      SetEnableEvents(false);
      Button btn = (Button) v;
      ButtonVars buttonVars = (ButtonVars) v.getTag();

      // 0 = desativado, 1 = obtendo origem, 2 = obtendo destino
      if (TrocaMesaStatus == 0) {


        // Any status other than VAZIA, ABERTA or ATENCAO is treated as closed. Table 12 is opened
        // with the id "W12".
        if (buttonVars.status.equals("VAZIA")
          || buttonVars.status.equals("ABERTA")
          || buttonVars.status.equals("ATENCAO")
          ) {
          AbrirMesa("W" + String.valueOf(buttonVars.mesa));
        } else {
          new MessageBox(ActAbreMesas.this, "Aten\u00e7\u00e3o ! Mesa fechada . . .", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
        }
      } else if (TrocaMesaStatus == 1) {
        // Only a table with activity can be the origin. The chosen button is marked orange, and
        // status moves to 2 to wait for the destination.
        if (buttonVars.status.equals("ABERTA") || buttonVars.status.equals("ATENCAO")) {
          TrocaMesaOrigem = buttonVars.mesa;
          TrocaMesaStatus = 2;
          btn.setBackgroundResource(R.drawable.theme_button_orange);
        } else if (buttonVars.status.equals("VAZIA")) {
          new MessageBox(ActAbreMesas.this, "Mesa de origem sem movimento . . .", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
        } else {
          new MessageBox(ActAbreMesas.this, "Mesa de origem fechada . . .", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
        }
      } else if (TrocaMesaStatus == 2) {
        // The destination must be empty. The transfer starts only after the ActBloqueio
        // confirmation returns RESULT_OK in onActivityResult.
        if (buttonVars.status.equals("VAZIA")) {
          TrocaMesaDestino = buttonVars.mesa;
          LockScreen();

        } else {
          new MessageBox(ActAbreMesas.this, "Mesa de destino n\u00e3o deve conter movimento . . .", MessageBox.AlertType.WARNING, MessageBox.AlertButtons.OK);
        }
      }
      SetEnableEvents(true);
    }
  };

  /**
   * Switches the parent to its start tab first, then passes the table id to that tab's activity
   * through the parent's actAbreInicio reference.
   */
  private void AbrirMesa(String mesa_id) {

    ActAbre actAbre = (ActAbre) getParent();
    actAbre.setAba(ActAbre.TAB_ABRE_INICIO);
    actAbre.actAbreInicio.AbrirMesa(mesa_id);

  }

  /**
   * Opens ActBloqueio with the prompt shown as its title; the result comes back to
   * onActivityResult under ACTION_BLOQUEIO.
   */
  private void LockScreen() {

    Intent it = new Intent(ActAbreMesas.this, ActBloqueio.class);
    Bundle bundle = new Bundle();
    bundle.putString("titulo", "Tecle 1,2,3 para confirmar.");
    it.putExtras(bundle);
    startActivityForResult(it, ACTION_BLOQUEIO);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case ACTION_BLOQUEIO:
        // Any result other than RESULT_OK leaves TrocaMesaStatus at 2, so clicking another empty
        // table asks for confirmation again.
        if (resultCode == Activity.RESULT_OK) {
          new ActAbreMesasTask(this, appPedidos, PROGRESS_TROCA_MESA).startTask();
        }
        break;
    }
  }

}
