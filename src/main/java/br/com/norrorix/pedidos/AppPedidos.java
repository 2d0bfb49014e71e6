/*
 * Holds app-wide state for taking orders. On start it opens the local database, loads the stored
 * config and device facts, starts the popup service, and builds the basic-auth credentials plus
 * the order, controller and session objects that screens reach through this object. ConfigRead
 * rebuilds the server URL and the HTTP method from the config row, so DatabaseOpen must run before
 * it. The network checks and service starters read getConfig, so ConfigRead must run before them.
 * Background services are started and stopped by action-name intents limited to this package.
 */
package br.com.norrorix.pedidos;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;

import br.com.norrorix.bluetooth.BluetoothBalanca;
import br.com.norrorix.genericos.Funcoes;
import br.com.norrorix.genericos.MessageBox;
import br.com.norrorix.genericos.MessageBoxResult;
import br.com.norrorix.genericos.OnMessageEventListener;
import br.com.norrorix.genericos.WifiNetwork;
import br.com.norrorix.genericos.mbAltaniaMiniPDV.MbAltaniaMiniPdvBalanca;
import br.com.norrorix.internet.HttpBasicAuthentication;
import br.com.norrorix.internet.HttpConstants;
import br.com.norrorix.internet.HttpProcess;
import br.com.norrorix.internet.HttpProcessGoogle;
import br.com.norrorix.json.PedidosAutenticacao;
import br.com.norrorix.json.PedidosFuncoes;
import br.com.norrorix.json.PedidosPedido;
import br.com.norrorix.pedidos.database.DbPedidos;
import br.com.norrorix.pedidos.database.TableConfig;

import java.io.File;

public class AppPedidos extends Application {

	private final static String TAG = "AppPedidos";
	public static boolean	FirstExec = true;
	/**
	 * File name appended to the cache or download folder by getAndroidFullInstallInternal and
	 * getAndroidFullInstallExternal.
	 */
	public static final String androidInstall = "Pedidos6.apk";
	public static final String plataforma = "2";
	public static boolean ActLoginConfigureWifiOnResume = false;
	/**
	 * Set only by VerificaWifi: emptied after a successful Connect, copied from
	 * WifiNetwork.MsgLastError after a failed one, and left unchanged on its early returns.
	 * wifiShowError displays it.
	 */
	public String Wifi_MsgLastError;

	/**
	 * Copied into httpBasicAuthentication in onCreate and passed as extras to the keep-alive and
	 * message services.
	 */
	private String webBaseUser = "<WEB_USER>";
  	private String webBasePass = "<WEB_PASSWORD>";

	/**
	 * Only a default until ConfigRead rebuilds it from config.server_ip and server_port.
	 */
	private String webBaseUrl = "http://203.0.113.1:8080/datasnap/rest/TPedidosMethods/";
	
	/**
	 * ConfigRead picks APACHE when config.http_metodo equals TableConfig.METODO_HTTP_APACHE and
	 * GOOGLE for any other value.
	 */
	private HttpConstants.HttpCommunicationMethod httpCommunicationMethod = HttpConstants.HttpCommunicationMethod.GOOGLE;

	public DbPedidos db = null;
	/**
	 * Both come from separate getConfig calls in ConfigRead. The network and service code reads
	 * config, while ConfigWrite saves configAux, so edits meant to persist go into configAux.
	 */
	private TableConfig.Fields config = null;
	private TableConfig.Fields configAux = null;

	private HttpBasicAuthentication httpBasicAuthentication;
	/**
	 * Stays null until a caller hands one in through setBalanca.
	 */
	private BluetoothBalanca balanca = null;
	private MbAltaniaMiniPdvBalanca mbAltaniaMiniPdvBalanca = null;
	
	private Device device;

	/**
	 * Snapshot of hardware and network facts built by ConfigRead. ip ends up as
	 * config.net_local_ip, and wifiStrength is always 50.
	 */
	public class Device{
		public String macAddress;
		public String ip;
		public String imei;
		public String marca;
		public String modelo;
		public Integer telaAltura;
		public Integer telaLargura;
		public Integer wifiStrength;
	}
	
