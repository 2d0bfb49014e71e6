/*
 * Activity hosted inside an ActPedGrupo that shows the product groups of the current carga pocket
 * as a horizontally scrolling grid of image tiles with captions. onCreate builds a scroll view
 * holding a vertical container; DrawGraphics then queries the groups, adds one horizontal row
 * layout per configured row, up to seven, and deals the groups into those rows. The image and the
 * caption of each tile carry the group id as their tag, and tapping either sets that group on
 * pedidoSession and switches the grandparent ActPed to its product tab. The activity registers
 * itself in the parent's actPedGrupoImagem field from creation until destruction.
 */
package br.com.norrorix.pedidos;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.norrorix.genericos.Funcoes;
import br.com.norrorix.pedidos.database.TableCargaPocketGrupo;

import java.util.ArrayList;

public class ActPedGrupoImagem extends ActivityBase {

  private LinearLayout layPedProdGrupoImagemPanel;
  private HorizontalScrollView hsvPedProdGrupoImagem;
  /**
   * Vertical container inside the horizontal scroll view; the row layouts are stacked in it, so
   * the grid scrolls sideways once the rows are wider than the screen.
   */
  private LinearLayout layPedProdGrupoImagem;
  
  private View.OnClickListener handlerClick = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      // The tag is the group id set in DrawGraphics, so this listener suits only views built
      // there.
      appPedidos.pedidoSession.SetGrupo((Integer)v.getTag());
      
