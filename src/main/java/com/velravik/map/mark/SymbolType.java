/*
 * Lists the kinds of map symbol, each carrying a text equal to its name. SetValue changes that
 * text on the shared constant for every user of it.
 */
package com.velravik.map.mark;

public enum SymbolType {
	Image("Image"), Picture("Picture"),
	Symbol("Symbol"), Point("Point"), Poly("Poly"),Area("Area"),Circle("Circle"),
	Text("Text") , CombatDividingLine("CombatDividingLine");

	private String text = "";

	private SymbolType(String value) {
		this.text = value;
	}

	public void SetValue(String nValue) {
		this.text = nValue;
	}

	public String GetValue() {
		return this.text;
	}

}
