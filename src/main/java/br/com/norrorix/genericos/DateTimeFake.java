package br.com.norrorix.genericos;

import java.util.Calendar;
import java.util.Date;

public class DateTimeFake {

	//converter dataHora para local ticks (passar data hora do servidor e a da base)
	public static long ConvertTimeToLocalTick(String StrDataHoraServer, String StrDataHoraDB){
		// Both strings are read by fixed position as dd/MM/yyyy HH:mm:ss. Shorter text throws
		// StringIndexOutOfBoundsException, and a non-digit field throws NumberFormatException.
		long tickLocal, diferencaServidor, agoraDB;
		int    ano     = 0, 
			   mes     = 0, 
			   dia     = 0, 
			   hora    = 0, 
			   minutos = 0, 
			   segundos= 0;
		
		//pegar data hora do servidor (formato dd/MM/yyyy HH:mm:ss)
		ano      = Integer.valueOf(StrDataHoraServer.substring(6, 10)) - 1900;
		mes      = Integer.valueOf(StrDataHoraServer.substring(3, 5)) - 1;
		dia      = Integer.valueOf(StrDataHoraServer.substring(0, 2));
		hora     = Integer.valueOf(StrDataHoraServer.substring(11, 13));
		minutos  = Integer.valueOf(StrDataHoraServer.substring(14, 16));
		segundos = Integer.valueOf(StrDataHoraServer.substring(17, 19));

		// Date(int...) takes the year minus 1900 and a zero-based month, hence the offsets. Fields
		// are read in the device's default time zone.
		Date dataHoraServer = new Date(ano,mes,dia,hora,minutos,segundos);
		Calendar calendarServer = Calendar.getInstance();
		calendarServer.setTime(dataHoraServer);
		
		//data hora atual local
		Date currentTime = new Date(System.currentTimeMillis());
		Calendar calendarLocal = Calendar.getInstance();
		calendarLocal.setTime(currentTime);
		
		//pegar data DB
		ano      = Integer.valueOf(StrDataHoraDB.substring(6, 10)) - 1900;
		mes      = Integer.valueOf(StrDataHoraDB.substring(3, 5)) - 1;
		dia      = Integer.valueOf(StrDataHoraDB.substring(0, 2));
		hora     = Integer.valueOf(StrDataHoraDB.substring(11, 13));
		minutos  = Integer.valueOf(StrDataHoraDB.substring(14, 16));
		segundos = Integer.valueOf(StrDataHoraDB.substring(17, 19));

		Date dataHoraDB = new Date(ano,mes,dia,hora,minutos,segundos);
		Calendar calendarDB = Calendar.getInstance();
		calendarDB.setTime(dataHoraDB);
		
		//diferenca entre servidor e dispositivo aplicada na data da base
		diferencaServidor = (calendarServer.getTimeInMillis() - calendarLocal.getTimeInMillis());
		tickLocal         = (calendarDB.getTimeInMillis() - diferencaServidor);
					
		return tickLocal;		
	}	
	
	//retorna o valor local ticks do dispositivo
	public static long GetLocalTick(){		
		return System.currentTimeMillis();
	}	
		
	//verificar se o tick local atual esta no range de min e max local ticks
	public static boolean InRangeTick(long localTickInit, long localTickFin){		
		boolean result = false;
		long localTick = GetLocalTick(); //pegar data hora atual do dispositivo
		
		// The range is widened by 1000 ms on each side, so [5000, 8000] accepts current ticks from
		// 4000 to 9000.
		localTickInit -= 1000; //retirar 1 segundo de tolerancia
		localTickFin += 1000; //inserir 1 segundo de tolerancia
		
		//verificar se esta no range
		if ((localTick >= localTickInit) && (localTick <= localTickFin)){
			result = true;
		}
		return result;
	}

}
