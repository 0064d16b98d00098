/*
 * Carries one year's calculation result as a Serializable object, so it can travel as an intent
 * extra; all fields are public and read directly, and toString prints every field for logging.
 */
package at.wko.svundsteuerrechner.connection;

import java.io.Serializable;

/**
 * Holds the yearly calculation result.
 */
public class GSVG_STEUER implements Serializable{

    /**
     * Fixed stream identifier; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1;
	
	public int Jahr;
	
	public float Rechnung;
	
	public float Rechnung_ESt;

	public float Rechnung_SV;
	
	public float Rechnung_IhnenBleibt;
	
	public float Bemessung;
	
	public float Bemessung_SV;
	
	public float Bemessung_ESt;
	
	public float Bemessung_IhnenBleibt;
	
	/**
	 * A positive value switches YearResultActivity's footer to the follow-up payment message.
	 */
	public float Bemessung_Nachzahlung;
	
	public boolean Jungunternehmer;
	
	public int Unternehmensjahr;
	
	public int AnzahlMonate;

	@Override
	public String toString() {
		return "GSVG_STEUER [Jahr=" + Jahr + ", Rechnung=" + Rechnung + ", Rechnung_SV=" + Rechnung_SV
				+ ", Rechnung_ESt=" + Rechnung_ESt + ", Rechnung_IhnenBleibt=" + Rechnung_IhnenBleibt + ", Bemessung="
				+ Bemessung + ", Bemessung_SV=" + Bemessung_SV + ", Bemessung_ESt=" + Bemessung_ESt 
				+ ", Bemessung_IhnenBleibt=" + Bemessung_IhnenBleibt + ", Bemessung_Nachzahlung="
				+ Bemessung_Nachzahlung + ", Jungunternehmer=" + Jungunternehmer + ", Unternehmensjahr=" + Unternehmensjahr
				+ ", AnzahlMonate=" + AnzahlMonate + "]";
	}
	
	
}
