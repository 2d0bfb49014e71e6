/*
 * Configures and joins a Wi-Fi network with a fixed static IPv4 address, and reads the current
 * Wi-Fi state. Callers first set the mode, SSID, password, security type and the local IP, mask,
 * gateway and DNS through the setters. Connect then tries to remove every saved network and builds
 * a new WifiConfiguration. It applies the static address through changeWifiConfiguration or, on
 * older releases, through the reflection helpers on linkProperties. CheckWifi later confirms the
 * device is on that SSID with that IP, and GetInfo reports connection details.
 */
package br.com.norrorix.genericos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WifiNetwork
{
	private static final String TAG = "WifiNetwork";

	/**
	 * Ethernet mode turns Connect, EnableWifi, DisableWifi and CheckWifi into calls that return
	 * true without acting, and makes GetInfo return null.
	 */
	public enum NetModeEnum
	{
		NET_MODE_WIFI,
		NET_MODE_ETHERNET
	}

	public enum NetTypeEnum
	{
		NET_TYPE_WEP,
		NET_TYPE_WPA,
		NET_TYPE_WPA2
	}

	/**
	 * Set only by Connect: cleared at its start and filled when the saved copy of the target
	 * network can't be removed.
	 */
	public String MsgLastError;
	public NetworkInfo.DetailedState state;

	/**
	 * Inner, non-static class, so each instance needs an enclosing WifiNetwork; GetInfo fills
	 * every field.
	 */
	public class WifiInformation
	{
		public String SSID;
		public boolean hiddenSSID;
		public String IP;
		public String MAC;
		public int LinkSpeed;
		public int RSSI;
		public boolean connected;
	}

	private Context context;
	
	/**
	 * Null by default, so the ethernet short-cuts apply only after setNetMode(NET_MODE_ETHERNET).
	 */
	private NetModeEnum net_mode;
	
	private String net_ssid;
	private String net_password;
	private NetTypeEnum net_type;
	
	/**
	 * Dotted IPv4 strings; Connect reads all four, and CheckWifi compares net_local_ip with the
	 * live address.
	 */
	private String net_local_ip;
	private String net_local_mask;
	private String net_local_gateway;
	private String net_local_dns;

	public WifiNetwork( Context context )
	{
		this.context = context;
	}

	public void setNetMode( NetModeEnum net_mode )
	{
		this.net_mode = net_mode;
	}

	public void setNetSsid( String net_ssid )
	{
		this.net_ssid = net_ssid;
	}

	public void setNetPassword( String net_password )
	{
		this.net_password = net_password;
	}

	public void setNetType( NetTypeEnum net_type )
	{
		this.net_type = net_type;
	}

	public void setNetLocalIP( String net_local_ip )
	{
		this.net_local_ip = net_local_ip;
	}

	public void setNetLocalMask( String net_local_mask )
	{
		this.net_local_mask = net_local_mask;
	}

	public void setNetLocalGateway( String net_local_gateway )
	{
		this.net_local_gateway = net_local_gateway;
	}

	public void setNetLocalDns( String net_local_dns )
	{
		this.net_local_dns = net_local_dns;
	}
	
	@SuppressWarnings( "deprecation" )
	public boolean Connect( boolean waitForConnection )
	{
		// Ethernet mode and emulators report success without touching Wi-Fi.
		if( net_mode == NetModeEnum.NET_MODE_ETHERNET )
		{
			return true;
		}

		if( Funcoes.isEmulator() )
		{
			return true;
		}

		MsgLastError = "";
			
		// WifiConfiguration expects a plain SSID and passphrase wrapped in double quotes, so MyNet
		// becomes "MyNet".
		String SSID = "\"" + net_ssid + "\"";
		String SharedKey = "\"" + net_password + "\"";
	        
		// Get a reference to your wifi 
		final WifiManager wifi_manager = (WifiManager) this.context.getSystemService( Context.WIFI_SERVICE );

		// Enabling Wi-Fi is asynchronous, so a fixed 6-second pause gives the radio time before
		// the saved networks are read.
		if( ! wifi_manager.isWifiEnabled() )
		{
			wifi_manager.setWifiEnabled( true );
				
			try
			{
				Thread.sleep( 6000 );
			}
			catch( InterruptedException e )
			{
				e.printStackTrace();
			}
		}

		List< WifiConfiguration > configs = wifi_manager.getConfiguredNetworks();

		if( configs != null )
		{
			// Each saved network is disabled and removed so only the new one remains. A failed
			// removal of another SSID is only logged, but a failure on the target SSID aborts with
			// MsgLastError asking the user to delete it by hand.
			for( WifiConfiguration wc : wifi_manager.getConfiguredNetworks() )
			{
				wifi_manager.disableNetwork( wc.networkId );
	    			
				if( ! wifi_manager.removeNetwork( wc.networkId ) )
				{
					Log.i( TAG, "não foi possível remover a rede " + wc.SSID  );
					    			
					if( wc.SSID.equals( SSID ) )
					{
						MsgLastError = "Não foi possível reconfigurar o wifi.\nExclua a rede " + SSID + " nas configurações do wifi e tente novamente.";
					    				
						return false;
					}
				}
			}
		}

		// Create a wifi config instance and add
		// the new network to it
		WifiConfiguration wifi_config = new android.net.wifi.WifiConfiguration();;
		
		// net_type must be set, because switching on a null enum throws. Each case marks the
		// network hidden so it is probed by name, and leaves it DISABLED until enableNetwork
		// below.
		switch( net_type )
		{
			case NET_TYPE_WEP:
			{
				wifi_config.SSID = SSID;
				wifi_config.hiddenSSID = true;
				wifi_config.status = WifiConfiguration.Status.DISABLED;
				wifi_config.priority = 40;
				wifi_config.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.NONE );
		    	    	
				wifi_config.allowedProtocols.set( WifiConfiguration.Protocol.RSN );
				wifi_config.allowedProtocols.set( WifiConfiguration.Protocol.WPA );
		    	    	
				wifi_config.allowedAuthAlgorithms.set( WifiConfiguration.AuthAlgorithm.OPEN );
				wifi_config.allowedAuthAlgorithms.set( WifiConfiguration.AuthAlgorithm.SHARED );
		    	    	
				wifi_config.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.CCMP );
				wifi_config.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.TKIP );
		    	    	
				wifi_config.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP40 );
				wifi_config.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.WEP104 );

				// Keys of 10, 26 or 58 hex digits go in raw; anything else is quoted as a text
				// key. For example, 1A2B3C4D5E stays as is, while abcde becomes "abcde".
				if( isHexKey( net_password ) )
				{
		    	    		
					wifi_config.wepKeys[ 0 ] = net_password;
		    	    		
				}
				else
				{
		    	    		
					wifi_config.wepKeys[ 0 ] = "\"".concat( net_password ).concat( "\"" );
		    	    		
				}

				wifi_config.wepTxKeyIndex = 0;

				break;
			}
	        
			case NET_TYPE_WPA:
			{
				wifi_config.SSID = SSID;
				wifi_config.hiddenSSID = true;
				wifi_config.status = WifiConfiguration.Status.DISABLED;

				wifi_config.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.TKIP );
				wifi_config.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.WPA_PSK );
				wifi_config.preSharedKey = SharedKey;

				break;
			}
	        
			case NET_TYPE_WPA2:
			{
				wifi_config.SSID = SSID;
				wifi_config.hiddenSSID = true;
				wifi_config.status = WifiConfiguration.Status.DISABLED;
				wifi_config.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.TKIP );
				wifi_config.allowedGroupCiphers.set( WifiConfiguration.GroupCipher.CCMP );
				wifi_config.allowedKeyManagement.set( WifiConfiguration.KeyMgmt.WPA_PSK );

				wifi_config.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.TKIP );
				wifi_config.allowedPairwiseCiphers.set( WifiConfiguration.PairwiseCipher.CCMP );
				wifi_config.allowedProtocols.set( WifiConfiguration.Protocol.RSN );
				wifi_config.preSharedKey = SharedKey;

				break;
			}
		}
		
		// Lollipop and later use StaticIpConfiguration through changeWifiConfiguration. Older
		// releases edit linkProperties. Any failure in either returns false.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
		{
			// pUseDhcp is false, so this always takes the static branch of
			// changeWifiConfiguration.
			if( ! changeWifiConfiguration( wifi_manager, wifi_config, false, net_local_ip, net_local_mask, net_local_dns, net_local_gateway ) )
			{
				return false;
			}
		}
		else
		{
			try
			{
				// On this path each helper edits hidden fields by reflection and returns quietly
				// if linkProperties is null. A missing field or a bad address throws into the
				// catch, and Connect returns false.
				setIpAssignment( wifi_config, "STATIC" );
			        	
				if( net_local_mask.equals( "255.0.0.0" ) )
				{
					setIpAddress( wifi_config, InetAddress.getByName( net_local_ip ), 8 );
				}
				else if( net_local_mask.equals( "255.255.0.0" ) )
				{
					setIpAddress( wifi_config, InetAddress.getByName( net_local_ip ), 16 );
				}
				else
				{
					setIpAddress( wifi_config, InetAddress.getByName( net_local_ip ), 24 );
				}
		
				setGateway1( wifi_config, InetAddress.getByName( net_local_gateway ) );
				setDNS( wifi_config, InetAddress.getByName( net_local_dns ) );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			        	
				return false;
			}
		}
	    
		// Add the WIFI configuration to the android wifi manager settings
		int netid = wifi_manager.addNetwork( wifi_config );
		wifi_manager.saveConfiguration();

		// A return of -1 means the add failed; the loop then looks for a saved network with the
		// same quoted SSID and keeps the id of the last match.
		if( netid == -1 )
		{
			if( wifi_manager.getConfiguredNetworks() != null )
			{
				for( WifiConfiguration wc : wifi_manager.getConfiguredNetworks() )
				{
					if( wc.SSID.equals( SSID ) )
					{
						netid = wc.networkId;	
					}
				}
			}
		}

		// Reconnecting after enableNetwork with disableOthers set to true steers the device to
		// this network alone.
		if( netid > - 1 )
		{
			//try to connect to the wifi network
			wifi_manager.disconnect();
			wifi_manager.enableNetwork( netid, true );
			wifi_manager.reconnect();
		        
			// Polls every 500 ms until the supplicant reports COMPLETED. attempts runs from 0 to
			// 20, so there are at most 21 sleeps, about 10.5 s. An interrupted sleep does not
			// count as an attempt, and Connect returns true whether or not the wait succeeded.
			if( waitForConnection )
			{
				WifiInfo curConnection = wifi_manager.getConnectionInfo();
				int attempts = 0;
			        	
				while( attempts <= 20 )
				{
					if( curConnection.getSupplicantState() == SupplicantState.COMPLETED )
					{
						break;
					}
			        		
					try
					{
						Thread.sleep( 500 );	
			        	              		
						curConnection = wifi_manager.getConnectionInfo();
			        		
						attempts ++;
					}
					catch( InterruptedException e )
					{
						e.printStackTrace();
					}
				}
			}
			
			return true;
		}
		
		// Reached only when addNetwork failed and no saved network matched the SSID.
		return false;
	}
	
	/**
	 * Returns the result of setWifiEnabled, or true without acting in ethernet mode or on an
	 * emulator; DisableWifi mirrors this.
	 */
	public boolean EnableWifi()
	{
		if( net_mode == NetModeEnum.NET_MODE_ETHERNET )
		{
			return true;
		}

		if( Funcoes.isEmulator() )
		{
			return true;
		}

		WifiManager wifi_manager = (WifiManager) this.context.getSystemService( Context.WIFI_SERVICE );
		
		return wifi_manager.setWifiEnabled( true );
	}
	
	public boolean DisableWifi()
	{
		if( net_mode == NetModeEnum.NET_MODE_ETHERNET )
		{
			return true;
		}

		if( Funcoes.isEmulator() )
		{
			return true;
		}

		WifiManager wifi_manager = (WifiManager) this.context.getSystemService( Context.WIFI_SERVICE );
		
		return wifi_manager.setWifiEnabled( false );
	}
	
	public WifiInformation GetInfo()
	{
		// Unlike the other methods, there is no emulator short-cut here; null means ethernet mode
		// or no SSID in the connection info.
		if( net_mode == NetModeEnum.NET_MODE_ETHERNET )
		{
			return null;
		}

		WifiManager wifi_manager = (WifiManager) this.context.getSystemService( Context.WIFI_SERVICE );
		WifiInfo wifi_info = wifi_manager.getConnectionInfo();
		
		ConnectivityManager connManager = (ConnectivityManager) this.context.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo networkInfo = connManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
		
		if( wifi_manager != null && wifi_info.getSSID() != null )
		{
			WifiInformation info = new WifiInformation();
		
			info.connected = networkInfo.isConnected();
			info.SSID = wifi_info.getSSID();
			info.hiddenSSID = wifi_info.getHiddenSSID();
			// getIpAddress packs the IPv4 address low byte first, and InetAddressToString unpacks
			// it.
			info.IP = InetAddressToString( wifi_info.getIpAddress() );
			info.MAC = wifi_info.getMacAddress();
			info.RSSI = wifi_info.getRssi();
			info.LinkSpeed = wifi_info.getLinkSpeed();
		
			return info;
		}
		
		return null;
	}
	
	public boolean CheckWifi()
	{
		if( net_mode == NetModeEnum.NET_MODE_ETHERNET )
		{
			return true;
		}

		if( Funcoes.isEmulator() )
		{
			return true;
		}

		WifiManager wifi_manager = (WifiManager) this.context.getSystemService( Context.WIFI_SERVICE );
		WifiInfo wifi_info = wifi_manager.getConnectionInfo();
		
		ConnectivityManager connManager = (ConnectivityManager) this.context.getSystemService( Context.CONNECTIVITY_SERVICE );
		NetworkInfo networkInfo = connManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI );

		// When Wi-Fi was off, it is switched on, a reconnect is forced if the Wi-Fi network is not
		// connected, and the connection info is read again after 6 seconds.
		if( ! wifi_manager.isWifiEnabled() )
		{
			wifi_manager.setWifiEnabled( true );
				
			if( ! networkInfo.isConnected() )
			{
				wifi_manager.disconnect();
				wifi_manager.reconnect();
			}
			
			try
			{
				Thread.sleep( 6000 );
			}
			catch( InterruptedException e )
			{
				e.printStackTrace();
			}

			// A rede em que o aparelho entrou depois de ligar o wifi
			wifi_info = wifi_manager.getConnectionInfo();
		}

		try
		{
			if( wifi_manager != null && wifi_info.getSSID() != null )
			{
				String SSID = "\"" + net_ssid + "\"";
		    	    
				// The SSID may be reported with or without quotes, so both forms are compared. The
				// IP must also equal net_local_ip exactly, so the right network with another
				// address still fails. Any exception, such as from an unset net_ssid, yields
				// false.
				if( ( net_ssid.equals( wifi_info.getSSID() ) ||
		    			  SSID.equals( wifi_info.getSSID() ) ) &&
		    	    	net_local_ip.equals( InetAddressToString( wifi_info.getIpAddress() ) ) )
		    	    {
		    	    	return true;
		    	    }
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Reads the int low byte first: 0x0101A8C0 gives 192.168.1.1. Masking with 0xFF drops the sign
	 * bits that >> copies in, so the top octet stays within 0..255.
	 */
	public static String InetAddressToString( int ip ) 
	{
	    return( ( ip & 0xFF ) + "." + ( ( ip >> 8 ) & 0xFF ) + "." + ( ( ip >> 16 ) & 0xFF ) + "." + ( ( ip >> 24 ) & 0xFF ) );
	}

	/**
	 * Sets the public enum field ipAssignment by constant name, so assign must match a constant
	 * exactly, such as STATIC.
	 */
	public static void setIpAssignment(WifiConfiguration wifiConf, String assign)
			throws SecurityException, IllegalArgumentException,
			NoSuchFieldException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		setEnumField( wifiConf, assign, "ipAssignment" );
	}

	public static void setIpAddress( WifiConfiguration wifiConf, InetAddress addr, int length)
			throws SecurityException, IllegalArgumentException,
			NoSuchFieldException, IllegalAccessException,
			NoSuchMethodException, ClassNotFoundException,
			InstantiationException, InvocationTargetException {
		// linkProperties is read as a public field; if its value is null, the method does nothing.
		Object linkProperties = getField( wifiConf, "linkProperties" );

		if( linkProperties == null )
			return;

		// The hidden mLinkAddresses list is emptied and given one LinkAddress built from addr and
		// the prefix length, so any earlier address is dropped.
		Class laClass = Class.forName( "android.net.LinkAddress" );
		
		Constructor laConstructor = laClass.getConstructor( new Class[] { InetAddress.class,int.class } );
		
		Object linkAddress = laConstructor.newInstance( addr, length );
		
		ArrayList<Object> mLinkAddresses = (ArrayList<Object>) getDeclaredField(linkProperties, "mLinkAddresses");

		mLinkAddresses.clear();
		mLinkAddresses.add(linkAddress);
	}

	public static void setGateway1(WifiConfiguration wifiConf, InetAddress gateway)
			throws SecurityException, IllegalArgumentException,
			NoSuchFieldException, IllegalAccessException,
			ClassNotFoundException, NoSuchMethodException,
			InstantiationException, InvocationTargetException {

		Object linkProperties = getField( wifiConf, "linkProperties" );
		
		if( linkProperties == null )
			return;

		// The gateway goes in as a RouteInfo built from the address alone; mRoutes is cleared
		// first, so only this route remains.
		Class routeInfoClass = Class.forName( "android.net.RouteInfo" );
		
		Constructor routeInfoConstructor = routeInfoClass.getConstructor( new Class[] { InetAddress.class } );
		
		Object routeInfo = routeInfoConstructor.newInstance( gateway );

		ArrayList<Object> mRoutes = (ArrayList<Object>) getDeclaredField( linkProperties, "mRoutes" );

		mRoutes.clear();
		mRoutes.add( routeInfo );
	}

	public static void setGateway2(WifiConfiguration wifiConf, InetAddress gateway)
			throws SecurityException, IllegalArgumentException,
			NoSuchFieldException, IllegalAccessException,
			ClassNotFoundException, NoSuchMethodException,
			InstantiationException, InvocationTargetException {
		Object linkProperties = getField( wifiConf, "linkProperties" );

		if( linkProperties == null )
			return;

		// Stores the gateway address directly in an mGateways list rather than as a route; Connect
		// calls setGateway1 instead.
		ArrayList< Object > mGateways = ( ArrayList< Object > ) getDeclaredField( linkProperties, "mGateways" );
		
		mGateways.clear();
		mGateways.add( gateway );
	}

	public static void setDNS(WifiConfiguration wifiConf, InetAddress dns)
			throws SecurityException, IllegalArgumentException,
			NoSuchFieldException, IllegalAccessException {
		Object linkProperties = getField( wifiConf, "linkProperties" );
		
		if( linkProperties == null )
			return;

		// Leaves the hidden DNS list holding exactly one server.
		ArrayList< Object > mDnses = ( ArrayList< Object > ) getDeclaredField( linkProperties, "mDnses" );
		
		mDnses.clear();
		mDnses.add( dns );
	}

	/**
	 * Class.getField finds only public fields, inherited ones included, and leaves accessibility
	 * unchanged.
	 */
	public static Object getField( Object obj, String name )
			throws SecurityException, NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
		Field f = obj.getClass().getField( name );
		return f.get( obj );
	}

	public static Object getDeclaredField(Object obj, String name)
			throws SecurityException, NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
		// getDeclaredField sees private fields, but only those declared on the object's runtime
		// class, not on its superclasses; setAccessible lifts the private check.
		Field f = obj.getClass().getDeclaredField( name );
		f.setAccessible(true);
		return f.get( obj );
	}

	public static void setEnumField( Object obj, String value, String name )
			throws SecurityException, NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
		Field f = obj.getClass().getField(name);
		// Enum.valueOf throws IllegalArgumentException when value names no constant of the field's
		// enum type.
		f.set( obj, Enum.valueOf( (Class<Enum>) f.getType(), value ) );
	}
	
	/**
	 * Applies DHCP or a static IPv4 setup to the config object through WifiConfiguration methods
	 * found by reflection. It only edits the object, which Connect then passes to addNetwork.
	 */
	boolean changeWifiConfiguration( WifiManager pWifiManager,
	            WifiConfiguration pWifiConfiguration,
	            boolean pUseDhcp,
	            String  pIPAddress,
	            String  pNetmask,
	            String  pDNS,
	            String  pGateway )
	{
	    // Use method of associated WifiConfiguration only if not null.
		Class< ? > ipAssignmentType;
		Object staticIpConf;

	    if( pWifiConfiguration == null )
	    {
	        return false;
	    }

	    try
		{
	        // The enum type comes from the class of the current ipAssignment value, so a null
	        // value throws and the method returns false.
	        ipAssignmentType = pWifiConfiguration.getClass().getMethod( "getIpAssignment" ).invoke( pWifiConfiguration ).getClass();
	        staticIpConf     = pWifiConfiguration.getClass().getMethod( "getStaticIpConfiguration" ).invoke( pWifiConfiguration );

	        if( pUseDhcp == true )
	        {
	            pWifiConfiguration.getClass().getMethod( "setIpAssignment", new Class[] { ipAssignmentType } ).invoke( pWifiConfiguration, Enum.valueOf( ( Class< Enum > ) ipAssignmentType, "DHCP") );

	            if( staticIpConf != null )
	            {
	                // Method to clear any conf.
	                staticIpConf.getClass().getMethod( "clear" ).invoke( staticIpConf );
	            }
	        }
	        else
	        {
	            pWifiConfiguration.getClass().getMethod( "setIpAssignment",  new Class[] { ipAssignmentType } ).invoke(pWifiConfiguration, Enum.valueOf( ( Class< Enum > ) ipAssignmentType, "STATIC" ) );

	            Class         klass;
	            Enum          proxySettings;
	            ProxyInfo     proxyProperties = null;
	            int           networkPrefixLength;

	            List          dns;

	            // A new StaticIpConfiguration is created when the config has none, because the
	            // address fields below are written into it.
	            if( staticIpConf == null )
	            {
	                klass    = Class.forName( "android.net.StaticIpConfiguration" );
	                staticIpConf  = klass.newInstance();
	            }

	            // Calculate Network Prefix Length based on Net Mask.
	            if( pNetmask.equals( "255.0.0.0" ) )
	            {
	                networkPrefixLength = 8;
	            }
	            else if( pNetmask.equals( "255.255.0.0" ) )
	            {
	                networkPrefixLength = 16;
	            }
	            else
	            {
	                networkPrefixLength = 24;
	            }

	            // IpConfiguration.
	            klass  = Class.forName( "android.net.IpConfiguration$ProxySettings" );

	            Class[] setProxyParams = new Class[ 2 ];

	            setProxyParams[ 0 ] = klass;
	            setProxyParams[ 1 ] = ProxyInfo.class;

	            // setProxy is looked up among the methods declared on the config's own class,
	            // using its (ProxySettings, ProxyInfo) signature; if it is missing, the call
	            // throws and false is returned.
	            Method method = pWifiConfiguration.getClass().getDeclaredMethod( "setProxy", setProxyParams );

	            method.setAccessible( false );

	            // Disable the proxy (ProxySettings.NONE, no proxy info).
	            proxySettings = Enum.valueOf( klass, "NONE" );

	            method.invoke( pWifiConfiguration, proxySettings, proxyProperties );

	            // Builds the address through LinkAddress's (InetAddress, int) constructor found by
	            // reflection; an unparsable pIPAddress throws and false is returned.
	            LinkAddress la = LinkAddress.class.getConstructor( InetAddress.class, int.class ).newInstance( InetAddress.getByName(pIPAddress), networkPrefixLength );

	            // Set IpConfiguration (IP address, mask prefix length.
	            staticIpConf.getClass().getField( "ipAddress" ).set( staticIpConf, la );

	            // Set IpConfiguration (Gateway IP).
	            staticIpConf.getClass().getField( "gateway" ).set( staticIpConf, InetAddress.getByName( pGateway ) );

	            // Set IpConfiguration (DNS IP).
	            dns  = ( List ) staticIpConf.getClass().getField( "dnsServers" ).get( staticIpConf );

	            // The list from the config is edited in place, leaving exactly one DNS server.
	            dns.clear();
	            dns.add( InetAddress.getByName( pDNS ) );

	            // Set IpConfiguration in WifiConfiguration.
	            pWifiConfiguration.getClass().getMethod( "setStaticIpConfiguration", staticIpConf.getClass() ).invoke( pWifiConfiguration, staticIpConf );
	        }
	    }
	    catch( Exception e )
	    {
	        // Every failure is printed and the caller receives false.
	        e.printStackTrace();
	        return false;
	    }
	    return true;
	}

	/**
	 * Accepts only a non-null string of exactly 10, 26 or 58 characters, each 0-9, a-f or A-F; for
	 * example, 0123456789 passes and 12345 fails on length.
	 */
	private static boolean isHexKey( String k )
	{
		if( k == null )
			return false;

		int len = k.length();
		if( len != 10 && len != 26 && len != 58 )
			return false;

		for( int i = 0; i < len; ++i )
		{
			char c = k.charAt( i );

			if( ( c >= '0' && c <= '9' ) || ( c >= 'a' && c <= 'f' ) || ( c >= 'A' && c <= 'F' ) )
				continue;

			return false;
		}

		return true;
	}

	/**
	 * Finds the interface named wlan0, ignoring case, and formats its hardware address as
	 * lowercase hex separated by colons, so bytes 02 00 AB become 02:00:ab. Returns an empty
	 * string if there is no such interface, no hardware address, or any exception.
	 */
	public static String getWifiMacAddress() 
	{
		try 
		{
			List< NetworkInterface > all = Collections.list( NetworkInterface.getNetworkInterfaces() );

			for( NetworkInterface nif : all )
			{
				if( ! nif.getName().equalsIgnoreCase( "wlan0" ) ) continue;

				byte[] macBytes = nif.getHardwareAddress();

				if (macBytes == null) 
				{
					return "";
				}

				StringBuilder mac = new StringBuilder();

				for( byte b : macBytes ) 
				{
					// %02X pads each byte to two hex digits, and a negative byte still prints as
					// two digits; the trailing colon is removed below.
					mac.append( String.format( "%02X:", b ) );
				}

				if( mac.length() > 0 ) 
				{
					mac.deleteCharAt( mac.length() - 1 );
				}

				return mac.toString().toLowerCase();
			}

		} 
		catch( Exception ex ) 
		{
		}
		
		return "";
	} 

	/**
	 * Works the same way as getWifiMacAddress, but for the interface named eth0.
	 */
	public static String getEthMacAddress() 
	{
		try 
		{
			List< NetworkInterface > all = Collections.list( NetworkInterface.getNetworkInterfaces() );

			for( NetworkInterface nif : all )
			{
				if( !nif.getName().equalsIgnoreCase( "eth0" ) ) continue;

				byte[] macBytes = nif.getHardwareAddress();

				if( macBytes == null ) 
				{
					return "";
				}

				StringBuilder mac = new StringBuilder();

				for( byte b : macBytes ) 
				{
					mac.append( String.format( "%02X:", b ) );
				}

				if( mac.length() > 0 ) 
				{
					mac.deleteCharAt( mac.length() - 1 );
				}

				return mac.toString().toLowerCase();
			}

		} 
		catch( Exception ex ) 
		{
		}
		
		return "";
	} 

}
