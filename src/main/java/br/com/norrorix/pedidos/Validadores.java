/*
 * Keypad helpers that build text one key symbol at a time and validate the result. Plain numbers
 * and decimals are built from digits, COMMA and BACK. Movement codes are a C or W letter followed
 * by digits. When usarPontuacao is set, a C code carries a single check digit after a dot.
 * ValidaMovimento checks that digit and the numeric range, and the Extrai methods split a code
 * back into its letter and number.
 */
package br.com.norrorix.pedidos;

import br.com.norrorix.genericos.Funcoes;

public class Validadores {
	
	public enum ValidaNumeroRetorno {
		VALIDO,
		INVALIDO,
		FORA_DA_FAIXA
	}
	
	public enum ValidaMovimentoRetorno {
		VALIDO,
		MOVIMENTO_INVALIDO,
		FORA_DA_FAIXA,
		DIGITO_VERIFICADOR_INVALIDO
	}
	
	/**
	 * Digits are appended while length minus one is below tamanhoMaximo. With tamanhoMaximo 3,
	 * "123" still accepts a fourth digit to give "1234", and "1234" accepts no more. BACK drops
	 * the last character, and any other symbol leaves the text unchanged.
	 */
	public static String BuiderNumero(String texto, String simbolo, int tamanhoMaximo ) {
		if(simbolo.equals("0")
			||simbolo.equals("1")
			||simbolo.equals("2")
			||simbolo.equals("3")
			||simbolo.equals("4")
			||simbolo.equals("5")
			||simbolo.equals("6")
			||simbolo.equals("7")
			||simbolo.equals("8")
			||simbolo.equals("9")){
				if((texto.length()>=0)&&(texto.length()-1<tamanhoMaximo)){
					texto+=simbolo;
				}
		}
		else if(simbolo.equals("BACK")){
			if(texto.length()>0){
				texto=texto.substring(0,texto.length()-1);
			}
		}	
		return texto;
	}	

	/**
	 * Like BuiderNumero, except COMMA adds a "." only if the text has none yet, so "1.5" stays
	 * "1.5".
	 */
	public static String BuiderNumeroFloat(String texto, String simbolo, int tamanhoMaximo ) {
		if(simbolo.equals("0")
			||simbolo.equals("1")
			||simbolo.equals("2")
			||simbolo.equals("3")
			||simbolo.equals("4")
			||simbolo.equals("5")
			||simbolo.equals("6")
			||simbolo.equals("7")
			||simbolo.equals("8")
			||simbolo.equals("9")
			||simbolo.equals("COMMA")){
				if((texto.length()>=0)&&(texto.length()-1<tamanhoMaximo)){
					if((simbolo.equals("COMMA"))){
						if((texto.indexOf(".")==-1)){
							texto+=".";
						}
					}
					else{
						texto+=simbolo;
					}
				}
		}
		else if(simbolo.equals("BACK")){
			if(texto.length()>0){
				texto=texto.substring(0,texto.length()-1);
			}
		}	
		return texto;
	}
	
	/**
	 * Empty, non-numeric or int-overflowing text is INVALIDO; with bounds 1..10, "15" gives
	 * FORA_DA_FAIXA and "7" gives VALIDO.
	 */
	public static ValidaNumeroRetorno ValidaNumero(String texto, int lowBound, int upBound ) {
		int intValue;
		try{
			if(texto.length()>0){
				intValue=Integer.valueOf(texto);
				if((intValue>=lowBound)&&(intValue<=upBound)){
					return ValidaNumeroRetorno.VALIDO;
				}
				else{
					return ValidaNumeroRetorno.FORA_DA_FAIXA;
				}
			}
			else{
				return ValidaNumeroRetorno.INVALIDO;
			}
		}
		catch(Exception e){
			return ValidaNumeroRetorno.INVALIDO;
		}
	}

	public static String BuiderMovimento(String texto, String simbolo, int tamanhoMaximo,
			boolean somenteWork,
			boolean permitirPerdeCarga,
			boolean usarPontuacao) {
		String sKey;
		int iPos;
		if(simbolo.equals("0")
			||simbolo.equals("1")
			||simbolo.equals("2")
			||simbolo.equals("3")
			||simbolo.equals("4")
			||simbolo.equals("5")
			||simbolo.equals("6")
			||simbolo.equals("7")
			||simbolo.equals("8")
			||simbolo.equals("9")){
			// Digits are appended only after a leading letter exists. Once a dot is present under
			// usarPontuacao, a new digit replaces whatever follows the dot, so "C12.7" followed by
			// "8" becomes "C12.8".
			iPos=texto.indexOf(".");
			if((usarPontuacao)&&(iPos>0)) {
				texto=texto.substring(0,iPos+1)+simbolo;
			}
			else{
				if((texto.length()>0)&&(texto.length()-1<tamanhoMaximo)){
					texto+=simbolo;
				}
			}
		}
		else if((simbolo.equals("C"))||(simbolo.equals("W"))){
			// An empty text becomes the letter itself. Otherwise letters act only before a dot,
			// and each accepted letter switches or restarts the code, dropping its digits. With
			// somenteWork, W then C gives "C". With permitirPerdeCarga, C then W gives "W".
			// Pressing C again on a C code with digits appends the check-digit dot under
			// usarPontuacao; otherwise it resets to "C".
			if(texto.length()==0){
				texto=simbolo;
			}
			else{
				if(texto.length()>0){
					sKey=texto.substring(0,1);
				}
				else{
					sKey="";
				}
				if((texto.indexOf(".")==-1)){
					if((sKey.equals("W"))&&
						(simbolo.equals("C"))&&
						(somenteWork)
					) {
						simbolo="C";
					}
					else if((sKey.equals("C"))&&
							(simbolo.equals("W"))&&
							(permitirPerdeCarga)
					) {
						simbolo="W";
					}
					else if((sKey.equals("C"))&&
							(simbolo.equals("C"))&&
							(somenteWork)
					) {
						if(usarPontuacao){
							if(texto.length()>1){
								texto+=".";
								return texto;
							}
						}
						else{
							simbolo="C";
						}
					}
					else if((sKey.equals("W"))&&
							(simbolo.equals("W"))&&
							(permitirPerdeCarga)
					) {
						simbolo="W";
					}
					else{
						// Any combination not allowed by the flags leaves the text as it was.
						return texto;
					}
					texto=simbolo;
				}
			}
		}
		else if(simbolo.equals("BACK")){
			if(texto.length()>0){
				// A lone "C" can only be erased when permitirPerdeCarga is set, and a lone "W"
				// only when somenteWork is set.
				if((texto.equals("C"))&&(!permitirPerdeCarga)){
					return texto;
				}
				else if((texto.equals("W"))&&(!somenteWork)){
					return texto;
				}
				else{	
					texto=texto.substring(0,texto.length()-1);
				}
			}
		}
		return texto;
	}
	
