/*
 * Reads a weight from a serial scale through the BalancaE1 library and can first send a product
 * price to the scale display. The constructor decides once whether the device is supported, and
 * LerPeso refuses to run when it is not. Each LerPeso call opens the serial port with the public
 * serial_* settings. It then writes the price frame if enabled, sends the weight request, closes
 * the port and parses the reply according to modelo and casas_decimais. Weights and errors share
 * one double return value, with errors given as the negative BALANCA_* codes.
 */
package br.com.norrorix.genericos.mbAltaniaMiniPDV;

import com.altania.e1.Balanca.BalancaE1;
import com.altania.e1.Impressora.Android;

import java.nio.charset.StandardCharsets;

public class MbAltaniaMiniPdvBalanca
{
    public enum Modelo
    {
        bmFilizola,
        bmToleto
    }

    /**
     * Set only by the constructor; when false, every LerPeso call returns BALANCA_NOT_SUPPORTED.
     */
    private boolean isSuported = false;

    // Resultados de erro
    public static final int BALANCA_NOT_SUPPORTED = -900;
    public static final int BALANCA_SERIAL_OPEN_FAIL = -901;
    public static final int BALANCA_INVALID_RX = -902;
    public static final int BALANCA_INVALID_WEIGTH = -903;

    // Configuracoes
    public int serial_baud_rate = 9600;
    public int serial_data_bits = 8;
    public char serial_parity = 'N';
    public int serial_stop_bits = 1;

    public int casas_decimais = 2;            // Define a quantidade de casas decimais

    // Informacoes da balanca
    public double peso = 0;
    public Modelo modelo = Modelo.bmFilizola;

    // Manda o preco do produto para a balanca mostrar
    public boolean balanca_enviar_preco = false;
    public double preco = 0;

    public MbAltaniaMiniPdvBalanca()
    {
        isSuported = false;
        serial_baud_rate = 9600;
        serial_data_bits = 8;
        serial_parity = 'N';
        serial_stop_bits = 1;
        // Overrides the field initializer's 2, so weights are parsed with three decimals unless a
        // caller changes casas_decimais after construction.
        casas_decimais = 3;
        peso = 0;

        // Apenas dispositivos com numero de serie e modelo MiniPDV M8/M10 sao suportados
        if (Android.GetNumeroSerie().length() == 0)  return;

        if (Android.GetModeloDispositivo().trim().equals("MiniPDV M8") ||
            Android.GetModeloDispositivo().trim().equals("MiniPDV M10"))
        {
            isSuported = true;
        }
    }

    public boolean isSuported(){
        return isSuported;
    }

    /**
     * Returns the weight, a negative BALANCA_* code, or 0 when the reply digits do not parse; a
     * parsed weight is also stored in peso.
     */
    public double LerPeso()
    {
        // Sai fora se o dispositivo nao for valido
        if (!isSuported) return BALANCA_NOT_SUPPORTED;

        byte[] BufferTx = new byte[100];
        byte[] BufferRx = new byte[100];

        // Configura os parametros necessarios basicos
        BalancaE1.ConfigurarModeloBalanca(0);
        BalancaE1.ConfigurarProtocoloComunicacao(1);

        // Abre a serial
        if (BalancaE1.AbrirSerial(serial_baud_rate,serial_data_bits,serial_parity,serial_stop_bits) != 0)
            return BALANCA_SERIAL_OPEN_FAIL;

        // Manda o preco do produto para a balanca mostrar
        if (balanca_enviar_preco)
        {
            if (preco > 0)
            {
                // With the comma or dot separator removed, 12.5 formats as "0012.50" and becomes
                // "001250", the six digits framed below.
                String precostr = String.format("%07.2f", preco);
                precostr = precostr.replace(",", "");
                precostr = precostr.replace(".", "");

                BufferTx[0] = 0x02;                     // STX
                BufferTx[1] = (byte) precostr.charAt(0);
                BufferTx[2] = (byte) precostr.charAt(1);
                BufferTx[3] = (byte) precostr.charAt(2);
                BufferTx[4] = (byte) precostr.charAt(3);
                BufferTx[5] = (byte) precostr.charAt(4);
                BufferTx[6] = (byte) precostr.charAt(5);
                BufferTx[7] = 0x03;                     // ETX
                BalancaE1.DirectIO(BufferTx, 8, BufferRx, 100, false);

                // Waits 250 ms after the price frame before the weight request is sent on the same
                // open port.
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        BufferTx[0] = 0x05;                // Dados para leitura do peso
        int valor = 0;
        // The DirectIO return value is taken as the reply length checked below; the port is closed
        // before any later return.
        valor = BalancaE1.DirectIO(BufferTx, 1, BufferRx, 100, false);

        // Fecha a serial
        BalancaE1.Fechar();

        // Erro na qual o tamanho da string deve conter no minimo 7
        if (valor < 7) return BALANCA_INVALID_RX;

        String s = new String(BufferRx, StandardCharsets.UTF_8);
        // Pre-set so that, if parsing throws, peso keeps BALANCA_INVALID_WEIGTH while the method
        // itself returns 0.
        peso = BALANCA_INVALID_WEIGTH;
        try
        {
            switch (modelo)
            {
                // Filizola skips two leading bytes: with three decimals, bytes 2-3 are the integer
                // part and 4-6 the fraction, so "01234" at indexes 2..6 gives 1.234; with two
                // decimals, "012" and "34" give 12.34.
                case bmFilizola:
                    if (casas_decimais == 2) {
                        peso = Double.parseDouble(s.substring(2, 5)+"."+s.substring(5, 7));
                    } else {
                        peso = Double.parseDouble(s.substring(2, 4)+"."+s.substring(4, 7));
                    }
                    break;
                // bmToleto skips one byte and reads indexes 1..5: "01234" there gives 1.234 with
                // three decimals or 12.34 with two.
                case bmToleto:
                    if (casas_decimais == 2) {
                        peso = Double.parseDouble(s.substring(1, 4)+"."+s.substring(4, 6));
                    } else {
                        peso = Double.parseDouble(s.substring(1, 3)+"."+s.substring(3, 6));
                    }
                    break;
                default:
                    break;
            }
            return peso;
        } catch (NumberFormatException nfe) {
            System.out.println("Input String cannot be parsed to Double." + s);
            return 0;
        }
    }
}
