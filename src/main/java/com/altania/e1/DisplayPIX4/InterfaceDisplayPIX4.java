/*
 * Declares the display operations. Each returns 0 on success or -1 on failure, except the firmware
 * query, which returns the version number.
 */
package com.altania.e1.DisplayPIX4;

interface InterfaceDisplayPIX4{

    int IAbreConexaoDisplay();
    int IInicializaDisplay();
    int IReinicializaDisplay();
    int IDesconectarDisplay();
    int IObtemVersaoFirmware();
    int IApresentaQRCode(String texto, int tamanho, int posicaoX, int posicaoY);
    int IApresentaTextoColorido(String sData, int id, int textSize, int posH, int posV,  String color);
    int ICarregaImagemDisplay(String id, String path, int width, int height);
    int IApresentaImagem(String idImagem, int eixoX, int eixoY, int tipoApresentacao);
    int IDefineEstiloPadrãoDisplay(int estilo);
    int IAlteraEstilo(int estilo);
}
