/*
 * Static helpers used across the app: number and string formatting for fixed-width text, text
 * measurement against the screen, CPF and CNPJ check-digit validation, file hashing, copying and
 * deletion, and device control through system services or shell commands. No state is shared
 * between calls except the two constant weight tables that calcularDigito reads. Several helpers
 * build on others: FormatarQuantidade chooses between FormatDoubleQtd and PadRight, and the width
 * and height helpers measure text through GetTextArea. The shell-based methods block the calling
 * thread until the command exits.
 */
package br.com.norrorix.genericos;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Funcoes {
	public static double StrToDouble(String str){
		// Commas become dots before parsing, so "3,5" and " 3.5 " both give 3.5; an empty or
		// non-numeric string throws NumberFormatException.
		return Double.parseDouble(str.trim().replace(',', '.'));
	}

	public static String DoubleToStr(double val){
		// %.6f follows the default locale, so the separator may be a comma; StrToDouble accepts
		// that comma, so the pair round-trips to six decimals.
		return String.format("%.6f", val);
	}

	public static boolean StrToBoolean(String str){
		boolean result = false;
		// Only the exact string "1" counts as true; "true", "S" or " 1" all give false.
		if (str.equals("1")){
			result = true;
		}
		return result;
	}

	//converter array de caracteres para bytes
	public static byte[] charToByteArray(char[] chars) throws IOException
	{
	    // Encodes with the platform default charset.
	    return new String(chars).getBytes();
	}

	public static float ValueDIP(Context context, float value)
	{
		Resources r = context.getResources();
		// Converts density-independent units to pixels, e.g. 10 at a density of 2.0 gives 20.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, r.getDisplayMetrics());
	}

	public static float ValueSP(Context context, float value)
	{
		Resources r = context.getResources();
		// Same as ValueDIP but in sp units, so the user's font scale is also applied.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, r.getDisplayMetrics());
	}

	public static String FormatDouble(double val, int size){
		String result = "";
		// DecimalFormat uses the default locale and half-even rounding, so 3.5 gives "3.50" or
		// "3,50"; padding adds spaces on the left up to size and never truncates.
		DecimalFormat twoPlaces = new DecimalFormat("#0.00");
		result = twoPlaces.format(val);
		while (result.length() < size){
			result = " " + result;
		}
		return result;
	}

	public static String FormatDoubleQtd(double val, int size){
		String result = "";
		// Three decimals for quantities, e.g. 2.5 with size 7 gives "  2.500" in a dot locale.
		DecimalFormat threePlaces = new DecimalFormat("#0.000");
		result = threePlaces.format(val);

		while (result.length() < size){
			result = " " + result;
		}
		return result;
	}

	public static String StrZero(int val, int size){
		String result = "";
		result = Integer.toString(val);
		// Left zero-fill, e.g. StrZero(42, 5) gives "00042"; longer numbers are returned whole,
		// and a negative value keeps its sign after the zeros ("00-5").
		while (result.length() < size){
			result = "0" + result;
		}
		return result;
	}

	public static String BooToStr(boolean val){
		if (val)
			return "S";
		else
			return "N";
	}

	public static Rect GetTextArea(Typeface MyFont, float FontSize, String text){
		Paint myPaint = new Paint();
		Rect MyRect = new Rect();
		myPaint.setTypeface(MyFont);
		myPaint.setTextSize(FontSize);
		// getTextBounds measures the drawn glyph box, not the advance width, so results can differ
		// slightly from the space the text really takes.
		myPaint.getTextBounds(text, 0, text.length(), MyRect);
		return MyRect;
	}

	public static int GetMaxTextScreenWidth(Activity activity, Typeface MyFont, float FontSize){
		String s = "";
		int screenwidth = 0;
		int result = 0;

		Display display = activity.getWindowManager().getDefaultDisplay();
		screenwidth = display.getWidth();
        // Grows a run of "A" one character at a time until its measured width reaches the screen
        // width; with 20-pixel glyphs on a 100-pixel screen it stops at 5. A width of zero or less
        // skips the loop and returns 0.
        while (result < screenwidth)
        {
        	s += "A";
        	result = GetTextArea(MyFont, FontSize, s).width();
        }
        return s.length();
	}

	public static int GetMaxTextScreenHeigth(Activity activity, Typeface MyFont, float FontSize){
		int result = 0;
		int ScreenHeigth = 0;
		ScreenHeigth = activity.getWindowManager().getDefaultDisplay().getHeight();
		// Integer division of screen height by the height of one "A", e.g. 800 / 25 gives 32; a
		// zero glyph height throws ArithmeticException.
		result = ScreenHeigth / GetTextArea(MyFont, FontSize, "A").height();
		return result;
	}

	public static int GetMaxTextWidthByContext(Context context, Typeface MyFont, float FontSize){
		String s = "";
		int screenwidth = 0;
		int result = 0;

		// Same measurement as GetMaxTextScreenWidth but reaches the display through a Context, so
		// it works without an Activity.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		screenwidth = display.getWidth();


        while (result < screenwidth)
        {
        	s += "A";
        	result = GetTextArea(MyFont, FontSize, s).width();
        }
        return s.length();
	}

	public static int GetMaxTextHeigthByContext(Context context, Typeface MyFont, float FontSize){
		int result = 0;
		int ScreenHeigth = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		ScreenHeigth = display.getHeight();
		result = ScreenHeigth / GetTextArea(MyFont, FontSize, "A").height();
		return result;
	}

    public static String PadLeft(String valor, int tamanho) {
        // Keeps text at the left: longer input is cut to its first tamanho characters, shorter
        // input gets spaces appended, e.g. "ab" with 4 gives "ab  ".
        if(valor.length() > tamanho) //verifica se a string excede o tamanho do campo
            return valor.substring(0, tamanho);
        else {
            while(valor.length() < tamanho) //enquanto a String for menor que o tamanho máximo do campo
                valor = valor + " "; //concatena com espaço à direita
            return valor;
        }
    }

    public static String PadCenter(String valor, int tamanho) {
        if(valor.length() > tamanho) //verifica se a string excede o tamanho do campo
            return valor.substring(0, tamanho);
        else {
            // Adds a space on the left, then one on the right if still short, so an odd gap puts
            // the extra space on the left: "ab" with 5 gives "  ab ".
            while(valor.length() < tamanho) {
            	valor = " " + valor; //concatena com espaço à esquerda
            	if(valor.length() < tamanho) //se não, coloca também espaço a direita para ficar centralizado
            		valor = valor + " "; //concatena com espaço à direita
            }
            return valor;
        }
    }

    public static String PadRight(String valor, int tamanho) {
        if(valor.length() > tamanho) //verifica se a string excede o tamanho do campo
            return valor.substring(0, tamanho);
        else {
            // Right-aligns by prepending spaces, e.g. "7" with 3 gives "  7"; FormatarQuantidade
            // uses this for whole numbers.
            while(valor.length() < tamanho) //enquanto a String for menor que o tamanho máximo do campo
                valor = " " + valor; //concatena com espaço à esquerda
            return valor;
        }
    }

    public static String PadTruncLeft(String valor, int tamanho) {
        // Only truncates; shorter input is returned without padding.
        if(valor.length() > tamanho) //verifica se a string excede o tamanho do campo
            return valor.substring(0, tamanho);
        else {
            return valor;
        }
    }

         //Formatar a quantidade com casas decimais apenas se houver fracao, trocando virgula por ponto
        public static String FormatarQuantidade(double Value, int size){
            // 3.25 with width 8 gives "   3.250", while 3.0 gives "3" right-aligned to
            // size. Locale commas become dots.
            int intValue = (int) Value;
            // The cast truncates toward zero, so any fractional part, including on negatives such
            // as -2.5, leaves diff non-zero and selects the three-decimal path.
            double diff = Value - intValue;
            String result;
            if (diff != 0) {
                result = Funcoes.FormatDoubleQtd(Value, size);
            } else {
                result = Funcoes.PadRight(String.valueOf(intValue), size);
            }
            // Undoes a locale comma that FormatDoubleQtd may produce, giving a dot in every case.
            result = result.replace("," , ".");
            return result;
        }

    public static String FormatarQuantidade(double Value){
        int intValue = (int) Value;
        double diff = Value - intValue;
        String result;
        if (diff != 0) {
            // Size 0 means FormatDoubleQtd adds no padding, so 1.25 gives "1.250" and 4.0 gives
            // "4".
            result = Funcoes.FormatDoubleQtd(Value, 0);
        } else {
            result = String.valueOf(intValue);
        }
        result = result.replace("," , ".");
        return result;
    }
    
	public static double Round(double value, int places) {
		double p = Math.pow(10, places);
		// Scales, rounds half up and scales back, e.g. Round(1.236, 2) gives 123.6 rounded to 124,
		// then 1.24.
		return Math.round(value * p) / p;
    }
	
	// *** Formatar Observacoes para impressao ***
	public static List<String> FormataObs(String StrObs, int Maxlen) {
	    int TamLinha;
	    List<String> ListStr = new ArrayList<String>();
	    int Inicial, Final;
	    String TmpObs, separador;

	    StrObs = StrObs.trim();
	    // Line breaks become spaces and carriage returns vanish, so the text is one line before it
	    // is cut.
	    StrObs = StrObs.replace('\n',' ');
	    StrObs = StrObs.replace("\r", "");

	    TmpObs = StrObs.trim();
	    TamLinha = Maxlen + 7; // + 7 caracteres
	    Inicial = 0;
	    Final = TamLinha;
	    separador = "  OBS: ";
	    // Cuts fixed chunks of Maxlen + 7 characters from the front; with Maxlen 10 a 40-character
	    // text gives chunks of 17, 17 and a final 6. The first line is prefixed "  OBS: " and
	    // later ones with seven spaces so they align under it.
	    while (TmpObs.length() >= Final)
	    {
	        ListStr.add(separador + TmpObs.substring(Inicial, TamLinha));
	        TmpObs = TmpObs.substring(Final);
	        separador = "       ";
	    }

	    // A length that is an exact multiple of the chunk size leaves nothing here, so no empty
	    // trailing line is added.
	    if (TmpObs.length() > 0)
	    	ListStr.add(separador + TmpObs);

	    return ListStr;
	}

	// para desabilitar a barra do sistema operacional
	public static void KillStatusBar(){

		Process proc = null;
		String ProcID = "42";
		String service = "activity";

		try {
		 // Runs through su a service call on the activity service with the fixed code in ProcID
		 // and the systemui package as a string argument; without root the command fails.
		 proc = Runtime.getRuntime().exec(new String[] {"su","-c","service call " + service + " " + ProcID + " s16 com.android.systemui"});
		} catch (IOException e) {
		 Log.w("KillStatusBar()","Failed to kill task bar (1).");
		 e.printStackTrace();
		}

		// exec threw, so there is no process to wait for.
		if (proc == null)
			return;

		try {
		 // Blocks the caller until the shell command exits.
		 proc.waitFor();
		} catch (InterruptedException e) {
		 Log.w("KillStatusBar()","Failed to kill task bar (2).");
		 e.printStackTrace();
		}

	}

	// para habilitar a barra do sistema operacional
	public static void StartStatusBar(){

		Process proc = null;

		try {
		 // Starts the system UI service through am; unlike KillStatusBar this command is not run
		 // through su.
		 proc = Runtime.getRuntime().exec(new String[] {"am","startservice","-n","com.android.systemui/.SystemUIService"});
		} catch (IOException e) {
		 Log.w("StartStatusBar()","Failed to start task bar (1).");
		 e.printStackTrace();
		}

		if (proc == null)
			return;

		try {
		 proc.waitFor();
		} catch (InterruptedException e) {
		 Log.w("StartStatusBar()","Failed to start task bar (2).");
		 e.printStackTrace();
		}

	}

	// para reiniciar o android
	public static void RebootSystem(){

		Process proc = null;
		try {
		 // Needs root through su; waitFor below blocks until the command ends.
		 proc = Runtime.getRuntime().exec(new String[] { "su", "-c", "reboot" }); //reboot
		} catch (IOException e) {
		 Log.w("RebootSystem()", "Failed to reboot system (1).");
		 e.printStackTrace();
		}

		if (proc == null)
			return;

		try {
		 proc.waitFor();
		} catch (InterruptedException e) {
		 Log.w("RebootSystem()", "Failed to reboot system (1).");
		 e.printStackTrace();
		}
	}


	//converter long para int
	public static int SafeLongToInt(long l) {
	    int i = (int) l;
	    // Casting back detects overflow, e.g. 3000000000 becomes -1294967296 as an int, which
	    // differs, so it throws.
	    if ((long) i != l) {
	        throw new IllegalArgumentException(l + " cannot be cast to int without changing its value.");
	    }
	    return i;
	}

	//verificar se o wifi esta ligado
	public static boolean IsWifiEnabled(Context context) {
		boolean result = false;
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Returns true only when Wi-Fi is on; the other Wi-Fi helpers use the same check to decide
        // whether to act.
        if (wifiManager.isWifiEnabled()){
        	result = true;
        }
		return result;
	}

	//desabilitar o wifi
	public static boolean DisableWifi(Context context) {
		boolean result = false;
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()){
	        // Returns true when a change was requested, not when it succeeded; the setWifiEnabled
	        // result is ignored, and false means Wi-Fi was already off.
	        wifiManager.setWifiEnabled(false);
	        result = true;
        }
		return result;
	}

	//habilitar o wifi
	public static boolean EnableWifi(Context context) {
		boolean result = false;
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Mirror of DisableWifi: true only when it asked to turn Wi-Fi on, false when it was
        // already on.
        if (!wifiManager.isWifiEnabled()){
	        wifiManager.setWifiEnabled(true);
	        result = true;
        }
		return result;
	}

	//desabilitar o GPS
	public static boolean DisableGPS(Context context) {
		boolean result = false;
	    String provider = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		//GPS ligado
	    if (provider.contains("gps")){
	        final Intent poke = new Intent();
	        // Broadcasts to the settings app's widget provider with data "3", a fixed request that
	        // toggles a setting when GPS is on.
	        poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
	        poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
	        poke.setData(Uri.parse("3"));
	        context.sendBroadcast(poke);
	    }

	    //verificar GPS
	    final LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
	    // If GPS is still reported on after the broadcast, the location settings screen is opened
	    // for the user, and only then is true returned.
	    if (manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ){
	    	Intent gpslocation = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    	context.startActivity(gpslocation);

	        result = true;
	    }
		return result;
	}

	//desabilitar o bluetooth
	public static boolean DisableBluetooth() {
		boolean result = false;

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	    // A device without Bluetooth has no default adapter, giving false.
	    if (adapter != null){
	    	//desliga bluetooth
	    	if (adapter.isEnabled()){
	            // disable() starts an asynchronous shutdown; true means it was requested.
	            adapter.disable();
		        result = true;
	    	}
	    }
		return result;
	}

	///*** simular tecla precionada do sistema
	public static void SimulateKey(final int keyCode){
		        // Instrumentation's sync key methods cannot run on the main thread, so the key is
		        // sent from a new thread and this method returns at once; failures are only
		        // logged.
		        new Thread(){
		            public void run(){
		                try {
		                    Instrumentation inst = new Instrumentation();
		                    inst.sendKeyDownUpSync(keyCode);
		                } catch (Exception e) {
		                    Log.e("Exception when sendKeyDownUpSync", e.toString());
		                }
		            }
		        }.start();
	}

	//verificar se existe SD-CARD no dispositivo
	public static boolean isExternalStorage() {
	    String state = Environment.getExternalStorageState();
	    boolean mExternalStorageAvailable = false;
	    boolean mExternalStorageWriteable = false;

	    // True only for read-write media; a read-only mount gives false, like any unmounted or
	    // missing state.
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageAvailable = mExternalStorageWriteable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	        mExternalStorageAvailable = true;
	        mExternalStorageWriteable = false;
	    } else {
	        // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
	        mExternalStorageAvailable = mExternalStorageWriteable = false;
	    }

	    return (mExternalStorageAvailable && mExternalStorageWriteable);
	}

	//verificar se esta em emulador
	public static boolean isEmulator(){
		// Treats any product name containing "sdk" as an emulator.
		return (Build.PRODUCT.contains("sdk"));
	}


	public static String removeBreakLineEnd(String Texto)
	{
		if (Texto.length() > 0) {
			 // Removes one trailing "\n" only, so "ab\n\n" gives "ab\n", a trailing "\r\n" leaves
			 // the "\r", and an empty string is returned as is.
			 String UltimoCarac = Texto.substring(Texto.length() - 1, Texto.length());
			 if (UltimoCarac.equals("\n"))
			 {
				 Texto = Texto.substring(0, Texto.length() - 1);
			 }
		 }
		 return Texto;
	}



	public static String TruncLine(String str, int maxRows, boolean applyPoints)
	{
		if (str != null) {
			int cont = 0;
			String result = "";
			// split drops trailing empty entries, so "a\nb\n" counts as two lines.
			String[] arr = str.split("\n");
	        int linhas = arr.length;
	        if (linhas > 0) {
		        // Keeps at most maxRows - 1 lines to leave room for the "..." line, e.g.
		        // "a\nb\nc\nd" with 3 and applyPoints gives "a\nb\n...".
		        if (linhas > (maxRows - 1)) {
		            linhas = (maxRows - 1);
		        }
		        // With maxRows of 1 or less nothing is kept and the input is returned unchanged;
		        // otherwise the result is rebuilt with a newline after each kept line even when
		        // nothing was cut.
		        if (linhas > 0) {
			        while (cont < linhas) {
	            		result = result + arr[cont] + "\n";
			            cont++;
			        }
			        if (applyPoints) {
			            result = result + "...";
			        }
		            str = result;
		        }
	        }
	        return str;
    	}
        return "";
	}

	/**
	 * Weights for the CPF check digits; calcularDigito aligns them to the right end of its input.
	 */
	private static final int[] pesoCPF = {11, 10, 9, 8, 7, 6, 5, 4, 3, 2};
    /**
     * Weights for the CNPJ check digits, also right-aligned: 12 digits use the last 12 weights, 13
     * digits use all of them.
     */
    private static final int[] pesoCNPJ = {6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2};


    private static int calcularDigito(String str, int[] peso) {
        int soma = 0;
        for (int indice = str.length() - 1, digito; indice >= 0; indice--) {
            digito = Integer.parseInt(str.substring(indice, indice + 1));
            // Pairs the rightmost digit with the last weight, so a 9-digit CPF prefix uses weights
            // 10 to 2 and the 10-digit prefix uses 11 to 2.
            soma += digito * peso[peso.length - str.length() + indice];
        }
        // Remainders 0 and 1 give 11 and 10, both mapped to 0 below; remainder 5 gives 6.
        soma = 11 - soma % 11;
        return soma > 9 ? 0 : soma;
    }

    /**
     * Informe o CPF a ser validado.
     */
    public static boolean isValidCPF(String cpf) {
        // Length is the only format check; a non-digit character makes parseInt in calcularDigito
        // throw NumberFormatException.
        if ((cpf==null) || (cpf.length()!=11))
            return false;

        Integer digito1 = calcularDigito(cpf.substring(0,9), pesoCPF);
        // The second digit is computed over the first nine digits plus the first check digit just
        // found.
        Integer digito2 = calcularDigito(cpf.substring(0,9) + digito1, pesoCPF);
        // Rebuilds the number from its first nine digits and the computed check digits and
        // compares it to the input.
        return cpf.equals(cpf.substring(0,9) + digito1.toString() + digito2.toString());
    }

    /**
     * Informe o CNPJ a ser validado.
     */
    public static boolean isValidCNPJ(String cnpj) {
        if ((cnpj==null)||(cnpj.length()!=14))
            return false;

        // Same scheme as isValidCPF over a 12-digit base, with the second digit computed over 13
        // digits.
        Integer digito1 = calcularDigito(cnpj.substring(0,12), pesoCNPJ);
        Integer digito2 = calcularDigito(cnpj.substring(0,12) + digito1, pesoCNPJ);
        return cnpj.equals(cnpj.substring(0,12) + digito1.toString() + digito2.toString());
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; matching is by fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

	public static String GetMD5HashFromFile(String Path) {
		// Verificar se o arquivo existe
		if (!new File(Path).exists()) {
			return "";
		}
		
		MessageDigest md = null;
		InputStream is = null;
		byte [] mdbytes = null;

		try {
			// Any exception below, including an unknown algorithm or unreadable file, ends in the
			// outer catch and an empty string.
			md = MessageDigest.getInstance("MD5");
			// Conversao para MD5
			File file = new File(Path);
			is = new FileInputStream(file);

			try {
			  byte [] buffer = new byte[8192];
			  int read = 0;
			  // Feeds the file in 8 KB blocks so large files are not loaded into memory at once.
			  while( (read = is.read(buffer)) > 0)
			  {
			    md.update(buffer, 0, read);    
			  }

			  mdbytes = md.digest();
			}
			catch(Exception e)
			{

			}
			finally 
			{
				try 
				{
					// A failing close returns "" from inside finally, discarding any digest
					// already computed.
					is.close();
				} catch (IOException e) {
					return "";
				}
			}
			
			// Converte aray de bytes para BigInteger
			BigInteger bi = new BigInteger(1, mdbytes);
			// BigInteger drops leading zero digits, so a shorter result gets its "0"s back to
			// reach 32.
			String MD5Text = bi.toString(16);		
			
			while (MD5Text.length() < 32)
			{
				MD5Text = "0" + MD5Text;
			}	
			
			return MD5Text;
		}
		catch (Exception e) 
		{
			return "";
		}
	}
	public static boolean DeleteFile(String Path){
		File file = new File(Path);
		// A file that is already absent counts as deleted without calling delete.
		boolean deleted = !file.exists();
		
		if (!deleted)
		{
			deleted = file.delete();
		}
		
		return deleted;
	}
	
	public static boolean CopyFile(String pathFrom, String pathTo) {
		try {

			if (!new File(pathFrom).exists()) {
				return false;
			}
			
			// An existing target must be deleted first; if that fails the copy is refused with
			// false.
			boolean deleted = !new File(pathTo).exists();
			
			if (!deleted) {
				deleted = new File(pathTo).delete();
				if (!deleted) {
					return false;
				}
			}
			InputStream in = new FileInputStream(pathFrom);
			OutputStream out = new FileOutputStream(pathTo);

			byte[] buf = new byte[2048];
			int len;
			// Copies in 2 KB blocks until read returns -1 at end of stream.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.flush();
			out.close();

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public static boolean DisableFlightMode(Context context) {
		return false;
	}
	
	public static char HiByte(char i) {
		// char is an unsigned 16-bit value, so HiByte(0x1234) gives 0x12 and LoByte gives 0x34.
		return (char) (i >> 8);
	}

	public static char HiWord(long l) {
		// Keeps bits 16 to 31 of l, e.g. 0x12345678 gives 0x1234.
		return (char) (l >> 16);
	}

	public static char LoByte(char i) {
		return (char) (i & 0xFF);
	}

	public static char LoWord(char l) {
		// Masking with 0xFFFF keeps all 16 bits of a char, so the value comes back unchanged.
		return (char) (l & 0xFFFF);
	}

	public static long MakeLong(char loWord, char hiWord) {
		// Inverse of HiWord and LoWord, e.g. loWord 0x5678 with hiWord 0x1234 gives 0x12345678.
		return loWord | ((long) hiWord << 16);
	}

	public static char MakeWord(char lo, char hi) {
		// MakeWord(0x34, 0x12) gives 0x1234; bits of hi above 0xFF are shifted past 16 bits and
		// dropped by the cast.
		return (char) (lo | (hi << 8));
	}
}
