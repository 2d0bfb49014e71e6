/*
 * Adapts the Dsp280API display library to this package's int-returning interface. Each operation
 * logs its name, presets the shared static result to -1, checks that the library object exists and
 * is connected, and checks numeric arguments against fixed ranges. It then turns the library's
 * boolean or zero-status answer into 0 for success or -1 otherwise. Connecting and image upload
 * run on a worker thread that the caller joins, so both calls still block until done. The library
 * objects and context are static, so every instance shares one device session, which must be
 * opened by a connect call first.
 */
package com.altania.e1.DisplayPIX4;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.pavolibrary.commands.DeviceAPI;
import com.pavolibrary.commands.Dsp280API;

import java.io.File;


/**
 * Package-private implementation; outside callers reach it through the static facade in PIX4.
 */
class ImplementacaoDisplayPIX4 implements  InterfaceDisplayPIX4{

    //CONSTANTES
    private static  final  String TAG = "PIX4_Biblioteca_ANDROID";
    /**
     * Shared by all instances and created once by the first constructor call; every operation goes
     * through it.
     */
    private static Dsp280API mDsp;
    private static DeviceAPI mDeviceAPI;
    /**
     * Connection parameters passed unchanged to connect: port name, baud rate and flag.
     */
    private String serialPort = "USB";
    private static Context lcontext;
    private int serialBaudrate = 19200;
    private int serialFlag = 0;
    /**
     * Holds the upload task built by the most recent ICarregaImagemDisplay call.
     */
    private Runnable runnable;
    /**
     * Single result slot for every instance, written by both callers and worker threads. Each
     * method resets it to -1 first, so any path that never assigns it reports failure.
     */
    static int retorno;
    public ImplementacaoDisplayPIX4(Context context){


        // Library objects are created only while no context is stored. Later constructions keep
        // the first objects and context and ignore their argument.
        if(lcontext == null){
            mDsp = new Dsp280API(context);     //OBJETO DA BIBLIOTECA DO PAVOLIBRARY
            mDeviceAPI = new DeviceAPI(context);//OBJETO DA BIBLIOTECA DO PAVOLIBRARY
            lcontext = context;
        }



    }