	/**
	 * Text that is empty, lacks a C/W letter, or fails to parse is MOVIMENTO_INVALIDO. A C code
	 * under usarPontuacao needs a dot followed by a check digit. Otherwise the digits after the
	 * letter are range-checked against lowBound and upBound.
	 */
	public static ValidaMovimentoRetorno ValidaMovimento(String texto, int lowBound, int upBound, boolean usarPontuacao ) {
		int iPos,iNumero,iSum,iLen,iRest;
		int iVerificador;
		String sTipoMovimento;
		String sNumero;
		String sParteInteira;
		String sParteDecimal;
		
		try{
			if(texto.length()>0){
				sTipoMovimento=texto.substring(0,1);
				if((!sTipoMovimento.equals("C"))&&(!sTipoMovimento.equals("W"))){
					return ValidaMovimentoRetorno.MOVIMENTO_INVALIDO;
				}
				
				if((usarPontuacao)&&(sTipoMovimento.equals("C"))){
					iPos=texto.indexOf(".");
					if(iPos>0) {
						sParteInteira=texto.substring(1,iPos);
						sParteDecimal=texto.substring(iPos+1,texto.length());
						// Leading zeros are removed before weighting, so "C0123.7" is checked as
						// 123.
						sNumero=String.valueOf(Integer.valueOf(sParteInteira));
						iNumero=Integer.valueOf(sNumero);
						if(!((iNumero>=lowBound)&&(iNumero<=upBound))){
							return ValidaMovimentoRetorno.FORA_DA_FAIXA;
						}
						
						// Check digit: position-weighted digit sum, plus 3 per digit, plus 4; last digit is kept
						iSum=0;
						for(iPos=0;iPos<sNumero.length();iPos++){
							iSum+=(Integer.valueOf(String.valueOf(sNumero.charAt(iPos))))*(iPos+1);
						}
						
						iLen=sNumero.length();
						// For 123 the sum is 1*1+2*2+3*3=14, then 14+3*3+4=27, so the check digit
						// is 7 and "C123.7" is valid.
						iRest=iSum+(iLen*3)+4;
						iSum=iRest%10;
						iVerificador=iSum;

						// An empty part after the dot makes valueOf throw, which the catch turns
						// into MOVIMENTO_INVALIDO; "07" parses as 7.
						if(!(Integer.valueOf(sParteDecimal)==iVerificador)){
							return ValidaMovimentoRetorno.DIGITO_VERIFICADOR_INVALIDO;
						}
						else{
							return ValidaMovimentoRetorno.VALIDO;
						}
					}
					else{
						return ValidaMovimentoRetorno.DIGITO_VERIFICADOR_INVALIDO;
					}
				}
				else {
					// A lone letter, or a dotted code here (a W code, or any code without
					// usarPontuacao), fails to parse and becomes MOVIMENTO_INVALIDO.
					iNumero=Integer.valueOf(texto.substring(1,texto.length()));
					if((iNumero>=lowBound)&&(iNumero<=upBound)){
						return ValidaMovimentoRetorno.VALIDO;
					}
					else{
						return ValidaMovimentoRetorno.FORA_DA_FAIXA;
					}
				}
			}
			else{
				return ValidaMovimentoRetorno.MOVIMENTO_INVALIDO;
			}
		}
		catch(Exception e){
			return ValidaMovimentoRetorno.MOVIMENTO_INVALIDO;
		}
	}
	
	/**
	 * Returns the first character, whether or not it is C or W, or an empty string for empty text.
	 */
	public static String ExtraiMovimentoTipo(String texto){
		if(texto.length()>0){
			return texto.substring(0,1);
		}
		else{
			return "";
		}
	}
	
	/**
	 * "C12.7" gives 12, "W45" gives 45, and "W", "" or unparseable text gives 0.
	 */
	public static int ExtraiMovimentoNumero(String texto){
		int iPos;
		int iNumero;
		String sNumero;
		iNumero=0;
		try{
			if(texto.length()>1){
				iPos=texto.indexOf(".");
				if(iPos>0){
					sNumero=texto.substring(1,iPos);
					iNumero=Integer.valueOf(sNumero);
				}
				else{
					sNumero=texto.substring(1,texto.length());
					iNumero=Integer.valueOf(sNumero);
				}
			}
		}
		catch (Exception e) {
			iNumero=0;
		}
		return iNumero;
	}
	
	public static String Movimento2Padrao(String sTipoMovimento, int iNumero, int iCasas){
		return sTipoMovimento+Funcoes.StrZero(iNumero,iCasas);
	}
	
}
