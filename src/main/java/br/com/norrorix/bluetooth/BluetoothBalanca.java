/*
 * Talks to a paired Bluetooth scale over an RFCOMM serial socket and turns its replies into
 * weight, price and total readings. getList builds "name, address" strings from the bonded
 * devices, headed by the devNone placeholder; connect takes one of those strings, opens the
 * socket, keeps its streams and sets isValid only on success. get then polls: it may send a price
 * frame, always sends ENQ, waits, reads one reply and parses it by length as a Filizola or Toledo
 * frame. casasDecimais decides how the weight digits split into whole and fractional parts.
 */
package br.com.norrorix.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BluetoothBalanca {
   /**
    * The standard Serial Port Profile UUID.
    */
   private static final UUID UUID_RFCOMM_GENERIC = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
   private BluetoothDevice device= null;
   private BluetoothSocket socket= null;
   private BluetoothBalancaRetorno retorno= null;
   private OutputStream out= null;
   private InputStream in= null;
   /**
    * Digits after the point in the weight field; get parses only 2 or 3, and any other value
    * leaves the weight unset.
    */
   private int casasDecimais= 2;

   private boolean isValid= false;
   /**
    * When true and preco is above zero, get sends the price to the scale before each ENQ.
    */
   public boolean balanca_enviar_preco = false;
   public double preco = 0d;

   /**
    * Always the first entry of getList; connect returns false for it without opening anything.
    */
   public static final String devNone = "-- NENHUM --";

   public BluetoothBalanca(){

   }


   public List<String> getList(){
      List<String> list= new ArrayList<>();
      list.add(devNone);
      BluetoothAdapter bluetoothAdapter= BluetoothAdapter.getDefaultAdapter();
      if(bluetoothAdapter != null){
         Set<BluetoothDevice> pairedDevices= bluetoothAdapter.getBondedDevices();
         if(pairedDevices != null && pairedDevices.size() > 0){
            for(BluetoothDevice device : pairedDevices)
               list.add(device.getName() + ", " + device.getAddress());
         }
      }


      return list;
   }

   /**
    * Returns true only after a bonded device whose name and address match case-insensitively has
    * connected; the string must contain a comma, or dev[1] throws.
    */
   public Boolean connect(String device){
      isValid = false;
      if(device.equals(devNone))
         return false;

      Set<BluetoothDevice> pairedDevices= BluetoothAdapter.getDefaultAdapter().getBondedDevices();
      this.device= null;
      // Uma conexão anterior ainda aberta (troca de balança) é fechada antes de descartá-la
      if(this.socket != null){
         try{
            this.socket.close();
         }
         catch(IOException e){
            e.printStackTrace();
         }
      }
      this.socket= null;

      String[] dev = device.split(",");
      String dev_nome = dev[0].trim().toLowerCase();
      String dev_address = dev[1].trim().toLowerCase();

      for(BluetoothDevice d : pairedDevices){
         // String.valueOf turns a null device name into "null" instead of throwing.
         if(d.getAddress().toLowerCase().equals(dev_address) && String.valueOf(d.getName()).toLowerCase().equals(dev_nome)){
            if(this.socket != null){
               try{
                  this.socket.close();
               }
               catch(IOException e){
                  e.printStackTrace();
               }
            }
            this.device= d;
            try{
               this.socket= this.device.createRfcommSocketToServiceRecord(UUID_RFCOMM_GENERIC);
               // Blocks until connected; an IOException is printed and the loop goes on to any
               // further matching device.
               this.socket.connect();
               out= this.socket.getOutputStream();
               in= this.socket.getInputStream();
               isValid = true;
               return true;
            }
            catch(IOException e){
               e.printStackTrace();
            }
         }
      }
      // O socket do último aparelho cuja conexão falhou não fica aberto
      if(this.socket != null){
         try{
            this.socket.close();
         }
         catch(IOException e){
            e.printStackTrace();
         }
      }
      return false;
   }

   /**
    * Returns null when not connected, when no bytes arrived, or when the length or frame markers
    * don't match. An IOException also gives null.
    */
   public BluetoothBalancaRetorno get(){
      if (!isValid) {
         return null;
      }

      try{

         if (balanca_enviar_preco && preco > 0.0) {
            // Example: 12.5 formats as "0012.50" and becomes "001250". Both separators are removed
            // because the default locale may use a comma. The digits are framed by STX 0x02 and
            // ETX 0x03.
            String s = String.format("%07.2f",preco);
            s = s.replace(",", "");
            s = s.replace(".", "");
            byte[] byte_preco = new byte[]{
                    (byte) 0x02,
                    (byte) s.charAt(0),
                    (byte) s.charAt(1),
                    (byte) s.charAt(2),
                    (byte) s.charAt(3),
                    (byte) s.charAt(4),
                    (byte) s.charAt(5),
                    (byte) 0x03};
            out.write(byte_preco);
            out.flush();

            try{
               // Gives the scale time to take the price before the ENQ.
               Thread.sleep(100);
            }
            catch(InterruptedException e){
               e.printStackTrace();
            }
         }

         // enviar ENQ para a balanca
         byte[] enq= new byte[]{(byte) 0x05,};
         out.write(enq);
         out.flush();

         try{
            Thread.sleep(100);
         }
         catch(InterruptedException e){
            e.printStackTrace();
         }

         byte[] buffer= new byte[32];
         // Only what arrived within the 100 ms wait is read, up to 32 bytes in one call.
         if(in.available() > 0){
            int read= in.read(buffer, 0, buffer.length);
            if(read > 0){
               // Filizola frame of 22 bytes: STX, spaces at 1, 7 and 14, ETX at 21; weight in
               // bytes 2 to 6, price in 9 to 13, total in 15 to 20.
               if(read == 22){
                  // e protocolo filizola
                  if(!(buffer[0] == 2 && buffer[1] == 0x20 && buffer[7] == 0x20 && buffer[14] == 0x20 && buffer[21] == 3))
                     return null;
                  retorno= new BluetoothBalancaRetorno();
                  retorno.setFabricante(BluetoothBalancaFabricante.filizola);
                  if(getCasasDecimais() == 2)
                     retorno.setPeso(partOfArrayToDouble(buffer, 2, 3, 2));
                  else if(getCasasDecimais() == 3)
                     retorno.setPeso(partOfArrayToDouble(buffer, 2, 2, 3));
                  retorno.setPreco(partOfArrayToDouble(buffer, 9, 3, 2));
                  retorno.setTotal(partOfArrayToDouble(buffer, 15, 4, 2));
                  return retorno;
               }
               else if(read == 7 || read == 14){
                  // e protocolo toledo
                  if(!(buffer[0] == 2 && buffer[read - 1] == 3))
                     return null;
                  retorno= new BluetoothBalancaRetorno();
                  retorno.setFabricante(BluetoothBalancaFabricante.toledo);
                  if(getCasasDecimais() == 2)
                     retorno.setPeso(partOfArrayToDouble(buffer, 1, 3, 2));
                  else if(getCasasDecimais() == 3)
                     retorno.setPeso(partOfArrayToDouble(buffer, 1, 2, 3));
                  retorno.setPreco(0d);
                  retorno.setTotal(0d);
                  return retorno;
               }
            }
         }
      }
      catch(IOException e){
         e.printStackTrace();
      }
      return null;
   }

   /**
    * Joins dez ASCII digits, a point and cen digits, then parses them; for example bytes "01250"
    * with dez 3 and cen 2 give "012.50", which is 12.5.
    */
   private double partOfArrayToDouble(byte[] buffer, int offset, int dez, int cen){
      String s= new String(buffer, offset, dez);
      s= s + '.' + new String(buffer, offset + dez, cen);
      return Double.parseDouble(s);
   }

   private int getCasasDecimais() {
      return casasDecimais;
   }

   public void setCasasDecimais(int casasDecimais) {
      this.casasDecimais = casasDecimais;
   }
}
