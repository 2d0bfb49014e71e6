package com.altania.e1.DisplayPIX4;

import android.app.Activity;
import android.content.Context;

/**
 * Static entry point. Every static method goes through pix4, so PIX4 must be constructed or
 * setActivity called first, otherwise they throw NullPointerException.
 */
public class PIX4 {



    /**
     * Replaced on every construction. All instances share the library state held statically by
     * ImplementacaoDisplayPIX4.
     */
    private static ImplementacaoDisplayPIX4 pix4;
    private static Context tcontext;



    /**
     * Método construtor inicializa o objeto da biblioteca de controle do PIX4
     *
     *
     */

    public PIX4(Context context){
        // Once an activity has been set, it is used instead of the context passed in.
        if(tcontext != null){
            pix4 = new ImplementacaoDisplayPIX4(tcontext);

        }else{
            pix4 = new ImplementacaoDisplayPIX4(context);
        }
    }

    /**
     * Método SetActivity inicializa "contexto"
     *
     * @param activity
     *
     */

    public static void setActivity(Activity  activity){
        // Stored before construction so the constructor picks the activity over its own argument.
        tcontext = activity;
        new PIX4(activity);
    }




    /**
     * Método AbreConexaoDisplay para abrir a porta de comunicação.
     *
     *
     * RETORNA [0] SUCESSO
     * RETORNA [-1] ERRO/OPERAÇÃO NÃO REALIZADA
     */

    public static int AbreConexaoDisplay(){
        // Blocks until the connection attempt finishes.
        return pix4.IAbreConexaoDisplay();
    }

    /**
     * Método InicializaDisplay para Inicializar display, botões. Posteriormente deve ser inserido o conteúdo
     * do display
     *
     *
     * RETORNA [0] SUCESSO
     * RETORNA [-1] ERRO/OPERAÇÃO NÃO REALIZADA
     */


    public static int InicializaDisplay() {
        // Call after AbreConexaoDisplay; without a connection it returns -1.
        return pix4.IInicializaDisplay();
    }

    /**
     * Método ReinicializaDisplay para reinicializar o display, seu software será recarregado .
     *
     *
     * RETORNA [0] SUCESSO
     * RETORNA [-1] ERRO/OPERAÇÃO NÃO REALIZADA
     */
    public static int ReinicializaDisplay() {
        return pix4.IReinicializaDisplay();
    }

    /**
     * Método DesconectarDisplay para desconectar o display fechando a porta de comunicação utilizada
     * para comunicação com o smart.
     *
     *
     * RETORNA [0] SUCESSO
     * RETORNA [-1] ERRO/OPERAÇÃO NÃO REALIZADA
     */
    public static int DesconectarDisplay(){
       return pix4.IDesconectarDisplay();
    }

    /**
* Método ObtemVersaoFirmware para verificar que versão do firmware do display se encontra instalada
*.
* RETORNA A VERSÃO DO FIRMWARE
* RETORNA [-1] ERRO/OPERAÇÃO NÃO REALIZADA
*/

    public static int ObtemVersaoFirmware(){
        // Returns the device's version value, or -1.
        return pix4.IObtemVersaoFirmware();
    }


    /**
     * Método ApresentarQrcode para apresentar um QRCode no display
     * Pontox e pontoy para o posicionamento do QRCode.
     *
     * RETORNA [0] SUCESSO
     * RETORNA [-1] ERRO/OPERAÇÃO NÃO REALIZADA
     *
     */
    public static int ApresentaQrCode(String texto, int tamanho, int posicaoX, int posicaoY) {
        return pix4.IApresentaQRCode(texto, tamanho, posicaoX, posicaoY);
    }

    /**
     * Método para ApresentarTexoColorido no display do PIX4
     *
     *
     * RETORNA [0] SUCESSO
     * RETORNA [-1] ERRO/OPERAÇÃO NÃO REALIZADA
     *
     */

    public static int ApresentaTextoColorido(String val,int id, int textSize, int pontox, int pontoy, String color){
        return pix4.IApresentaTextoColorido(val, id, textSize, pontox, pontoy, color);
    }


    /**
     * Método CarregaImagemDisplay para carregar uma imagem no display
     *
     * RETORNA [0] SUCESSO
     * RETORNA [-1] ERRO/OPERAÇÃO NÃO REALIZADA
     *
     */
    public static int CarregaImagemDisplay(String id, String caminho, int tamanhox, int tamanhoy){

       // Returns before the upload ends, so the value does not report this upload's outcome.
       return pix4.ICarregaImagemDisplay(id, caminho, tamanhox, tamanhoy);
    }

    /**
     * Método ApresentaImagem para apresentar uma foto no display.
     *
     * RETORNA [0] SUCESSO
     * RETORNA [-1] ERRO/OPERAÇÃO NÃO REALIZADA
     *
     */
    public static int ApresentaImagem(String idImagem, int eixoX, int eixoY, int tipoApresentacao){
        return pix4.IApresentaImagem(idImagem, eixoX, eixoY, tipoApresentacao);
    }


    /**
     * Método DefineEstiloPadrao define o estilo padrao a ser alterado de forma definitva no display
     *
     * RETORNA [0] SUCESSO
     * RETORNA [-1] ERRO/OPERAÇÃO NÃO REALIZADA
     *
     */
    public static int DefineEstiloPadrao(int estilo){
        return pix4.IDefineEstiloPadrãoDisplay(estilo);
    }


    /**
     * Método AlteraEstilo altera o estilo do display
     * Envie o estilo desejado."
     *
     * RETORNA [0] SUCESSO
     * RETORNA [-1] ERRO/OPERAÇÃO NÃO REALIZADA
     *
     */
    public static int AlteraEstilo(int estilo){
        return pix4.IAlteraEstilo(estilo);
    }



}
