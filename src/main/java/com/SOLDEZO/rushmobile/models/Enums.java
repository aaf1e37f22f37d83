/*
 * Font choices passed to the FontUtilities setters, for example by AddContactDialogListener.
 */
package com.SOLDEZO.rushmobile.models;

public class Enums {
	
	public enum Fonts
	{
		SET_TRADE_GOTHIC_NEXT_BD,
		SET_TRADE_GOTHIC_NEXT_BD_CN,
		SET_TRADE_GOTHIC_NEXT_CN,
		SET_TRADE_GOTHIC_NEXT_RG
	}
}