    @Override
    public int IAbreConexaoDisplay() {
        Log.i(TAG, "AbreConexãoDisplay") ;
        // Preset so that an exception before or during the worker thread leaves -1 as the answer.
        retorno = -1;
        try {
            //objeto pix4 nao nulo
            if(mDsp != null){
                // Closes any earlier session before reconnecting, so repeated calls start from a
                // fresh connection; the disconnect status is not checked.
                mDsp.disconnect();
            }


            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    //conectar ao display
                    if(mDsp.connect(serialPort, serialBaudrate, serialFlag) == 0){
                        Log.i(TAG, "Conexão com PIX4 realizada com sucesso");
                        retorno = 0;
                    }else{
                        Log.e(TAG, "Nao foi possivel realizar conexão com PIX4");
                        retorno =  -1;
                    }
                }
            });
            t.start();      // spawn thread
            // join blocks the caller until the connect attempt ends, so the retorno returned below
            // is the thread's result. An InterruptedException from join reaches the catch and
            // yields -1.
            t.join();
        }catch (Exception e){
            Log.e(TAG, "Erro operação Abre conexão PIX4 " + e.getMessage());
            retorno = -1;
        }

        return retorno;
    }

    @Override
    public int IInicializaDisplay() {
        Log.i(TAG, "InicializaDisplay") ;
        retorno = -1;
        //objeto pix4 nao nulo
        try {
            // When the library object is missing or not connected, no branch assigns retorno, so
            // the preset -1 is returned.
            if(mDsp != null && mDsp.isConnect()) {
                if(mDsp.DSP_Init()){
                    Log.i(TAG, "Display Inicializado com sucesso");
                    retorno = 0;
                }else{
                    Log.e(TAG, "Erro na inicialização do display");
                    retorno =  -1;
                }
            }
        }catch (Exception e){
            Log.e(TAG, "Erro ao inicializar Display, objeto nulo ou aparelho desconectado "+e.getMessage());
            retorno =  -1;
        }
        return retorno;
    }

    @Override
    public int IReinicializaDisplay() {

        Log.i(TAG, "ReinicializaDisplay") ;
        retorno = -1;
        //objeto pix4 nao nulo
        try {
            if( mDsp != null && mDsp.isConnect()) {
                // Same guard as initialisation: a restart is only attempted on a connected
                // display, and its boolean result maps to 0 or -1.
                if(mDsp.DSP_Restart()){
                    Log.i(TAG, "Display PIX4 Reiniciado com Sucesso");
                    retorno = 0;
                }else{
                    Log.e(TAG, "Erro na reinicialização do Display");
                    retorno =  -1;
                }
            }
        }catch (Exception e){
            Log.e(TAG, "Não foi possivel concluir a Reinicialização, objeto nulo ou display desconectado "+e.getMessage());
            retorno =  -1;
        }
        return retorno;
    }

    @Override
    public int IDesconectarDisplay() {

        Log.i(TAG, "DesconectarDisplay") ;
        retorno = -1; //inicializa fora do escopo
        //objeto pix4 nao nulo
        try {
            if( mDsp != null){
                // Only a zero status from disconnect counts as success; no connection check is
                // made first.
                if(mDsp.disconnect() == 0 ){
                    Log.i(TAG, "Display PIX4 Desconectado com Sucesso");
                    retorno = 0;
                }else{
                    Log.e(TAG, "Não foi possível desconectar ou equipamento ja se encontra desconectado");
                    retorno =  -1;
                }
            }
        }catch (Exception e){
            Log.e(TAG, "Não foi possível desconectar ou equipamento ja se encontra desconectado "+e.getMessage());
            retorno =  -1;
        }
        return retorno;
    }

    @Override
    public int IObtemVersaoFirmware() {

        Log.i(TAG, "ObtemVersaoFirmware") ;
        retorno = -1;
        try {
            if( mDsp != null && mDsp.isConnect()){
                // The library's version number is returned as is, so a successful call yields that
                // number rather than 0.
                retorno = mDsp.DSP_GetFirmwareVersion_LCD();
                Log.i(TAG, "Versão de firmware atual "+retorno);
            }else{
                retorno = -1;
                Log.e(TAG, "Não foi possível Obter a versão do firmware do PIX4");
            }
        }catch (Exception e){
            Log.e(TAG, "Não foi possível Obter a versão do firmware do PIX4 "+e.getMessage());
            retorno =  -1;
        }
        return retorno;
    }

    @Override
    public int IApresentaQRCode(String texto, int tamanho, int posicaoX, int posicaoY) {
        Log.i(TAG, "ApresentaQrCode") ;
        retorno = -1;
        try {
            if( mDsp != null && mDsp.isConnect()){
                // Sizes outside 15..255 return -1 without contacting the display. For example, 10
                // fails here while 15 and 255 pass.
                if(tamanho >= 15 && tamanho <= 255){
                    if(mDsp.DSP_ShowQrCode(texto , tamanho, posicaoX, posicaoY)){
                        Log.i(TAG, "QRcode gerado com sucesso");
                        retorno = 0;
                    }else{
                        Log.e(TAG, "Erro na apresentação do QrCode");
                        retorno =  -1;
                    }
                }else{
                    Log.e(TAG, "Tamanho qrCode fora do especificado");
                    return -1;
                }
            }
        }catch (Exception e){
            Log.e(TAG, "Falha ao apresentar QRCode, instancia do obejto nulo ou aparelho desconectado "+ e.getMessage());
            retorno =  -1;
        }
        return retorno;
    }
    @Override
    public int IApresentaTextoColorido(String sData, int id, int textSize, int posH, int posV, String color) {
        Log.i(TAG, "ApresentaTextoColorido");
        retorno = -1;
        try {

            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and
            // the catch turns that into -1; forms like "#RRGGBB" or "red" are accepted. After the
            // colour, text size must lie in 8..72 and then id in 1..20, checked in that order.
            if(mDsp != null && mDsp.isConnect()){

                //validaçao de cor
                int iCor = Color.parseColor(color);

                //validação do tamanho do texto
                if(textSize >= 8  && textSize <= 72){

                    //idTexto
                    if(id >= 1 && id <= 20){

                        // The colour goes to the library as a packed ARGB int; for example
                        // "#FF0000" becomes 0xFFFF0000.
                        if(mDsp.DSP_ShowColorText (sData, id, textSize, posH, posV, iCor)){
                            retorno = 0;
                        }else{
                            Log.e(TAG, "Falha ao Apresentar Texto Colorido");
                            retorno = -1;
                        }

                    }else{
                        Log.e(TAG, "Parâmetro IdTexto fora do especificado");
                        return -1;
                    }

                }else{
                    Log.e(TAG, "Tamanho do texto fora do especificado");
                    return -1;
                }

            }
        }catch (Exception ex){
            Log.e(TAG, "Não foi possível realizar a operação "+ ex.getMessage());
            return -1;
        }
        return retorno;
    }

    @Override
    public int ICarregaImagemDisplay(final String id, String path, int width, int height) {
        Log.i(TAG, "CarregaImagemDisplay");
        retorno = -1;
        // The path is wrapped in a File for logging and for the upload call; a missing file is
        // only logged, not rejected here.
        final File file = new File(path);
        Log.i(TAG, "Parâmetros : GETPATH(" + file.getPath() +")");
        Log.i(TAG, "Parâmetros : EXISTE A IMAGEM ?(" + file.exists()+")");
        try {
            // o carregamento roda em outra thread; o retorno aguarda o resultado
            runnable = new Runnable() {
                public void run() {
                    // Re-initialises the display before every upload; its boolean result is not
                    // checked.
                    mDsp.DSP_Init();
                        //Verificar essa forma de trasferência
                        if(mDsp.DSP_UploadPicture(id,file.getPath() ,width, height) == 0){
                            Log.i(TAG, "Imagem carregada com sucesso");
                            retorno = 0;
                        }else{
                            Log.e(TAG, "Falha no carregamento da imagem");
                            retorno = -1;
                        }
                }
            };
            Thread thread = new Thread(runnable);
            thread.start();
            // Waits for the upload thread so the value returned below is the one the thread wrote.
            thread.join();
        }                   catch (Exception e){
            Log.e(TAG, "Falha no carregamento da imagem " + e.getMessage());
            retorno =  -1;
        }
        return retorno;
    }


    @Override
    public int IApresentaImagem(String idImagem, int eixoX, int eixoY, int tipoApresentacao) {
        Log.i(TAG, "ApresentaImagem");
        // The display mode is checked before the connection: only 0 or 1 pass, so 2 returns -1
        // even with no device attached.
        retorno = -1;

        //tipoApresentacao(0) ou (1)?
        if (tipoApresentacao < 0 || tipoApresentacao > 1) {
            Log.e(TAG, "Parâmetro tipo fora do especificado " + tipoApresentacao);
            return -1;
        }else{


            try {
                if(mDsp != null && mDsp.isConnect()){
                    if(mDsp.DSP_ShowPicture(idImagem, eixoX, eixoY, tipoApresentacao)){
                        retorno = 0;
                    }else{
                        Log.e(TAG, "Falha na apresentação da imagem ");
                        return -1;
                    }
                }
            }catch (Exception ex){
                Log.e(TAG, "Nao foi possivel apresentar imagem "+ex.getMessage());
                return -1;
            }

        }

        return retorno;
    }

    @Override
    public int IDefineEstiloPadrãoDisplay(int estilo) {
        Log.i(TAG, "DefineEstiloPadrãoDisplay");
        retorno = -1;
        try {
            if(mDsp != null && mDsp.isConnect()){

                //Estilo display
                if(estilo >= 1 && estilo <= 5){

                    // The result of DSP_SetDefaultStyle is not read, so any connected call with a
                    // style in 1..5 returns 0.
                    mDsp.DSP_SetDefaultStyle(estilo);
                    retorno = 0;
                    //altera o estilo do display de forma permanente
                }else{
                    Log.e(TAG, "Parâmetro Stilo fora do especificado");
                    retorno = -1;
                    return  -1;
                }

            }

        }catch (Exception ex){
            Log.e(TAG, "Não foi possível realizar a Operação "+ex.getMessage());
            retorno = -1;
        }
        return retorno;
    }

    @Override
    public int IAlteraEstilo(int estilo) {
        Log.i(TAG, "AlteraEstilo");
        retorno = -1;
        try {
            if(  mDsp != null && mDsp.isConnect()){

                //Estilo display
                if(estilo >= 1 && estilo <= 5){

                    // Accepts the same style range 1..5 as the default-style call; here the switch
                    // result decides between 0 and -1.
                    if(mDsp.DSP_SwitchStyle(estilo)){
                        Log.i(TAG, "Estilo display alterado com sucesso");
                        retorno = 0;
                    }else{
                        Log.e(TAG, "Erro na alteração do estilo");
                        retorno = -1;
                    }

                }else{
                    Log.e(TAG, "Parâmetro estilo fora do especificado");
                    return -1;
                }

            }

        }catch (Exception ex){
            Log.e(TAG, "Erro na alteração do estilo, objeto nulo ou aparelo desconectado "+ex.getMessage());
            return -1;
        }
        return retorno;
    }
}
