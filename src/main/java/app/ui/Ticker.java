/*
 * Holds the text of a ticker; setString rejects null, while the constructor stores whatever it is
 * given.
 */
package app.ui;

public class Ticker{

	private String text;

	public Ticker(final String text){
		this.text = text;
	}

	public String getString() {
		return text;
	}

	public void setString(final String text) {
		if (text == null)
			throw new NullPointerException();
		this.text = text;
	}
}