      // Muda o ActPed para a aba 1.
      ((ActPed)((ActPedGrupo)getParent()).getParent()).setAba(ActPed.TAB_PRODUTO);
    }
  };
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ped_grupo_imagem);
    
    layPedProdGrupoImagemPanel = (LinearLayout)findViewById(R.id.layPedProdGrupoImagemPanel);
    
    // The scroll view is created in code rather than in the layout file, and takes weight 0.95
    // inside the panel.
    hsvPedProdGrupoImagem = new HorizontalScrollView(this);
    hsvPedProdGrupoImagem.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.95F));
    layPedProdGrupoImagemPanel.addView(hsvPedProdGrupoImagem);

    layPedProdGrupoImagem = new LinearLayout(this);
    layPedProdGrupoImagem.setWeightSum(1.0F);
    layPedProdGrupoImagem.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0F));
    layPedProdGrupoImagem.setOrientation(LinearLayout.VERTICAL);
    hsvPedProdGrupoImagem.addView(layPedProdGrupoImagem);
    
    // In this class DrawGraphics is called only from onCreate, so the grid is built once per
    // activity instance.
    DrawGraphics();

    ((ActPedGrupo)getParent()).actPedGrupoImagem = this;
  }

  @Override
  protected void onDestroy()
  {
    ((ActPedGrupo)getParent()).actPedGrupoImagem = null;
    super.onDestroy();
  }
  
  private void DrawGraphics()
  {
    int i, k;
    LinearLayout col;
    ImageView img;
    TextView lbl;
    LinearLayout layoutlinha1 = null;
    LinearLayout layoutlinha2 = null;
    LinearLayout layoutlinha3 = null;
    LinearLayout layoutlinha4 = null;
    LinearLayout layoutlinha5 = null;
    LinearLayout layoutlinha6 = null;
    LinearLayout layoutlinha7 = null;
    LinearLayout.LayoutParams layParamCelula;
    LinearLayout layLinha;
    float layParamsWeight;

    // Rows come from configuration and decide how many row layouts exist; columns only set each
    // cell's width.
    int linhas = appPedidos.getConfig().imagem_linhas;
    int colunas = appPedidos.getConfig().imagem_colunas;
    
    // Consulta os grupos da carga pocket.
    appPedidos.db.getTableCargaPocketGrupo().queryCargaPocket(appPedidos.getParametros().idCargaPocket);
    ArrayList<TableCargaPocketGrupo.Fields> dataSet = appPedidos.db.getTableCargaPocketGrupo().getDataSet();

    // Incluir layout das linhas.
    layParamsWeight = (1.0F / (float)linhas) + 0.001F;
    // Up to seven row layouts are built; any row above the configured count stays null.
    if (1 <= linhas) {
      layoutlinha1 = new LinearLayout(this);
      layoutlinha1.setWeightSum(1.0F);
      layoutlinha1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, layParamsWeight));
      layoutlinha1.setOrientation(LinearLayout.HORIZONTAL);
      layPedProdGrupoImagem.addView(layoutlinha1);
    }
    
    if (2 <= linhas) {
      layoutlinha2 = new LinearLayout(this);
      layoutlinha2.setWeightSum(1.0F);
      layoutlinha2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, layParamsWeight));
      layoutlinha2.setOrientation(LinearLayout.HORIZONTAL);
      layPedProdGrupoImagem.addView(layoutlinha2);
    }
    
    if (3 <= linhas) {
      layoutlinha3 = new LinearLayout(this);
      layoutlinha3.setWeightSum(1.0F);
      layoutlinha3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, layParamsWeight));
      layoutlinha3.setOrientation(LinearLayout.HORIZONTAL);
      layPedProdGrupoImagem.addView(layoutlinha3);
    }
    
    if (4 <= linhas) {
      layoutlinha4 = new LinearLayout(this);
      layoutlinha4.setWeightSum(1.0F);
      layoutlinha4.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, layParamsWeight));
      layoutlinha4.setOrientation(LinearLayout.HORIZONTAL);
      layPedProdGrupoImagem.addView(layoutlinha4);
    }
    
    if (5 <= linhas) {
      layoutlinha5 = new LinearLayout(this);
      layoutlinha5.setWeightSum(1.0F);
      layoutlinha5.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, layParamsWeight));
      layoutlinha5.setOrientation(LinearLayout.HORIZONTAL);
      layPedProdGrupoImagem.addView(layoutlinha5);
    }
    
    if (6 <= linhas) {
      layoutlinha6 = new LinearLayout(this);
      layoutlinha6.setWeightSum(1.0F);
      layoutlinha6.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, layParamsWeight));
      layoutlinha6.setOrientation(LinearLayout.HORIZONTAL);
      layPedProdGrupoImagem.addView(layoutlinha6);
    }
    
    if (7 <= linhas) {
      layoutlinha7 = new LinearLayout(this);
      layoutlinha7.setWeightSum(1.0F);
      layoutlinha7.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, layParamsWeight));
      layoutlinha7.setOrientation(LinearLayout.HORIZONTAL);
      layPedProdGrupoImagem.addView(layoutlinha7);
    }
    
    // Cell width is the screen width divided by the column count, e.g. 480 / 4 = 120. One
    // LayoutParams object with a 1-pixel right and bottom margin is shared by every cell, leaving
    // a thin gap between tiles.
    layParamCelula = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams
        ((int)appPedidos.getDevice().telaLargura/colunas, LayoutParams.FILL_PARENT, layParamsWeight));
    layParamCelula.setMargins(0, 0, 1, 1);
    
    // Incluir layouts e campos.
    k = 0;
    for(i=0; i<dataSet.size(); i++) {
      col = new LinearLayout(this);
      col.setWeightSum(1.0F);
      col.setLayoutParams(layParamCelula);
      col.setOrientation(LinearLayout.VERTICAL);
      col.setGravity(Gravity.CENTER);
      col.setBackgroundColor(Color.parseColor("#FFFFFF"));
      
      if (k == 0)
        layoutlinha1.addView(col);
      if (k == 1)
        layoutlinha2.addView(col);
      if (k == 2)
        layoutlinha3.addView(col);
      if (k == 3)
        layoutlinha4.addView(col);
      if (k == 4)
        layoutlinha5.addView(col);
      if (k == 5)
        layoutlinha6.addView(col);
      if (k == 6)
        layoutlinha7.addView(col);

      img = new ImageView(this);
      img.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0.9F));
      img.setOnClickListener(handlerClick);
      img.setTag(dataSet.get(i).id_grupocargapocket);
      // A group with no stored image bytes gets an empty ImageView but still keeps its caption and
      // click handler.
      if (dataSet.get(i).imagem_size > 0)
        img.setImageBitmap(BitmapFactory.decodeByteArray(dataSet.get(i).imagem, 0, dataSet.get(i).imagem_size));

      col.addView(img);
      
      lbl = new TextView(this);
      lbl.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.1F));
      // The caption is the group description passed through Funcoes.PadTruncLeft with width 10.
      lbl.setText(Funcoes.PadTruncLeft(dataSet.get(i).descricao, 10));
      lbl.setTextColor(Color.parseColor("#000000"));
      lbl.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
      lbl.setOnClickListener(handlerClick);
      lbl.setTag(dataSet.get(i).id_grupocargapocket);

      col.addView(lbl);
      
      k++;
      if (k >= linhas)
        k = 0;
    }
    
    // Rodapé.
    layLinha = new LinearLayout(this);
    // A final row with weight 0.05 is added below the grid rows as the footer.
    layLinha.setWeightSum(1.0F);
    layLinha.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.05F));
    layLinha.setOrientation(LinearLayout.HORIZONTAL);
    layPedProdGrupoImagem.addView(layLinha);
    
  }

}