	public PedidosPedido pedidosPedido = null;
	public PedidoController pedidoController = null;
	public PedidoSession pedidoSession = null;
	/**
	 * getParametros and getPermissoes dereference this, so setPedidosAutenticacaoLoginResponse
	 * must run before them and before StartServiceMessage.
	 */
	private PedidosAutenticacao.TPedidosAutenticacaoLoginResponse pedidosAutenticacaoLoginResponse;
	
	public boolean inLogin = true;
	public boolean inPopup = false;
	public boolean CloseApp = false;
	public String LastBarcodeRead = "";
	
	@Override
	public void onCreate() {

		Log.d(TAG, "onCreate [BEGIN]");

		inLogin = true;
		// The database must exist before ConfigRead, which reads the config table through db.
		DatabaseOpen();
		ConfigRead();

		StartServicePopup();

		// Built after ConfigRead, but its credentials are the fixed fields, not config values.
		httpBasicAuthentication = new HttpBasicAuthentication();
		httpBasicAuthentication.username = webBaseUser;
		httpBasicAuthentication.password = webBasePass;
		
		pedidosPedido = new PedidosPedido();
		pedidoController = new PedidoController(this);
		pedidoSession = new PedidoSession(this);

		Log.d(TAG, "onCreate [END]");
		super.onCreate();
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public String getAppVersion(){
		
		ComponentName comp = new ComponentName(getApplicationContext(), getClass());
		try{
			PackageInfo pinfo = getApplicationContext().getPackageManager().getPackageInfo(comp.getPackageName(), 0);
			return pinfo.versionName;
		}catch(Exception e){
			e.printStackTrace();
			return "0.0.0.0";
		}
	}

	public boolean isValidAndroidExternalPath(){
		return Funcoes.isExternalStorage();
	}

    /**
     * Returns null when Funcoes.isExternalStorage is false. Otherwise it returns the external root
     * plus "/download/", with a trailing slash. If that path is not an existing directory, it
     * tries mkdir and ignores the result.
     */
    public String getAndroidExternalPath() {
        String retorno = null;
        if (Funcoes.isExternalStorage()) {
            retorno = Environment.getExternalStorageDirectory()
                    + "/download/";
            File dir = new File(retorno);
			if (dir.isDirectory()) {
				if (!dir.exists()) {
					dir.mkdir();
				}
			} else {
				dir.mkdir();
			}
        }
        return retorno;
    }

    /**
     * The trailing separator lets a file name be appended directly, as
     * getAndroidFullInstallInternal does.
     */
    public String getAndroidInternalPath() {
		return getApplicationContext().getCacheDir().getAbsolutePath() + File.separator;
    }

    public String getAndroidFullInstallInternal(){
    	String retorno = getAndroidInternalPath();
    	if(retorno != null){
    		retorno += androidInstall;
    	}
    	return retorno;
    }

    /**
     * Null whenever getAndroidExternalPath is null, meaning no external storage.
     */
    public String getAndroidFullInstallExternal(){
    	String retorno = getAndroidExternalPath();
    	if(retorno != null){
    		retorno += androidInstall;
    	}
    	return retorno;
    }

	public String getUrl(){
		return webBaseUrl;
	}

	public HttpBasicAuthentication getBaseAuthentication(){
		return httpBasicAuthentication;
	}

	
	/**
	 * net_modo 2 (ethernet in VerificaWifi) counts as always valid. Otherwise a connected Wi-Fi
	 * NetworkInfo is enough, and failing that VerificaWifi(false, false) checks the configured
	 * network without forcing a reconnect.
	 */
	public boolean wifiValid( Context context ){

		if( getConfig().net_modo == 2 ){
			return true;
		}
		
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if( conMan != null ){
			NetworkInfo ni = conMan.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
			if( ni != null ){
				if( ni.isConnected() ){
					return true;
				}
			}
		}

		return VerificaWifi( false, false);
	}

	/**
	 * In mode 2 it only shows a generic message. Otherwise it shows Wifi_MsgLastError. On
	 * dismissal it stops the popup, keep-alive and message services, opens the Wi-Fi settings and
	 * finishes the caller, so context must be an Activity or the cast throws.
	 */
	public void wifiShowError( final Context context ){
		
		if( getConfig().net_modo == 2 ){
			new MessageBox(
					context,
					"Sem conexão, verifique . . .",
					MessageBox.AlertType.ERROR,
					MessageBox.AlertButtons.OK
					);
			return;
		}
		
		new MessageBox(
				context,
				Wifi_MsgLastError,
				MessageBox.AlertType.ERROR,
				MessageBox.AlertButtons.OK
				).addOnMessageEventListener(
					new OnMessageEventListener(){
						@Override
						public void onEvent(MessageBoxResult result) {
							AppPedidos.this.StopServicePopup();
							AppPedidos.this.StopServiceKeepAlive();
							AppPedidos.this.StopServiceMessage();
							try {
								// NEW_TASK is needed because startActivity runs on the
								// Application, not on an activity.
								startActivity( new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
							} catch (Exception ex) {
								try {
									// Fallback if the settings action throws: it targets the
									// settings app's Wi-Fi screen by explicit component. If that
									// fails too, it only logs.
									Intent intNew = new Intent(Intent.ACTION_MAIN,null);
									intNew.addCategory(Intent.CATEGORY_LAUNCHER);
									ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
									intNew.setComponent(cn);
									intNew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intNew);
								} catch (Exception e) {
									Log.i(TAG, "Nao foi possível chamar a tela de configuração do wifi");
								}
							}
							((Activity) context).finish();
						}
					}
				);
	}

	/**
	 * Posts a PING to PedidosFuncoesPing with 10-second connect and read timeouts and the
	 * basic-auth header. It returns true only when the parsed response echoes action "PING". On
	 * any other outcome it runs VerificaWifi to refresh Wifi_MsgLastError, then returns false
	 * whatever that result is.
	 */
	public boolean checkConnection(){

		PedidosFuncoes.TPedidosFuncoesPingRequest fRequest = new PedidosFuncoes().new TPedidosFuncoesPingRequest();
		
		HttpProcess http = new HttpProcessGoogle();

		http.setTimeoutConnection( 10000 );
		http.setTimeoutRead( 10000 );
		http.setHeaderBasicAuthentication( getBaseAuthentication() );
		
		fRequest.fields.action = "PING";
		fRequest.fields.terminal_id = getConfig().id_terminal;
		fRequest.fields.macAddress = getDevice().macAddress;

		if( http.Post(
				getUrl() + "PedidosFuncoesPing",
				fRequest
				)){
			PedidosFuncoes.TPedidosFuncoesPingResponse fResponse = http.getResponseObject( PedidosFuncoes.TPedidosFuncoesPingResponse.class );
			if( fResponse != null ){
				if( fResponse.GetFields().action.equals(fRequest.fields.action) ){
					return true;
				}
			}
		}

		VerificaWifi(false, false);
		
		return false;
		
	}
	
	public Device getDevice(){
		return device;
	}
	
	/**
	 * Replaces db with a new DbPedidos each call. onCreate calls it before ConfigRead.
	 */
	public void DatabaseOpen(){
		db = new DbPedidos(
				getApplicationContext()
				, this
				);
	}

	/**
	 * TelephonyManager is queried only below API 23 (M). On newer levels, or if the call throws,
	 * it returns "". ConfigRead then uses the MAC address instead.
	 */
	public String getNumImei() {
		String id = "";
		try {
			android.telephony.TelephonyManager mTelephonyMgr;
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
				mTelephonyMgr = (android.telephony.TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				id = mTelephonyMgr.getDeviceId();
			}
		} catch (Exception e) {
		}
		return id;
	}


	/**
	 * Random version-4 UUID in its 36-character text form, so IDs need no server round trip.
	 */
	public String newIdPedido(){
		return java.util.UUID.randomUUID().toString();
	}

	/**
	 * Rebuilds device, config, configAux, webBaseUrl and httpCommunicationMethod from the Wi-Fi
	 * info and the config table. It needs db to be open.
	 */
	public void ConfigRead(){
		
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wm.getConnectionInfo();

		device = new Device();
	
		device.marca = android.os.Build.MANUFACTURER;
		device.modelo = android.os.Build.MODEL;
		device.macAddress = wifiInfo.getMacAddress();
		
		device.imei = getNumImei();
		device.ip = android.text.format.Formatter.formatIpAddress(wifiInfo.getIpAddress());
		device.telaAltura = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
 		device.telaLargura = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
 		device.wifiStrength = 50;
 		
 		// Covers both the API-level path that returns "" and a null device ID, so imei always
 		// holds some identifier when the MAC is known.
 		if (device.imei == null || device.imei.isEmpty()) {
			device.imei = device.macAddress;
		}
		
		TableConfig tableConfig = db.getTableConfig();
		config = tableConfig.getConfig();
		configAux = tableConfig.getConfig();

		// Replaces the IP just read from Wi-Fi with the configured local IP, so device.ip reflects
		// config and not the live interface.
		device.ip = config.net_local_ip;

		webBaseUrl = "http://" + config.server_ip + ":" + String.valueOf(config.server_port) + "/datasnap/rest/TPedidosMethods/";
		if( config.http_metodo == TableConfig.METODO_HTTP_APACHE ){
			httpCommunicationMethod = HttpConstants.HttpCommunicationMethod.APACHE;
		}else{
			httpCommunicationMethod = HttpConstants.HttpCommunicationMethod.GOOGLE;
		}

	}
	
	/**
	 * Saves configAux and then reloads, so config, device and webBaseUrl pick up the saved values.
	 * Services started earlier keep the URL they got in their extras.
	 */
	public void ConfigWrite(){
		db.getTableConfig().setConfig( configAux );
		ConfigRead();
	}
	
	public TableConfig.Fields getConfig(){
		return config;
	}

	public void setConfig(TableConfig.Fields config){
		this.config = config;
	}

	public TableConfig.Fields getConfigAux(){
		return configAux;
	}

	public void setConfigAux(TableConfig.Fields configAux){
		this.configAux = configAux;
	}

	public HttpConstants.HttpCommunicationMethod getHttpCommunicationMethod(){
		return httpCommunicationMethod;
	}
	
	public void setHttpCommunicationMethod(HttpConstants.HttpCommunicationMethod httpCommunicationMethod){
		this.httpCommunicationMethod = httpCommunicationMethod;
	}
	
	public BluetoothBalanca getBalanca() {
		return balanca;
	}
	
	public void setBalanca(BluetoothBalanca balanca) {
		this.balanca = balanca;
	}

	public MbAltaniaMiniPdvBalanca getMbAltaniaMiniPdvBalanca() {
		return mbAltaniaMiniPdvBalanca;
	}
	
	public void setMbAltaniaMiniPdvBalanca(MbAltaniaMiniPdvBalanca mbAltaniaMiniPdvBalanca) {
		this.mbAltaniaMiniPdvBalanca = mbAltaniaMiniPdvBalanca;
	}
	
	public void setPedidosAutenticacaoLoginResponse(
			PedidosAutenticacao.TPedidosAutenticacaoLoginResponse pedidosAutenticacaoLoginResponse ){
		this.pedidosAutenticacaoLoginResponse = pedidosAutenticacaoLoginResponse;
	}
	
	public PedidosAutenticacao.TPedidosAutenticacaoLoginParametrosResponse.FieldsWrite getParametros(){
		return pedidosAutenticacaoLoginResponse.GetFields().parametros.fields;
	}
	
	public PedidosAutenticacao.TPedidosAutenticacaoLoginPermissoesResponse.FieldsWrite getPermissoes(){
		return pedidosAutenticacaoLoginResponse.GetFields().permissoes.fields;
	}
	
	/**
	 * Configures a WifiNetwork from config. net_modo 1 maps to Wi-Fi and 2 to ethernet, which
	 * returns true at once. net_type 1, 2 and 3 map to WEP, WPA and WPA2, and other values leave
	 * WifiNetwork's own type untouched.
	 */
	public boolean VerificaWifi(boolean conectar, boolean UseConMan){

		WifiNetwork wifiNetwork = new WifiNetwork( getApplicationContext() );

		switch( getConfig().net_modo ){
			case 1:
				wifiNetwork.setNetMode( WifiNetwork.NetModeEnum.NET_MODE_WIFI );				
				break;
			case 2:
				wifiNetwork.setNetMode( WifiNetwork.NetModeEnum.NET_MODE_ETHERNET );				
				break;
		}
		
		if( getConfig().net_modo == 2 ){
			return true;
		}
		
		switch( getConfig().net_type ){
			case 1:
				wifiNetwork.setNetType( WifiNetwork.NetTypeEnum.NET_TYPE_WEP );				
				break;
			case 2:
				wifiNetwork.setNetType( WifiNetwork.NetTypeEnum.NET_TYPE_WPA );				
				break;
			case 3:
				wifiNetwork.setNetType( WifiNetwork.NetTypeEnum.NET_TYPE_WPA2 );				
				break;
		}
		
		wifiNetwork.setNetSsid( getConfig().net_ssid );
		wifiNetwork.setNetPassword( getConfig().net_password );
		wifiNetwork.setNetLocalIP( getConfig().net_local_ip );
		wifiNetwork.setNetLocalMask( getConfig().net_local_mask );
		wifiNetwork.setNetLocalGateway( getConfig().net_local_gateway );
		wifiNetwork.setNetLocalDns( getConfig().net_local_dns );
		
		// CheckWifi runs first even when conectar is true. A passing check returns early only when
		// no forced connect was asked for, and this early return leaves Wifi_MsgLastError
		// unchanged.
		if( wifiNetwork.CheckWifi() && (!conectar) ){
			return true;
		}
		
		if( wifiNetwork.Connect(UseConMan) ){
			Wifi_MsgLastError = "";
			return true;
		}
		
		Wifi_MsgLastError = wifiNetwork.MsgLastError;
		return false;
	}

	/**
	 * Stops any running instance before starting, so the service always restarts with fresh
	 * extras: URL, credentials, terminal ID and interval 5.
	 */
	public void StartServiceKeepAlive(){
		Intent intent = new Intent( "SERVICE_KEEP_ALIVE" );
		intent.setPackage( getPackageName() );
        final Bundle bundle = new Bundle();
        bundle.putString( "webBaseUrl", webBaseUrl );
        bundle.putString( "webBaseUser", webBaseUser );
        bundle.putString( "webBasePass", webBasePass );
        bundle.putInt( "terminal_id", getConfig().id_terminal );
        bundle.putInt("interval", 5 );
        intent.putExtras( bundle );
		stopService( intent );
		startService( intent );
	}

	public void StopServiceKeepAlive(){
		Intent intent = new Intent( "SERVICE_KEEP_ALIVE" );
		intent.setPackage( getPackageName() );
		stopService( intent );
	}
	
	// Servico de mensagens do Pedidos
	public void StartServiceMessage(){
		// só inicia quando os parâmetros do login permitem mensagens
		if ( getParametros().permitirMensagens ){
			// Same stop-then-start pattern as keep-alive. It adds funcionario_id from the login
			// parametros' logonId and uses interval 12.
			Intent intent = new Intent( "SERVICE_MESSAGE" );
			intent.setPackage( getPackageName() );
	        final Bundle bundle = new Bundle();
	        bundle.putString( "webBaseUrl", webBaseUrl );
	        bundle.putString( "webBaseUser", webBaseUser );
	        bundle.putString( "webBasePass", webBasePass );
	        bundle.putInt( "terminal_id", getConfig().id_terminal );
	        bundle.putInt( "funcionario_id", getParametros().logonId );
	        bundle.putInt( "interval", 12 );
	        intent.putExtras( bundle );
	        stopService( intent );
			startService( intent );
		}
	}

	public void StopServiceMessage(){
		Intent intent = new Intent( "SERVICE_MESSAGE" );
		intent.setPackage( getPackageName() );
		stopService( intent );
	}

	/**
	 * Skipped only when SDK_INT equals API 26 (O), so levels 27 and up still start it.
	 * StopServicePopup skips the same level, so the two calls stay matched.
	 */
	public void StartServicePopup(){

		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O){
			return;
		}

		Intent intent = new Intent( "SERVICE_POPUP" );
		intent.setPackage( getPackageName() );
        stopService( intent );
		startService( intent );
	}

	public void StopServicePopup(){

		if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O){
			return;
		}

		Intent intent = new Intent( "SERVICE_POPUP" );
		intent.setPackage( getPackageName() );
		stopService( intent );
	}

}
